/*
 * IOException subtype for transport-layer failures, with or without a detail message.
 */
package com.bluetooth.transport;

import java.io.IOException;

public class BtException   extends IOException {

	private static final long serialVersionUID = 1L;

	public  BtException (){
	}

	public BtException(String s) {
		super (s);
	}
}
