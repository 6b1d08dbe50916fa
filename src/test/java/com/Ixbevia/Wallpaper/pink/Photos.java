/*
 * Supplies what the tests know about the placeholder photos and a wait for background work.
 * `asset` and `shows` take a zero-based index, so index i means photo_(i+1).jpg and COLOURS[i].
 * `asset` reads an asset through `bytes`, so tests can compare copied files byte for byte.
 */
package com.Ixbevia.Wallpaper.pink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What the tests know of the placeholder photos, and a wait for work off the main thread. */
final class Photos {
    static final String FOLDER = "Gallery186381/gallery_897597_759040_186381/";
    /** The solid colour of photo_1.jpg to photo_4.jpg. */
    static final int[] COLOURS = {0xF48FB1, 0x9C27B0, 0x009688, 0xFFC107};

    /**
     * The try-with-resources closes the stream even when reading fails, so callers can pass a
     * freshly opened stream inline.
     */
    static byte[] bytes(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static byte[] asset(Context context, int index) throws IOException {
        return bytes(context.getAssets().open(FOLDER + "photo_" + (index + 1) + ".jpg"));
    }

    /** True when the drawable is a bitmap of photo index's colour, give or take the JPEG's rounding. */
    static boolean shows(Drawable drawable, int index) {
        if (!(drawable instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is sampled, which is enough because each photo is one solid
        // colour.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int expected = COLOURS[index];
        // Each channel must be within 7 of the expected value. For example, COLOURS[0] has red
        // 0xF4 (244), so any decoded red from 237 to 251 passes.
        return Math.abs(Color.red(pixel) - Color.red(expected)) < 8
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 8
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 8;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give the five-second cap. The condition is checked before each
        // round, so one that already holds returns without idling.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more after the loop, so running out of rounds fails with
        // "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
