package com.zennoza.erp.net;

/**
 * Receives raw response bytes, or on failure the error with its request code.
 */
public interface IBinaryResponseListener {
	
	public void onSuccess(byte[] bytes, Object[] arg);

	public void onFailure(Exception error, int requestCode, Object[] arg);
}
