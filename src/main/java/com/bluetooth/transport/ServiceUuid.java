/*
 * Holds a Bluetooth service identity: either a timeout, or a name with a secure flag, plus a UUID
 * kept in a static field shared by every instance. The timeout constructor sets that UUID only
 * while it is unset. The name constructor resets it on every call and stores the name in dashed
 * groups. toString reports the shared UUID, not the formatted name.
 */
package com.bluetooth.transport;

import android.util.Log;

import java.util.UUID;

public class ServiceUuid {
	
	public long timeout;
	/**
	 * This is static, so constructing any instance changes what toString returns for all the
	 * others.
	 */
	protected static UUID uuid=null;
	public boolean secure;
	public String name;
	
	public  ServiceUuid(long timeout){
		this.timeout=timeout;
		if(uuid==null){
			
			 uuid= UUID.fromString("11111111-2222-3333-4444-555555555555");
	
		}
	}
	
	public  ServiceUuid(String nameString,boolean secure){
		// nameString needs at least 32 characters, or charAt throws
		// StringIndexOutOfBoundsException; any characters past 32 are dropped.
		name=toString(nameString);
		uuid= UUID.fromString("11111111-2222-3333-4444-555555555555");
		this.secure=secure;
		Log.e("UUID", "Create UUID = "+uuid.toString());
	}
	
	public static class ServiceUuidAlt extends ServiceUuid{

		public ServiceUuidAlt(long timeout) {
			super(timeout);
		
		}

		public ServiceUuidAlt(String nameString,boolean secure) {
			super(nameString,secure);
			
		}
		
	}
	
	// formats 32 characters into 8-4-4-4-12 groups separated by dashes
	private String toString(String nameString) {
		String toReturn="";
		// Every group after the first starts with a dash, so concatenating the groups yields the
		// separators: "0123456789abcdef0123456789abcdef" becomes
		// "01234567-89ab-cdef-0123-456789abcdef".
		String[] groups={"","-","-","-","-"};
		
		for(int i=0;i<8;i++){
			groups[0]+=(nameString.charAt(i));
		}
		for(int i=8;i<8+4;i++){
			groups[1]+=(nameString.charAt(i));
		}
		for(int i=12;i<12+4;i++){
			groups[2]+=(nameString.charAt(i));
		}
		for(int i=16;i<16+4;i++){
			groups[3]+=(nameString.charAt(i));
		}
		for(int i=20;i<20+12;i++){
			groups[4]+=(nameString.charAt(i));
		}

		for(String s:groups){
			toReturn+=s;
		}
		return toReturn;
	}
	
	@Override
	public boolean equals(Object o){
	return false;
	}
	
	@Override
	public int hashCode(){
	return 0;
	}
	
	@Override
	public String toString() {
		return uuid.toString();
	}

}
