/*
 * Turns a connection name into an open resource by handing it to the current device held in
 * DeviceManager. Every helper ends in the three-argument openConnection, which casts that device
 * to MIDPDevice, so it throws ClassCastException for any other device type. The stream helpers
 * open in READ_WRITE mode with timeouts on, then cast the resource to the side they need.
 */
package com.bluetooth.api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.meteoroid.core.DeviceManager;
import org.meteoroid.plugin.device.MIDPDevice;

public class Connector {

	public Connector() {
	}

	/**
	 * READ_WRITE equals READ | WRITE (1 | 2 = 3).
	 */
	public final static int READ =1;
	public final static int WRITE =2;
	public final static int READ_WRITE =3;

	public static BtResource openConnection(String name,int mode,boolean timeouts) throws IOException {

		return ((MIDPDevice) DeviceManager.device).openConnection(name, mode, timeouts);

	}

	public static BtResource openConnection(String name,int mode) throws IOException {
		// timeouts defaults to true.
		return openConnection(name,  mode,true);
	}


	public static BtResource openReadWrite(String name) throws IOException {

		return openConnection(name, READ_WRITE, true);
	}


	/**
	 * Throws ClassCastException if the opened resource has no input side; the output helpers do
	 * the same for a missing output side.
	 */
	public static DataInputStream openDataInput(String name) throws IOException {

		return ((BtInputConnection) openReadWrite(name)).openDataInput();

	}

	public static DataOutputStream openDataOutput(String name) throws IOException {

		return ((BtOutputConnection) openReadWrite(name)).openDataOutput();

	}

	public static InputStream openInputStream(String name) throws IOException {

		return ((BtInputConnection) openReadWrite(name)).openInputStream();
	}

	
	public static OutputStream openOutputStream(String name) throws IOException {

		return ((BtOutputConnection) openReadWrite(name)).openOutputStream();

	}

}
