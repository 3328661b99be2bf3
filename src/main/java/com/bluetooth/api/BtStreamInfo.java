/*
 * A two-way stream that can also report a mode and a status code.
 */
package com.bluetooth.api;

public interface BtStreamInfo extends BtStream{
	
	public int getMode(int mode);
	
	public int getStatus();
	
}
