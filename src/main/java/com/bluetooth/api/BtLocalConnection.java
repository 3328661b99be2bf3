/*
 * A container that also reports the local address and port it is bound to.
 */
package com.bluetooth.api;

public interface BtLocalConnection extends BtContainer {

	public String getLocalAddress();

	public int getLocalPort();
}
