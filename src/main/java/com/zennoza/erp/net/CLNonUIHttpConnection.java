/*
 * Runs one HTTP GET or POST synchronously on the calling thread and reports the result twice. It
 * first tells the IBinaryResponseListener, then returns normally on success or throws
 * CLHttpException on failure. The public doGet and doPost methods convert the parameters to bytes
 * and hand off to open. open builds the URL, writes any JSON POST body with a fixed length, reads
 * the whole reply, and calls onSuccess with its bytes. A non-200 status or any exception calls
 * onFailure before the throw.
 */
package com.zennoza.erp.net;

import com.zennoza.erp.net.exception.CLHttpException;
import com.zennoza.erp.util.CLLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CLNonUIHttpConnection {

	private IBinaryResponseListener clListener;
	
	private static final byte METHOD_GET = 1;
	private static final byte METHOD_POST = 2;
	
	public void doGet(String sUrl, String sParams, IBinaryResponseListener clListener, Object[] objRequestCache) throws CLHttpException {
		// A null sParams throws from getBytes before open runs, so in that case the listener is
		// never called.
		open(sUrl, sParams.getBytes(), CLNonUIHttpConnection.METHOD_GET, clListener, objRequestCache);
	}
	
	public void doGet(String sUrl, byte[] byParams, IBinaryResponseListener clListener, Object[] objRequestCache) throws CLHttpException {
		open(sUrl, byParams, CLNonUIHttpConnection.METHOD_GET, clListener, objRequestCache);
	}
	
	public void doPost(String sUrl, String sParams, IBinaryResponseListener clListener, Object[] objRequestCache) throws CLHttpException {
		open(sUrl, sParams.getBytes(), CLNonUIHttpConnection.METHOD_POST, clListener, objRequestCache);
	}
	
	public void doPost(String sUrl, byte[] byParams, IBinaryResponseListener clListener, Object[] objRequestCache) throws CLHttpException {
		open(sUrl, byParams, CLNonUIHttpConnection.METHOD_POST, clListener, objRequestCache);
	}
	
	/**
	 * Must not run on Android's main thread, because connecting and reading both block until the
	 * server replies or the call fails.
	 */
	private void open(String sUrl, byte[] byParams, byte byHttpMethod, IBinaryResponseListener clListener, Object[] objRequestCache) throws CLHttpException {
		try {
			// A GET carries its parameters in the query string.
			URL clUrl = new URL(byHttpMethod == CLNonUIHttpConnection.METHOD_GET && byParams != null && byParams.length > 0 ? sUrl + "?" + new String(byParams) : sUrl);
			HttpURLConnection clConnection = (HttpURLConnection)clUrl.openConnection();
			clConnection.setDoInput(true);
			clConnection.setUseCaches(false);
			clConnection.setDefaultUseCaches(false);
			clConnection.setRequestProperty("Content-Language", "en-US");
			
			if(byHttpMethod == CLNonUIHttpConnection.METHOD_POST) {
				clConnection.setDoOutput(true);
				clConnection.setRequestMethod("POST");
				clConnection.setRequestProperty("Accept", "application/json");
				clConnection.setRequestProperty("Content-Type", "application/json");
				// A null byParams on a POST throws here, which the generic catch reports as
				// onFailure(e, 0).
				clConnection.setRequestProperty("Content-Length", Integer.toString(byParams.length));
				// Fixed-length mode sends exactly byParams.length bytes.
				clConnection.setFixedLengthStreamingMode(byParams.length);
				
				DataOutputStream clOutputStream = new DataOutputStream(clConnection.getOutputStream());
				clOutputStream.write(byParams);
				clOutputStream.flush();
				clOutputStream.close();
	        }
			else
				clConnection.setRequestMethod("GET");
			
			int iStatusCode = clConnection.getResponseCode();
			CLLogger.info("Response Status : " + iStatusCode);
			
			// For example, a 404 calls onFailure(null, 404, cache) and then throws
			// CLHttpException(404).
			if(iStatusCode != HttpURLConnection.HTTP_OK) {
				clListener.onFailure(null, iStatusCode, objRequestCache);
				
				throw new CLHttpException(iStatusCode);
			}else {
				InputStream input = clConnection.getInputStream();
				
				if(input != null) {
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					// The reply is read one byte at a time, and the whole body is passed to
					// onSuccess as a single array.
					byte[] data = new byte[1];
					
					while (-1 != input.read(data)) {
						bout.write(data);
					}
					
					data = bout.toByteArray();
					bout.flush();
					bout.close();
					
					clListener.onSuccess(data, objRequestCache);
				}
			}
		} catch (CLHttpException e) {
			// This is rethrown unchanged so the generic catch below cannot call onFailure a second
			// time for a status error.
			throw e;
		} catch (Exception e) {
			// Failures that are not status errors are reported with status code 0 and the
			// exception, then wrapped for the caller.
			clListener.onFailure(e, 0, objRequestCache);
			
			throw new CLHttpException(e);
		}
	}
	
}
