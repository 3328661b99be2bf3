/*
 * A packet channel that also reports the local address and port it is bound to.
 */
package com.bluetooth.api;

public interface BtPacketLink extends BtPacketChannel {


	public String getLocalAddress();

	public int getLocalPort();
}
