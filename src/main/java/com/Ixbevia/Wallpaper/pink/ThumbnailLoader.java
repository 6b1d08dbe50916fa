/*
 * Runs one asset decode as an AsyncTask that CaptionManager.loadDrawable starts on a miss.
 * doInBackground opens and decodes the asset on a pool thread and stores the drawable in the
 * shared cache; onPostExecute then puts it on the view on the main thread. Storing comes first, so
 * the cache gains the image even when the view has moved on to another path.
 */
package com.Ixbevia.Wallpaper.pink;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread and caches it. The drawable goes on the view only while
 * the view's tag still holds this path, so a recycled view never shows another cell's photo; the
 * tag is then cleared.
 */
public class ThumbnailLoader extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final CaptionManager imageCache;

    public ThumbnailLoader(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Resolved through the view's context, so it is the same cache the caller used for the
        // same application.
        this.imageCache = CaptionManager.getInstance(imageView.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        InputStream inputStream = null;
        try {
            inputStream = imageCache.getContext().getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // Undecodable data yields null and nothing is cached, so a later lookup of this path
            // starts a new decode.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(imageCache.getContext().getResources(), bitmap);
            imageCache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // Calling equals on the path accepts a null tag and returns false, so a view already
        // cleared by a cache hit is left alone.
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
