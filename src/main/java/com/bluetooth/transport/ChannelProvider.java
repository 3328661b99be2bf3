/*
 * A BtContainer that hands out its BluetoothChannel.
 */
package com.bluetooth.transport;

public interface ChannelProvider extends com.bluetooth.api.BtContainer {
    public BluetoothChannel getChannel();
}
