/*
 * Pairs one service-record attribute value with the device it came from. The value field holds
 * either the String or the boxed Integer that the chosen constructor received, so a reader must
 * check its runtime type before using it.
 */
package com.bluetooth.transport;

import android.bluetooth.BluetoothDevice;

/**
 * One attribute value of a service record, with the device the record describes: a string such
 * as the service name (attribute 256), or a data type code such as 32 (string).
 */
public class ConnectionEntry {
	/**
	 * Final and package-private, so an entry never changes after it is built.
	 */
	final Object value;
	final BluetoothDevice device;

	public ConnectionEntry(String value, BluetoothDevice device) {
		this.value = value;
		this.device = device;
	}

	public ConnectionEntry(int type, BluetoothDevice device) {
		this.value = type;
		this.device = device;
	}
}
