/*
 * A two-way stream with socket-style tuning and endpoint queries. Options are read and written by
 * one of the byte codes below, and an unsupported option or value surfaces as SocketException.
 */
package com.bluetooth.api;

import java.net.SocketException;

public interface BtSocketOptions extends BtStream {

	/**
	 * Option codes 0 to 4, passed to setOption and getOption.
	 */
	public static final byte DELAY     = (byte)0;
	public static final byte LINGER    = (byte)1;
	public static final byte KEEPALIVE = (byte)2;
	public static final byte RCVBUF    = (byte)3;
	public static final byte SNDBUF    = (byte)4;
	
	public void setOption(byte option, int value)  throws SocketException;
	
	public String getLocalAddress();
	
	public int getOption(byte option) throws SocketException;
	
	public String getAddress();
	
	public int getLocalPort();

	public int getPort();

}
