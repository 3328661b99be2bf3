/*
 * A resource that opens its writing side, either as a raw byte stream or as a DataOutputStream for
 * typed values.
 */
package com.bluetooth.api;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public interface BtOutputConnection extends BtResource {
	
	public DataOutputStream openDataOutput() throws IOException;
	
	public OutputStream openOutputStream() throws IOException;

}
