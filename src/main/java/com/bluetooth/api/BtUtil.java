package com.bluetooth.api;

/**
 * Every lookup returns null, false or 0, so callers must handle absent values.
 */
public class BtUtil {

	public static String getProperty(String key){
		return null;// FIXME: not implemented

	}

	public static String getSystemProperty(String key){
		return null;// FIXME: not implemented
	}

	public static boolean isSupported(String key){
		return false;// FIXME: not implemented
	}

	/**
	 * Returns 0 whatever defval is.
	 */
	public static long getPropertyLong(String key, long defval){
		return 0; // FIXME: not implemented
	}

	public static String[] listProperties(boolean standard){
		return null;// FIXME: not implemented
	}

	public static void notifyEvent(String notificationUrl, String data, String mimeType){
		// FIXME: not implemented

	}
}
