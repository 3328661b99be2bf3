package com.bluetooth.api;

/**
 * Packet created, sent and received by a BtPacketChannel.
 */
public interface Loader {
}
