/*
 * Keeps decoded photos in one process-wide LruCache whose size is counted in kilobytes. On a miss,
 * getOrLoad hands the caller's ImageLoadTask to the thread pool, and that task later stores its
 * result through put.
 */
package com.mivorio.dev881393.app1054769;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * The app's memory cache of decoded photos, keyed by asset path.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // The size is in kilobytes to match the limit, and the +1 makes every entry count
                // at least 1. Example: a 100×100 ARGB_8888 bitmap is 40000 bytes, which truncates
                // to 39 KB and is counted as 40.
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * Synchronized because ImageLoadTask reaches this from worker threads while screens reach it
     * from the main thread, and both must get the one instance.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** The cached photo at path; when there is none, starts task to load it and answers null. */
    public BitmapDrawable getOrLoad(String path, ImageLoadTask task) {
        BitmapDrawable cached = cache.get(path);
        if (cached == null) {
            // The pool runs loads in parallel. The caller gets null now, and the task shows the
            // photo when it finishes.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
