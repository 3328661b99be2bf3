/*
 * Checked exception with no message or cause; catching it tells the caller only that the helper
 * API cannot be used.
 */
package com.belbero.midp;

/**
 * Thrown by APIBridge and GraphicsUtil when the helper API cannot be used.
 */
public class APINotAvailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public APINotAvailableException() {}
}
