/*
 * Wraps an Android BluetoothClass and answers class queries from it: the major class passes
 * through unchanged, and the minor class is mapped to a small fixed code. Every query is also
 * logged.
 */
package com.bluetooth.transport;

import android.bluetooth.BluetoothClass;
import android.util.Log;

public class DeviceClass {
	private int serviceClasses;
	private int majorBits;
	private int minorBits;
	BluetoothClass bluetoothClass;

	/**
	 * Logs record and keeps nothing; only the protected constructor sets bluetoothClass.
	 */
	public DeviceClass(int record) {
		Log.e("DeviceClass", "record = " + record);
	}
	
	protected DeviceClass(BluetoothClass bluetoothClass) {
		this.bluetoothClass = bluetoothClass;
	}

	public int getServiceClasses() {
		Log.e("DeviceClass", "getServiceClasses");
		return serviceClasses;
	}

	public int getMinorDeviceClass() {
		Log.e("DeviceClass", "getMinorDeviceClass = "+bluetoothClass.getDeviceClass());
		// Cellular and smart phones give 4, laptops 12, and any other class also gives 4.
		if(bluetoothClass.getDeviceClass()==BluetoothClass.Device.PHONE_CELLULAR || bluetoothClass.getDeviceClass()==BluetoothClass.Device.PHONE_SMART){
			Log.e("DeviceClass", "getMinorDeviceClass return 4");
			return 0x4;
		}else if(bluetoothClass.getDeviceClass()==BluetoothClass.Device.COMPUTER_LAPTOP){
			return 0xC;
		}
		else{
			Log.e("DeviceClass", "getMinorDeviceClass 不是已知类型,实际类型是"+bluetoothClass.getDeviceClass());
			return 4;
		}
	}

	public int getMajorDeviceClass() {
		Log.e("DeviceClass", "getMajorDeviceClass = " + bluetoothClass.getMajorDeviceClass());
		return bluetoothClass.getMajorDeviceClass();
	}
}
