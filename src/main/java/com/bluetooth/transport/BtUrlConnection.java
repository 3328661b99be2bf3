/*
 * A session bound to one URL and, optionally, one Android BluetoothDevice. It keeps a single
 * current ConnectionEntry under one id, and each setConnection call replaces it. A lookup for any
 * other id builds a new entry from the device. buildUrl keeps only the scheme of the stored URL
 * and appends fixed parameters, plus the device address when a device is present.
 */
package com.bluetooth.transport;

import android.bluetooth.BluetoothDevice;

import java.util.Hashtable;

public class BtUrlConnection implements BtSession {

	public ConnectionEntry conn;
	Hashtable props=new Hashtable();
	BluetoothDevice device;
	String url;
	ConnectionEntry cachedConn;
	public int connId=0;

	public BtUrlConnection(String url){
		this.url=url;
	}

	public BtUrlConnection(BluetoothDevice device,String url){
		this.device=device;
		this.url=url;
	}

	
	/*
	* (non-Javadoc)
	* @see com.bluetooth.transport.BtSession#buildUrl(int, boolean)
	*/
	@Override
	public String buildUrl(int mode,boolean sdpQuery) {

		String result="";

		if(url.startsWith("btspp://")){
			result="btspp://";
		}else if(url.startsWith("btl2cap://")){

			result="btl2cap://";
		}else{
			result="btl2cap://";
		}



		// The device address goes into the result only when the two-argument constructor supplied
		// a device.
		if(device!=null){

		result=result+"0000000AAAAA:1master=false;encrypt=false;" +
		"authenticate=false"+"MACadd"+device.getAddress();


		}else{

			result=result+"0000000AAAAA:1master=false;encrypt=false;authenticate=false";
		
		}


		return result;
	}
		


	/*
	* (non-Javadoc)
	* @see com.bluetooth.transport.BtSession#setConnection(int, com.bluetooth.transport.ConnectionEntry)
	*/
	@Override
	public boolean setConnection(int connId,ConnectionEntry conn) {

		// This overwrites any earlier entry, so getConnectionIds then reports only this id, and
		// the call returns true in every case.
		this.connId=connId;

		this.conn=conn;

		return true;

	}

	/*
	* (non-Javadoc)
	* @see com.bluetooth.transport.BtSession#getConnectionIds()
	*/
	@Override
	public int[] getConnectionIds() {
		return new int[]{connId};
	}

	/*
	* (non-Javadoc)
	* @see com.bluetooth.transport.BtSession#getDevice()
	*/
	@Override
	public RemoteDevice getDevice() {
		// Builds a new wrapper on each call; with no device it wraps null.
		return new RemoteDevice(device);
	}

	/*
	* (non-Javadoc)
	* @see com.bluetooth.transport.BtSession#canAccept(int[])
	*/
	@Override
	public boolean canAccept(final int[] connIds) {

		return false;
	}

	/*
	* (non-Javadoc)
	* @see com.bluetooth.transport.BtSession#getConnection(int)
	*/
	@Override
	public ConnectionEntry getConnection(int connId) {

		// The stored entry is returned only for the id last passed to setConnection, which is 0
		// before any call.
		if(connId==this.connId){
			return conn;
		}else{

			// For id 256 the entry is named after the device, and cachedConn is returned instead
			// once it is set; a null device makes getName throw NullPointerException.
			if(connId==256) {
				if(cachedConn==null){
					return new ConnectionEntry(device.getName(), device);
				}
				return cachedConn;
			}

			// Any other id gets a new entry built from 32 and the device, with no caching.
			return new ConnectionEntry(32, device);
			
						
		}

	}

	/*
	* (non-Javadoc)
	* @see com.bluetooth.transport.BtSession#releaseConnection(int)
	*/
	@Override
	public void releaseConnection(int connId) {


	}	
}
