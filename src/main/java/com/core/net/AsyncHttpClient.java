package com.core.net;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/*
 * The one HttpClient that every GET request shares. Its routes follow the JVM's proxy settings
 * (http.proxyHost, http.proxyPort).
 */
public class AsyncHttpClient {

	private static DefaultHttpClient httpClient;

	public static synchronized HttpClient getAsyncHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
			httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
					httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		}
		return httpClient;
	}
}
