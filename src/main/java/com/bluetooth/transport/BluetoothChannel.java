/*
 * Bluetooth data channel over BtStream: whole-array send, a second read, a readiness check, and
 * transmit and receive MTUs.
 */
package com.bluetooth.transport;

import java.io.IOException;

public interface BluetoothChannel extends com.bluetooth.api.BtStream {
    public static final int MINIMUM_MTU = 48;
    public static final int DEFAULT_MTU = 672;

    public void send(byte[] data) throws IOException;
    
    public int getTransmitMtu();
    public int getReceiveMtu();
    
    public int read2(byte b[]) throws IOException;
    
    public boolean ready();

}
