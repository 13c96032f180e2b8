/*
 * Public fields describing one image request, filled before CLRemoteImageCache.getImage and read
 * on its worker thread. Requests with the same id are merged into one fetch, and every request
 * that waited gets the same result.
 */
package com.zennoza.erp.util;

import android.graphics.Bitmap;

/**
 * One remote image request for CLRemoteImageCache. The screen fills the id, decode hints and
 * listener; CLResPosCtl adds the service URL and the JSON body.
 */
public class CLImageInfo {
	/** Cache key; one request per id. */
	public String id;
	/** Downsample large images while decoding. */
	public boolean sample;
	public int quality;
	public Bitmap.CompressFormat format;
	/** CLConstants.IImageType: 0 product, 1 category, 2 company logo. Picks the reply wrapper. */
	public byte byUrlType;
	/**
	 * Called on the UI thread; when it is null, the image is still fetched and cached, but no one
	 * is told.
	 */
	public CLImageCacheListener listener;
	/**
	 * The POST target used by the fetch.
	 */
	public String imageUrl;
	/** JSON POST body. */
	public byte[] inputData;

	public CLImageInfo() {
	}//CLImageInfo
}//CLImageInfo
