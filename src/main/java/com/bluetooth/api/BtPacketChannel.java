/*
 * A packet-oriented resource whose packets are Loader objects, obtained by receiving with a
 * timeout or by building or wrapping byte arrays, then sent and released, with size limits queried
 * separately.
 */
package com.bluetooth.api;

public interface BtPacketChannel extends BtResource {

	public Loader getPacket(int timeout);

	public Loader createPacket(int mode,String addr);

	public Loader createPacketFrom(byte[] packet,int flags,String s);

	public Loader wrapPacket(byte[] packet,int len);

	public void sendPacket(Loader packet);

	public int getMaxSize();

	public int getAvailable();

	public void releasePacket(Loader packet);

}
