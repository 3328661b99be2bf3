/*
 * A connection that also reports its security details and redeclares the port accessor it inherits
 * from BtConnection.
 */
package com.bluetooth.api;

public interface BtL2capConnection extends BtConnection {

	public BtSecurityInfo getSecurityInfo();

	@Override
	public int getPort();

}
