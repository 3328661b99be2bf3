/*
 * The root of the connection types: every resource can be closed, and closing may fail with
 * IOException.
 */
package com.bluetooth.api;

import java.io.IOException;

public interface BtResource {
	void close() throws IOException;
	
	
}
