/*
 * A session with one remote device: it builds a connection URL, stores and looks up
 * ConnectionEntry objects by integer id, and decides whether to accept incoming ids.
 */
package com.bluetooth.transport;

public interface BtSession {			
	
	String buildUrl(int mode,boolean sdpQuery);
	
	/**
	 * Security levels, from none, to authentication only, to authentication with encryption.
	 */
	public static final int NOAUTHENTICATE_NOENCRYPT = 0;
	public static final int AUTHENTICATE_NOENCRYPT   = 1;
	public static final int AUTHENTICATE_ENCRYPT     = 2;
	
	public boolean setConnection(int connId,ConnectionEntry conn);
	
	public int[] getConnectionIds();

	public RemoteDevice getDevice();
	
	public boolean canAccept(int[] connIds);
	
	public ConnectionEntry getConnection(int connId);
	
	public void releaseConnection(int connId);
	
}
