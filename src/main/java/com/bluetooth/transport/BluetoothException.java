/*
 * IOException subtype for Bluetooth transport errors, built with or without a message.
 */
package com.bluetooth.transport;

import java.io.IOException;

public class BluetoothException extends IOException{
	private static final long serialVersionUID = 1L;

	public BluetoothException() {
        super();
    }

    public BluetoothException(String s) {
        super(s);
    }
}
