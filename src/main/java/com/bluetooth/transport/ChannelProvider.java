package com.bluetooth.transport;

/**
 * Exposes the BluetoothChannel behind this provider.
 */
public interface ChannelProvider extends com.a.a.b.r {
    public BluetoothChannel getChannel();
}
