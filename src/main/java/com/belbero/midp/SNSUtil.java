/*
 * Passes SNS registrations and commands to the Meteoroid MessageManager as numbered messages. Each
 * addListener overload posts its listener under the same code, 1013250. reset and notify share
 * code 1013249, and send posts the id under its own code. The data queries shown return null or
 * false, so callers must expect null. isConnected is the one query with a live answer, taken from
 * NetworkManager.
 */
package com.belbero.midp;

import java.util.Vector;

import org.meteoroid.plugin.sns.SnsCallback;
import org.meteoroid.plugin.sns.SnsHandler;
import org.meteoroid.plugin.sns.SnsEntry;
import org.meteoroid.plugin.sns.SnsUser;
import org.meteoroid.plugin.sns.SnsObserver;
import org.meteoroid.plugin.sns.SnsReceiver;

public final class SNSUtil{
    
	/**
	 * Package-private; APIBridge.getSNSUtil builds the shared instance after its availability
	 * check.
	 */
	SNSUtil(){}
            
    /**
     * Returns null for any from and to values.
     */
    public Vector getList(int from, int to){
    	return null;
    }

    // message 1013250 registers an SNS handler
    public void addListener(SnsCallback aListener){
        org.meteoroid.core.MessageManager.sendMessage(1013250, aListener);
    }
    public void addListener(SnsHandler aListener){
        org.meteoroid.core.MessageManager.sendMessage(1013250, aListener);
    }
    public void addListener(SnsEntry aListener){
        org.meteoroid.core.MessageManager.sendMessage(1013250, aListener);
    }
    public void addListener(SnsObserver aListener){
        org.meteoroid.core.MessageManager.sendMessage(1013250, aListener);
    }
    public void addListener(SnsReceiver aListener){
        org.meteoroid.core.MessageManager.sendMessage(1013250, aListener);
    }
    
    public void reset(){
        // Sends code 1013249 with no payload. notify sends the same code with an Integer attached.
        org.meteoroid.core.MessageManager.sendEmptyMessage(1013249);
    }

    public org.meteoroid.plugin.sns.SnsSession getSession(){
        return null;
    }
    
    public SnsUser getUser(){
    	return null;
    }
    
    public Vector getFriends(){
    	return null;
    }
    
    public Vector getMessages(){
    	return null;
    }
    
    public Vector getNotifications(){
    	return null;
    }
    
    public Vector getComments(){
    	return null;
    }

    public Vector getPhotos(){
    	return null;
    }
    
    public Vector getGroups(){
    	return null;
    }
    
    public Vector getEvents(){
    	return null;
    }
    
    public Vector getFeeds(){
    	return null;
    }
    
    public Vector getRange(int a, int b, int c){
    	return null;
    }
    
    /**
     * The id string is posted as the message payload unchanged.
     */
    public void send(String id){
    	org.meteoroid.core.MessageManager.sendMessage(-2004318072, id);
    }

    public SnsEntry getEntry(String entryKey){
        return null;
    }
    
    public void notify(int code){
    	// The int is boxed as an Integer, since the message carries an object payload.
    	org.meteoroid.core.MessageManager.sendMessage(1013249, new Integer(code));
    }
    
    /**
     * Returns false for every code.
     */
    public boolean isReady(int code){
    	return false;
    }
    
    public Vector getByType(int code){
    	return null;
    }
    
    public boolean isConnected(){
    	// Reports the network state at the moment of the call; nothing is cached here.
    	return org.meteoroid.core.NetworkManager.isNetworkConnected();
    }

}
