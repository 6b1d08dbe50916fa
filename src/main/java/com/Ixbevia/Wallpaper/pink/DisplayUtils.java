/*
 * Reads two display facts used for grid sizing: the adaptive-columns flag from resources and the
 * display's width in pixels.
 */
package com.Ixbevia.Wallpaper.pink;

import android.content.Context;

public final class DisplayUtils {

    /** Whether grids fit their column count to the view's width, from R.bool.use_adaptive_columns. */
    public static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.use_adaptive_columns);
    }

    /** The display's width in pixels. */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
