/*
 * A socket-style stream that also exposes the security details of its session.
 */
package com.bluetooth.api;

public interface BtSecureConnection extends BtSocketOptions {

			
	public BtSecurityInfo getSecurityInfo();

}
