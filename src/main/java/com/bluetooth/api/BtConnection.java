/*
 * Adds one thing to the ContentInfo contract, the port number of the connection.
 */
package com.bluetooth.api;

/**
 * Content stream that also reports its port.
 */
public interface BtConnection extends ContentInfo {

	public int getPort();
}
