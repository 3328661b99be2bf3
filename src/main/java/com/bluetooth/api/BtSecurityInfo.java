/*
 * A read-only description of a secured link's two endpoints and its negotiated cipher, returned by
 * the secure connection types.
 */
package com.bluetooth.api;

import com.bluetooth.midp.security.Certificate;

public interface BtSecurityInfo {

	
	public Certificate getPeerCertificate();
	
	public String getPeerName();
	
	public String getLocalName();
	
	public String getCipherSuite();
	
}
