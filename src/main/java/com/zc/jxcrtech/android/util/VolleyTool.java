/*
 * Keeps one process-wide Volley request queue and an ImageLoader backed by an in-memory bitmap
 * cache. getInstance builds both the first time and returns the same pair afterwards. Images are
 * therefore cached across screens for the life of the process.
 */
package com.zc.jxcrtech.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** One Volley request queue and image loader (with a small memory cache) for the old market screens. */
public class VolleyTool {
	private static VolleyTool instance;
	private final ImageLoader mImageLoader;

	private VolleyTool(Context context) {
		// The application context is used so that the long-lived singleton does not hold on to an
		// Activity.
		RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
		// The cap is counted in bytes through sizeOf: a 100×100 ARGB_8888 bitmap is 400 × 100 =
		// 40000 bytes, so about 100 of them fit in 4 MiB before the least recently used ones are
		// evicted.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Synchronized so two threads cannot build two queues. Only the first caller's context is
	 * used; later arguments are ignored.
	 */
	public static synchronized VolleyTool getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyTool(context);
		}
		return instance;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}
}
