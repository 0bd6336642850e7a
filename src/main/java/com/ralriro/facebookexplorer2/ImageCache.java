/*
 * Keeps one process-wide cache from picture strings to decoded bitmaps. The list adapters look
 * pictures up here before they start a download.
 */
package com.ralriro.facebookexplorer2;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache extends Application {
	/**
	 * The cache counts entries, not bytes, because sizeOf is not overridden: it holds at most 512
	 * bitmaps and evicts the least recently used one.
	 */
	final static int cacheSize = 512;
    private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize);

    // アプリの作成時に実行される
	@Override
	public void onCreate() {}

	// アプリの終了時に実行される
	@Override
	public void onTerminate() {}

	public static Bitmap getImage(String key) {
        return cache.get(key);
    }

	public static void setImage(String key, Bitmap image) {
        // LruCache rejects null values, so a null image is skipped instead of stored.
        if (image != null) {
        	cache.put(key, image);
        }
    }

	public static void clearCache() {
        cache = null;
        cache = new LruCache<String, Bitmap>(cacheSize);
    }
}
