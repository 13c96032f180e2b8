/*
 * Fetches server images into a memory LruCache. getImage returns a cached bitmap or queues a
 * background fetch, recording the request in m_pending under its id. The worker posts the JSON
 * body, unwraps and base64-decodes the image and optionally downsamples it. It then caches the
 * bitmap and, on the UI thread, calls every request that waited on that id. m_pending is also the
 * lock for the cache. shutdown sets a volatile flag that stops later caching and callbacks.
 */
package com.zennoza.erp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennoza.erp.net.CLNonUIHttpConnection;
import com.zennoza.erp.net.IBinaryResponseListener;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.CLConstants;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl.ERequestTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Memory cache of server images keyed by CLImageInfo.id. A missing image is fetched once on a
 * worker thread; every caller asking for the same id meanwhile gets the same result. Listeners are
 * called on the UI thread.
 */
public class CLRemoteImageCache {
	/** Longest side, in pixels, that a sampled image is reduced to. */
	private static final int MAX_SAMPLE_SIDE = 512;

	private ExecutorService m_executor;
	private LruCache<String, Bitmap> m_cache;
	/** Ids being fetched, with every request waiting for them. Also guards m_cache. */
	private HashMap<String, ArrayList<CLImageInfo>> m_pending = new HashMap<String, ArrayList<CLImageInfo>>();
	private Handler m_handler;
	private volatile boolean m_isShutdown = false;

	/**
	 * @param iThreads   number of worker threads fetching images at the same time
	 * @param iCacheSize number of bitmaps kept in memory; the least recently used go first
	 */
	public CLRemoteImageCache(Context context, int iThreads, int iCacheSize) {
		// The fixed pool caps how many fetches run at once; extra requests wait in the executor
		// queue.
		m_executor = Executors.newFixedThreadPool(iThreads);
		// sizeOf is not overridden, so the limit counts bitmaps, not bytes.
		m_cache = new LruCache<String, Bitmap>(iCacheSize);
		// Callbacks are always posted to the main looper, even without a context.
		m_handler = new Handler(context != null ? context.getMainLooper() : Looper.getMainLooper());
	}//CLRemoteImageCache

	/**
	 * Returns the kept bitmap, or null after queuing a fetch (or joining one in flight) whose
	 * result goes to clImageInfo.listener. Throws once shut down.
	 */
	public Bitmap getImage(final CLImageInfo clImageInfo) {
		synchronized (m_pending) {
			// The cache lookup and the pending check share the lock, so a fetch finishing between
			// them cannot be missed.
			Bitmap clBitmap = m_cache.get(clImageInfo.id);
			if (clBitmap != null)
				return clBitmap;
			ArrayList<CLImageInfo> arrWaiting = m_pending.get(clImageInfo.id);
			if (arrWaiting != null) {
				// A later request for an id already in flight only joins the list; its own URL and
				// body are ignored.
				arrWaiting.add(clImageInfo);
				return null;
			}
			arrWaiting = new ArrayList<CLImageInfo>();
			arrWaiting.add(clImageInfo);
			m_pending.put(clImageInfo.id, arrWaiting);
			try {
				m_executor.execute(new Runnable() {
					@Override
					public void run() {
						fetch(clImageInfo);
					}
				});
			} catch (RuntimeException e) {
				// Once the executor has shut down it rejects new tasks. The entry is then removed,
				// so the id is not left pending with no fetch behind it.
				m_pending.remove(clImageInfo.id);
				throw e;
			}
		}
		return null;
	}//getImage

	/**
	 * Stops the workers and drops the kept and pending images; no listener is called afterwards.
	 */
	public void shutdown() {
		// Set before the pool stops, so a fetch finishing in between neither caches nor posts its
		// result.
		m_isShutdown = true;
		// shutdownNow interrupts running fetches and drops queued ones; their waiting requests are
		// never answered.
		m_executor.shutdownNow();
		synchronized (m_pending) {
			m_pending.clear();
			m_cache.evictAll();
		}
	}//shutdown

	private void fetch(CLImageInfo clImageInfo) {
		// A one-slot array lets the anonymous listener hand the reply back to this method.
		final byte[][] byReply = new byte[1][];
		Bitmap clBitmap = null;
		try {
			// Failures come back as CLHttpException, so the listener only keeps the reply.
			new CLNonUIHttpConnection().doPost(clImageInfo.imageUrl, clImageInfo.inputData, new IBinaryResponseListener() {
				@Override
				public void onSuccess(byte[] bytes, Object[] arg) {
					byReply[0] = bytes;
				}

				@Override
				public void onFailure(Exception error, int requestCode, Object[] arg) {
				}
			}, null);
			// With no reply the listener never ran, so byReply[0] is still null and decode returns
			// null, which counts as a failure.
			clBitmap = decode(byReply[0], clImageInfo);
		} catch (Exception e) {
			CLLogger.error("Image " + clImageInfo.id + ": " + e.toString());
		}
		final ArrayList<CLImageInfo> arrWaiting;
		synchronized (m_pending) {
			if (clBitmap != null && !m_isShutdown)
				m_cache.put(clImageInfo.id, clBitmap);
			// Removed under the lock, so a request arriving afterwards either hits the cache or
			// starts a new fetch rather than joining a finished list.
			arrWaiting = m_pending.remove(clImageInfo.id);
		}
		if (arrWaiting == null || m_isShutdown)
			return;
		final Bitmap clResult = clBitmap;
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the UI thread because shutdown may come between the post and
				// this run.
				if (m_isShutdown)
					return;
				for (CLImageInfo clInfo : arrWaiting) {
					if (clInfo.listener == null)
						continue;
					// A failure is reported to every waiting request, and nothing is cached, so
					// the next request for the id fetches again.
					if (clResult != null)
						clInfo.listener.onSuccess(clInfo, clResult);
					else
						clInfo.listener.onFailure(clInfo);
				}
			}
		});
	}//fetch

	/**
	 * The reply is the usual envelope {"<Method>Result":{"iResult":1,"sValue":"<base64 PNG/JPEG>"}},
	 * the status read from a nested "Result" when present, as CLResPosCtl.handleResponse does.
	 * Returns null when the server reports no image.
	 */
	private Bitmap decode(byte[] byData, CLImageInfo clImageInfo) {
		if (byData == null)
			return null;
		// The bytes are turned into text with the platform default charset. A reply that is not a
		// JSON object, or lacks the expected wrapper, throws, and fetch logs it as a failure.
		JsonObject clResponseObj = new JsonParser().parse(new String(byData)).getAsJsonObject();
		JsonObject clWrapperObj = (JsonObject) clResponseObj.get(getServiceMethod(clImageInfo.byUrlType) + "Result");
		JsonObject clResultObj = (JsonObject) clWrapperObj.get("Result");
		CLStatusDTO clStatusDTO = new Gson().fromJson(null == clResultObj ? clWrapperObj : clResultObj, CLStatusDTO.class);
		String sImage = clStatusDTO.getMessage();
		// A status of zero or less, or an empty value, means there is no image, and no decoding is
		// tried.
		if (clStatusDTO.getStatusCode() <= 0 || sImage == null || sImage.length() == 0)
			return null;
		byte[] byImage = Base64.decode(sImage, Base64.DEFAULT);
		BitmapFactory.Options clOptions = new BitmapFactory.Options();
		if (clImageInfo.sample) {
			// Halve the size until the longest side is within MAX_SAMPLE_SIDE.
			clOptions.inJustDecodeBounds = true;
			// This pass only fills outWidth and outHeight, without allocating pixels.
			BitmapFactory.decodeByteArray(byImage, 0, byImage.length, clOptions);
			int iSample = 1;
			// Example: 3000 x 2000 gives 3000, 1500 and 750, all over 512, then 375, so the sample
			// size is 8 and the bitmap is 375 x 250.
			while (Math.max(clOptions.outWidth, clOptions.outHeight) / iSample > MAX_SAMPLE_SIDE)
				iSample *= 2;
			clOptions.inJustDecodeBounds = false;
			clOptions.inSampleSize = iSample;
		}
		// Returns null if the bytes are not an image BitmapFactory can read.
		return BitmapFactory.decodeByteArray(byImage, 0, byImage.length, clOptions);
	}//decode

	/**
	 * byUrlType (CLConstants.IImageType) names the service method whose wrapper holds the image.
	 */
	private static String getServiceMethod(byte byUrlType) {
		// Product images and any unknown type use the product request's method name.
		switch (byUrlType) {
		case CLConstants.IImageType.CATEGORY:
			return ERequestTypes.REQ_GET_CATEGORY_IMAGE.getServiceMethod();
		case CLConstants.IImageType.LOGO:
			return ERequestTypes.REQ_COMPANY_LOGO.getServiceMethod();
		default:
			return ERequestTypes.REQ_GET_PROD_IMAGE.getServiceMethod();
		}
	}//getServiceMethod
}//CLRemoteImageCache
