/*
 * Handles each device-found broadcast while discovery runs: wraps the Android device as a
 * RemoteDevice with a DeviceClass and reports it to the DeviceDiscovery's listener. Only smart
 * phones are also kept in foundDevices.
 */
package com.bluetooth.transport;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceFoundReceiver extends BroadcastReceiver {
    final DeviceDiscovery discovery;

    DeviceFoundReceiver(final DeviceDiscovery discovery) {
        super();
        this.discovery = discovery;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            final BluetoothDevice device = intent .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            RemoteDevice dev = new RemoteDevice(device);
            DeviceClass cls = new DeviceClass(
                    device.getBluetoothClass());
            // remember devices of major class 512 (phone) and class 524 (smart phone)
            if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE &&
            		device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.PHONE_SMART) {
            	// The raw BluetoothDevice is stored here, not the RemoteDevice wrapper passed to
            	// the listener.
            	discovery.foundDevices.add(device);
			}
            // Called for every found device, whether or not it was kept above.
            discovery.discoveryListener.deviceDiscovered(dev, cls);
        }
    }
}
