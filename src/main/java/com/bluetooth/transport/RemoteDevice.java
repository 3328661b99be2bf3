/*
 * Wraps an Android BluetoothDevice, built either directly or from an address through the default
 * adapter. forCurrent takes the device of the MIDP device's connection, then that of its
 * fallbackConnection, and returns null when neither exists. Address, name and bond state are read
 * live from the wrapped device, while the other status queries return false.
 */
package com.bluetooth.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.bluetooth.api.BtResource;

import org.meteoroid.core.DeviceManager;
import org.meteoroid.plugin.device.MIDPDevice;

public class RemoteDevice{
	protected BluetoothDevice device;
	
	protected boolean connected;
	
	protected RemoteDevice(final BluetoothDevice device){
		this.device=device;
	}
	
	protected RemoteDevice(String address){
		
		// getDefaultAdapter returns null on hardware without Bluetooth, and then this call throws
		// NullPointerException.
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}
	
	public static RemoteDevice forCurrent(BtResource rv){ // FIXME: rv not used in static method
		// The primary connection wins even when the fallback is also set, and the rv argument
		// plays no part in the choice.
		return ((MIDPDevice) DeviceManager.device).connection!=null?
				new RemoteDevice(((MIDPDevice) DeviceManager.device).connection.device):
				(((MIDPDevice) DeviceManager.device).fallbackConnection!=null?new RemoteDevice(((MIDPDevice) DeviceManager.device).fallbackConnection.device):null);
	}
	
	public boolean checkPermission(BtResource rv, boolean reason){
		return false;	
	}
	
	public final String getAddress(){
		return device.getAddress();
		
	}
	
	public boolean isAuthenticated(){
		return false;
	}
	
	
	public boolean isEncryptionEnabled(){
		return false;
	}
	
	
	public boolean isDiscoverable(){
		return false;
	}
	
	
	public boolean isConnected(){
		return false;
	}
	

	public boolean isAvailable(BtResource rv){ // FIXME: alwas false, rv not used
		return false;
	}
	
	
public boolean isOpen(BtResource rv){ // FIXME: alwas false, rv not used
	return false;
}

/**
 * Equal when both wrap the same device, that is the same address.
 */
@Override
public boolean equals(Object other) {
	// Equality delegates to BluetoothDevice.equals, so a wrapper holding a null device throws
	// NullPointerException here.
	return other instanceof RemoteDevice && device.equals(((RemoteDevice) other).device);
}

@Override
public int hashCode() {
	// A constant hash stays consistent with equals, since equal wrappers share it.
	return 0;
}

protected int getBondState(){
	return device.getBondState();
}

public String getName(boolean source){
	return device.getName();
	}

}
