/*
 * Holds no state or methods, and its package-private constructor keeps creation inside this
 * package.
 */
package com.belbero.midp;

/**
 * Device helpers of the API. Obtain it through APIBridge.getDeviceUtil.
 */
public final class DeviceUtil {

	DeviceUtil(){}
}
