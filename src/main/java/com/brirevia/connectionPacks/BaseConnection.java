/*
 * Wraps one asynchronous HTTP request. start builds a request from the shared client, attaches any
 * post body and runs it against the stored url. The request's finish or failure callback is
 * forwarded unchanged to the ConnectionListener given at construction.
 */
package com.brirevia.connectionPacks;

import com.core.net.AsyncHttpClient;
import com.core.net.AsyncHttpRequest;
import com.core.net.AsyncHttpRequestListener;

public class BaseConnection implements AsyncHttpRequestListener {

	private byte[] postData;
	
	private AsyncHttpRequest request;
	private String url;
	private ConnectionListener connectionListener;
	
	
	
	public static BaseConnection connection(String url, ConnectionListener connectionListener) {
		
		return new BaseConnection(url, connectionListener);
		
	}
	
	public BaseConnection(String url, ConnectionListener connectionListener) {

		this.url = url;
		this.connectionListener = connectionListener;
	}
	
	
	public byte[] getPostData() {
		return postData;
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	/**
	 * Post data must be set before this call, because it is copied into the new request here.
	 */
	public void start() {
		
		request = AsyncHttpRequest.request(AsyncHttpClient.getAsyncHttpClient(), this);
		request.setPostData(postData);
		request.execute(url);
		
	}

	@Override
	public void requestFinished(byte[] data) {
		connectionListener.sendData(data);
	}

	@Override
	public void requestFailed(Error error) {
		connectionListener.didFailWithError(error);
	}
	
	
}
