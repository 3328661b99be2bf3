package com.bluetooth.api;

import java.io.IOException;

/**
 * Connection failure reported through the IOException hierarchy.
 */
public class ConnectionException extends IOException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructs a ConnectionException with no detail message. 
	 */
	public ConnectionException () {}
	
	/**
	 * Constructs a ConnectionException with the specified detail message.
	 * @param s the detail message
	 */
	public ConnectionException(String s) {
	        super (s);
	}

}
