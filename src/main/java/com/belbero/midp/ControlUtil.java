/*
 * Holds no state or methods, and its package-private constructor keeps creation inside this
 * package.
 */
package com.belbero.midp;

/**
 * Control helpers of the API. Obtain it through APIBridge.getControlUtil.
 */
public final class ControlUtil {

	ControlUtil(){}
}
