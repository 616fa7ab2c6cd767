/*
 * Receives either the response bytes or the failure from AsyncHttpRequest.
 */
package com.core.net;

public interface AsyncHttpRequestListener {
	public void requestFinished(byte[] data);
	public void requestFailed(Error error);
}
