/*
 * Serves an Android BluetoothSocket as a channel that moves data two ways: as raw or typed
 * streams, and as framed messages where one length byte precedes each payload. Each stream wrapper
 * is created on its first request and then cached. send and read2 use the same raw wrappers that
 * openOutputStream and openInputStream return, so framed and raw traffic share one stream in each
 * direction. The typed data streams wrap the socket streams separately. Every wrapper ignores
 * close, so closing a stream leaves the socket open.
 */
package com.bluetooth.transport;

import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SppConnection implements BluetoothChannel{
	protected boolean closed =false;
	protected NonClosingDataInput dataIn;
	protected NonClosingDataOutput dataOut;
	protected WrappedInputStream inStream;
	protected WrappedOutputStream outStream;

	Vector pending =new Vector();
	boolean listening=false;
	boolean busy;

	protected boolean secure;
	/**
	 * Replaced on each read2 call by a buffer sized to the incoming frame.
	 */
	byte[] readBuffer;

	public BluetoothSocket socket;


	public SppConnection(BluetoothSocket socket,boolean secure){
		this.socket=socket;
		this.secure=secure;
	}

	// sends a single length byte followed by the payload
	@Override
	public void send(byte[] data) throws IOException{

		// One length byte frames 1 to 256 bytes (0 stands for 256); any other payload would
		// break the framing.
		if(data.length==0||data.length>256){
			throw new IOException("cannot frame a payload of "+data.length+" bytes");
		}
	
		if(outStream==null){
			outStream=new WrappedOutputStream(socket.getOutputStream());
		}

		// write(int) keeps only the low eight bits, so a 256-byte payload is announced as length 0
		// and a 5-byte one as 5.
		outStream.write(data.length);

		outStream.write(data);
		outStream.flush();

	}




	// reads a length byte (0 means a 256 byte buffer), then the payload into dst; -1 at end of stream
	@Override
	public int read2(byte[] dst) throws IOException{
		int bytesRead=0;
	
		if (inStream == null){
			inStream=new WrappedInputStream(socket.getInputStream());
		}
	
		// A negative value means the stream ended before a frame began.
		int length=inStream.read();
			if(length<0)
				return -1;
	
			if(length!=0)
				readBuffer=new byte[length];
			else
				readBuffer=new byte[256];

		// WrappedInputStream overrides only read(), so InputStream's default read(byte[]) pulls
		// one byte at a time until the buffer is full or the stream ends; for a 10-byte frame this
		// returns 10, or fewer if the stream ends first.
		bytesRead=bytesRead+inStream.read(readBuffer);
	

		// A frame longer than dst is cut to dst.length: a 200-byte frame read into a 64-byte dst
		// copies 64 bytes, while the method still returns 200.
		if(readBuffer.length>dst.length){
			System.arraycopy(readBuffer, 0, dst, 0, dst.length);
		}else{

			System.arraycopy(readBuffer, 0, dst, 0, readBuffer.length);
		}

		return bytesRead;


	}

	@Override
	public DataInputStream openDataInput() throws IOException {

		// Typed reads go straight to the socket stream, not through inStream, and every call
		// returns the same cached instance.
		if(dataIn==null){

			dataIn=new NonClosingDataInput(socket.getInputStream());
		}
		return dataIn;

	}




	@Override
	public InputStream openInputStream() throws IOException{

		if (inStream == null){
			inStream=new WrappedInputStream(socket.getInputStream());
		}
	

		return inStream;


	}




	@Override
	public DataOutputStream openDataOutput() throws IOException {

		if(dataOut==null){

			dataOut=new NonClosingDataOutput(socket.getOutputStream());
		}
		return dataOut;


	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		if(outStream==null){

			outStream=new WrappedOutputStream(socket.getOutputStream());

		}
	

		return outStream;


	}

	@Override
	public boolean ready(){
		return true;
	}

	@Override
	public void close(){


	}

	@Override
	public int getReceiveMtu(){

	// Both directions report the same MINIMUM_MTU value, taken from the BluetoothChannel
	// interface.
	return MINIMUM_MTU;
	}

	@Override
	public int getTransmitMtu() {

		return MINIMUM_MTU;

	}

	//inner classes
	public static class NonClosingDataInput extends DataInputStream{
		public NonClosingDataInput(InputStream in) {
			super(in);
		}

	    /**
	     * Ignoring close keeps the shared socket input open when a caller closes this wrapper.
	     */
	    @Override
		public void close(){}
	}

	public static class NonClosingDataOutput extends DataOutputStream{

		public NonClosingDataOutput(OutputStream out) {
			super(out);
		}

		@Override
		public void close() {

		}
	}


	/**
	 * Forwards single-byte reads to the socket stream; bulk reads come from InputStream's defaults
	 * built on read().
	 */
	public static class WrappedInputStream extends InputStream {

		InputStream source;

		public WrappedInputStream(InputStream source){
			super();
			this.source=source;
		}

	    @Override
		public void close(){

		}

	    @Override
		public int read() throws IOException{

			return source.read();

		}
	}

	/**
	 * Forwards single bytes to the socket stream; write(byte[]) comes from OutputStream's defaults
	 * and calls write(int) once for each byte.
	 */
	public static class WrappedOutputStream extends OutputStream{

		OutputStream target;

		public WrappedOutputStream(OutputStream target) {
			super();
			this.target=target;


		}


	    @Override
		public void close(){


		}

		@Override
		public void write(int b) throws IOException{
			target.write(b);
		}
	}

}
