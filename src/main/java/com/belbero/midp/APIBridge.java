/*
 * Gates access to the extended helper API. isAvailable probes for the helper class by name, and
 * each getter calls checkAvailable first, so it throws APINotAvailableException when the probe
 * fails. Only after that check does a getter lazily create its utility object and keep it for
 * later calls.
 */
package com.belbero.midp;

public final class APIBridge {
	
	/**
	 * Only a successful probe is stored. While this is false, every call repeats Class.forName and
	 * prints the message again.
	 */
	private static boolean available = false;

	private static GraphicsUtil graphicsUtil;
	private static ControlUtil controlUtil;
	private static DeviceUtil deviceUtil;
	private static SNSUtil snsUtil;
	
	public static GraphicsUtil getGraphicsUtil() throws APINotAvailableException {
		checkAvailable();
		// Created on first request and then reused, so all callers share one instance.
		if(graphicsUtil == null) graphicsUtil = new GraphicsUtil();
		return graphicsUtil;
	}

	public static ControlUtil getControlUtil() throws APINotAvailableException {
		checkAvailable();
		if(controlUtil == null) controlUtil = new ControlUtil();
		return controlUtil;
	}

	public static DeviceUtil getDeviceUtil() throws APINotAvailableException {
		checkAvailable();
		if(deviceUtil == null) deviceUtil = new DeviceUtil();
		return deviceUtil;
	}
	
	public static SNSUtil getSNSUtil() throws APINotAvailableException {
		checkAvailable();
		if(snsUtil == null) snsUtil = new SNSUtil();
		return snsUtil;
	}
	
	private static void checkAvailable() throws APINotAvailableException{
		if(!isAvailable()) throw new APINotAvailableException();		
	}
	
	public static boolean isAvailable(){
		if(!available){
			try{
				// the extended API is present only when the helper class can be loaded
				Class.forName("javax.microedition.enhance.MIDPHelper");
				available = true;
			}catch(Exception e){
				System.out.println("APIBridge is not available on this device. Try a standard midp api instead.");
				available = false;
			}
		}
		return available;
	}
}
