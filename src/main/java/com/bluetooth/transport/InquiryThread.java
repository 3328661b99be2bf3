package com.bluetooth.transport;

import android.bluetooth.BluetoothDevice;

/**
 * Reports every pending request in order, like the thread in startSearch, but leaves them queued.
 * When building a connection fails, completion is reported with code 3 (error).
 */
class InquiryThread extends Thread {
    final DeviceDiscovery discovery;

    InquiryThread(final DeviceDiscovery discovery) {
        super();
        this.discovery = discovery;
    }

    @Override
    public void run() {
        for (int n = 0; n < discovery.pending.size(); n++) {
            int respCode = 1;
            try {
                BluetoothDevice bluetoothDevice = ((DeviceDiscovery.SearchRequest) discovery.pending.get(n)).device.device;
                BtUrlConnection conn = new BtUrlConnection(bluetoothDevice, ServiceUuid.uuid.toString());
                DeviceDiscovery.currentListener.servicesDiscovered(
                        ((DeviceDiscovery.SearchRequest) discovery.pending.get(n)).index,
                        new BtUrlConnection[] {conn});
            } catch (final Exception e) {
                respCode = 3;
            }
            DeviceDiscovery.currentListener.serviceSearchCompleted(
                    ((DeviceDiscovery.SearchRequest) discovery.pending.get(n)).index,
                    respCode);
        }
    }
}
