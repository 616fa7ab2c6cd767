/*
 * Runs one HTTP request off the UI thread and hands the outcome to a listener on the UI thread.
 * The first URL passed to execute is fetched with GET through the supplied HttpClient, unless
 * setPostData was called first; in that case the body is sent as a JSON POST over
 * HttpURLConnection. Both paths return the raw response bytes, or null after storing the caught
 * exception's text in the shared error field. onPostExecute reads that field to choose between
 * requestFinished and requestFailed.
 */
package com.core.net;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class AsyncHttpRequest extends AsyncTask<String, Integer, byte[]> {

	/**
	 * Same as the constructor; the returned task still needs execute(url) to run.
	 */
	public static AsyncHttpRequest request(HttpClient httpClient, AsyncHttpRequestListener requestListener) {
		return new AsyncHttpRequest(httpClient, requestListener);
	}
	
	private HttpClient httpClient;
	private AsyncHttpRequestListener requestListener;
	/**
	 * Null selects GET, and any non-null array, even an empty one, selects POST.
	 */
	private byte[] postData;
	/**
	 * Written on the worker thread when a request throws and read later in onPostExecute; it stays
	 * null after a success.
	 */
	private Error error;
	
	public AsyncHttpRequest(HttpClient httpClient, AsyncHttpRequestListener requestListener) {
		this.httpClient = httpClient;
		this.requestListener = requestListener;
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected byte[] doInBackground(String... params) {
		return executeRequest(params);
	}

    @Override
    protected void onProgressUpdate(Integer... progress) {
    
    }

    @Override
    protected void onPostExecute(byte[] result) {
    	// Branches on the result rather than on error, because each request path returns null
    	// after storing the exception text.
    	if (result != null) {
    		requestListener.requestFinished(result);
    	}else {
    		requestListener.requestFailed(error);
    	}
    }
	
	/**
	 * Must be called before execute, because doInBackground reads this on the worker thread to
	 * pick the method.
	 */
	public void setPostData(byte[] postData) {
		this.postData = postData;
	}
	
	/**
	 * Only url[0] is used by either path; any further arguments are ignored.
	 */
	protected byte[] executeRequest(String... url) {
		byte[] res;
		if (postData == null) {
			res = executeGetRequest(url);
		}else {
			res = executePostRequest(url);
		}
		return res;
	}
	
	private byte[] executeGetRequest(String ...url) {
		byte[] responseBody = null;
		try {
			URL targetURL = new URL(url[0]);
			HttpGet getMethod = new HttpGet(targetURL.toURI());
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(params, 60000);		
			getMethod.setParams(params);
			HttpResponse response = httpClient.execute(getMethod);
			responseBody = EntityUtils.toByteArray(response.getEntity());
		}catch(Exception exc) {
			// Only the exception's string form is kept, so the listener never sees the stack
			// trace.
			this.error = new Error(exc.toString());
		}
		return responseBody;
	}
	
	private byte[] executePostRequest(String ...url) {
        byte[] response = null;
        try {
            URL targetURL = new URL(url[0]);
            URLConnection conn = targetURL.openConnection();

            HttpURLConnection nc = (HttpURLConnection) conn;
            nc.setDoInput(true);
            nc.setDoOutput(true);
            nc.setRequestMethod("POST");
            nc.setRequestProperty("Content-Type", "application/json");
            nc.setRequestProperty("Content-Length", String.valueOf(postData.length));
            
            DataOutputStream dataOutputStream = new DataOutputStream(nc.getOutputStream());
            dataOutputStream.write(postData);
            dataOutputStream.close();
            
            // Reading the input stream completes the exchange; an error status of 400 or above
            // makes it throw, and the caller then gets requestFailed.
            InputStream inputStream = nc.getInputStream();
            StringBuffer sb = new StringBuffer();
            try {
                for (;;) {
                    int ch = inputStream.read();
                    if (ch == -1) break;
                    // Each read returns a value from 0 to 255, so every char here holds exactly
                    // one byte.
                    sb.append((char) ch);
                }
            }finally {
                inputStream.close();
                nc.disconnect();
            }
            // each char holds one raw byte, so map back one-to-one
            response = sb.toString().getBytes("ISO-8859-1");
        } catch (Exception exc) {
			this.error = new Error(exc.toString());
        }
        return response;
    }


}
