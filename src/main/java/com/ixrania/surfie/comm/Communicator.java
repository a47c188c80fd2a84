/*
 * Holds one lazily created Volley queue for the whole app. An ImageLoader reads and writes through
 * an in-memory LruCache, and Volley's own disk cache sits below it. removeBitmapFromCache clears
 * an image from both layers.
 */
package com.ixrania.surfie.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, with an image loader whose bitmaps are kept in memory.
 */
public class Communicator {

    private static Communicator sInstance;

    private final RequestQueue mRequestQueue;
    private final LruCache<String, Bitmap> mBitmapCache;
    private final ImageLoader mImageLoader;

    private Communicator(Context context) {
        // The application context keeps the singleton from holding on to any activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // The budget is one eighth of the heap, in kilobytes: a 256 MB maxMemory gives 262144 KB /
        // 8 = 32768 KB. sizeOf also counts in kilobytes, so the units match, and a bitmap under 1
        // KB counts as 0.
        mBitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return mBitmapCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mBitmapCache.put(url, bitmap);
            }
        });
    }

    /**
     * The method is synchronized so that two threads cannot create two instances. The context
     * matters only on the first call.
     */
    public static synchronized Communicator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Communicator(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    public void clearRAMCache() {
        mBitmapCache.evictAll();
    }

    public void clearDiskCache() {
        mRequestQueue.getCache().clear();
    }

    /**
     * Drops every cached size of the image at this url, so it is fetched again.
     */
    public void removeBitmapFromCache(String url) {
        // ImageLoader cache keys put the requested width, height and scale type before the url, so
        // endsWith matches every size of the image. The loop walks a snapshot, because removing
        // entries from the live map while iterating it would fail.
        for (String key : mBitmapCache.snapshot().keySet()) {
            if (key.endsWith(url)) {
                mBitmapCache.remove(key);
            }
        }
        mRequestQueue.getCache().remove(url);
    }
}
