/*
 * A resource that opens its reading side, either as a raw byte stream or as a DataInputStream for
 * typed values.
 */
package com.bluetooth.api;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public interface BtInputConnection extends BtResource {

	public DataInputStream openDataInput() throws IOException;
	
	public InputStream openInputStream() throws IOException;
}
