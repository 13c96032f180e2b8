package com.zennoza.erp.net;

/**
 * Receives the raw response bytes, or on failure a non-OK HTTP status code, or code 0 with the exception.
 */
public interface IBinaryResponseListener {
	
	public void onSuccess(byte[] byData, Object[] objRequestCache);

	public void onFailure(Exception error, int iStatusCode, Object[] objRequestCache);
}
