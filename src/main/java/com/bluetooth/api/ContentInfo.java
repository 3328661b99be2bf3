package com.bluetooth.api;

/**
 * Stream that also reports encoding, length and type.
 */
public interface ContentInfo extends BtStream {
	
	public String getEncoding();
			
	public long getLength();

	public String getType();
}
