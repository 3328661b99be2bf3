/*
 * Declares two pairs of callbacks. Device results end with inquiryCompleted, and service records
 * end with serviceSearchCompleted, which shares its transID with the servicesDiscovered calls of
 * the same search.
 */
package com.bluetooth.transport;

/**
 * Handed in by the caller of startDiscovery and startSearch; receives found devices, found
 * service records and the end of each inquiry and search.
 */
public interface DiscoveryListener {

	public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass);

	public void inquiryCompleted(int discType);

	public void servicesDiscovered(int transID, BtSession[] records);

	public void serviceSearchCompleted(int transID, int respCode);
}
