/*
 * Marks a resource that can hand out a combined two-way BtStream.
 */
package com.bluetooth.api;

public interface BtContainer extends BtResource {


	public BtStream getStreams();
}
