/*
 * Base class for the request packs. Each pack owns one BaseConnection whose listener is the pack
 * itself. Subclasses build a url and call initConnection before start, and results flow through
 * sendData or didFailWithError on to the NetworkServiceListener.
 */
package com.brirevia.connectionPacks;

import android.util.Log;

import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;

public class BaseConnectionPack implements ConnectionListener {

	private BaseConnection connection;	
	private NetworkServiceListener networkServiceListener;
	

	public void setNetworkServiceListener(NetworkServiceListener networkServiceListener) {
		this.networkServiceListener = networkServiceListener;
	}

	public NetworkServiceListener getNetworkServiceListener() {
		return networkServiceListener;
	}

	/**
	 * The prefix is always the base class name, so keys of subclass packs differ only by their
	 * hash code.
	 */
	public String getKey() {
		
		return BaseConnectionPack.class.getName() + this.hashCode();
		
	}
	
	public BaseConnection getConnection() {
		return connection;
	}

	public void setConnection(BaseConnection connection) {
		this.connection = connection;
	}
	
	
	public static BaseConnectionPack pack() {
		return new BaseConnectionPack();
	}
	
	
	
	
	/**
	 * Logs a non-null error, tells the listener, then removes this pack from NetworkService.
	 * sendData does no such removal.
	 */
	@Override
	public void didFailWithError(Object error) {
		
		if (error != null) {
			
			Log.e("BrireVia", error.toString());
			
		}
		
		// Fire!!!
		if (networkServiceListener != null) {
			
			networkServiceListener.didFildData(error);
		}
		
		NetworkService.getInstance().removePack(this);
	
	}

	@Override
	public void sendData(Object data) {
		
		// Fire!!!
		if (networkServiceListener != null) {
			
			networkServiceListener.didReciveData(data);
			
		}
			
		
	}

	
	public void start() {
		
		connection.start();
		
	}
	
	/**
	 * Clearing the listener means later results go nowhere; the connection itself is left running.
	 */
	public void stop() {

		networkServiceListener = null;
		
	}
	
	public void initConnection(String url) {
		
		connection = BaseConnection.connection(url, this);
		
	}
	
	
	
}
