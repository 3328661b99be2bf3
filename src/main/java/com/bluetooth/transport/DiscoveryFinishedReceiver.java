package com.bluetooth.transport;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports inquiryCompleted(0) when discovery ends, unless stopDiscovery has already reported it,
 * then unregisters both receivers. Found devices stop being reported, and the next startDiscovery
 * registers them again.
 */
class DiscoveryFinishedReceiver extends BroadcastReceiver {
    final DeviceDiscovery discovery;

    DiscoveryFinishedReceiver(final DeviceDiscovery discovery) {
        super();
        this.discovery = discovery;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // When discovery is finished
        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // notify the listener and stop listening for broadcasts
            if (discovery.discovering) {
                discovery.discoveryListener
                        .inquiryCompleted(0);
            }
            org.meteoroid.core.l.getActivity().unregisterReceiver(discovery.foundReceiver);
            org.meteoroid.core.l.getActivity().unregisterReceiver(discovery.finishedReceiver);
        }
    }
}
