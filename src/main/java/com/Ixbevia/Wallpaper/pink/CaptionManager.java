/*
 * Holds one size-bounded, least-recently-used map from asset path to decoded drawable for the
 * whole application, and starts a ThumbnailLoader on a miss. The loader decodes on a pool thread
 * and writes back through put, so later lookups of that path hit. getInstance swaps in a fresh,
 * empty cache whenever it is asked with a different application context.
 */
package com.Ixbevia.Wallpaper.pink;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's image cache, keyed by asset path and shared by the grid and the photo pages. It holds
 * up to an eighth of the heap, dropping the least recently used images first.
 */
public final class CaptionManager {
    private static CaptionManager instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private CaptionManager(Context context) {
        this.context = context;
        // The budget is in bytes, matching sizeOf. With a 256 MiB heap it is 32 MiB, and a
        // 1000x1000 ARGB_8888 bitmap counts 4,000,000 bytes, so about eight such images fit before
        // the least recently used one is evicted.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    /** One cache for the application that the context belongs to. */
    public static synchronized CaptionManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing application contexts means a new Application, such as a fresh test run
        // creates, never sees drawables decoded under the old one.
        if (instance == null || instance.context != appContext) {
            instance = new CaptionManager(appContext);
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the asset at once. Otherwise starts the task, which decodes
     * the asset off the main thread and puts it here, and returns null.
     */
    public BitmapDrawable loadDrawable(String assetPath, ThumbnailLoader task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null && task != null) {
            // Runs on the pool rather than the serial executor, so several cells decode at once. A
            // task object can be executed only once, so each call needs a new one.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Also null on a miss without a task, which lets callers poll the cache with a null task
        // without starting a decode.
        return drawable;
    }

    Context getContext() {
        return context;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
