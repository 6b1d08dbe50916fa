/*
 * Answers two wallpaper questions through the WallpaperManager of the stored application context,
 * and returns false on SDKs too old to have the query. Both read AndromoApplication's static
 * context, so AndromoApplication.onCreate must have run first.
 */
package com.Ixbevia.Wallpaper.pink;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device and its user allow for wallpapers, on the SDKs that can tell.
 */
public final class DeviceChecks {

    /** True when the device cannot take a wallpaper. */
    public static boolean isWallpaperUnsupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !WallpaperManager.getInstance(AndromoApplication.getAppContext()).isWallpaperSupported();
        }
        return false;
    }

    /** True when the user may not set a wallpaper. */
    public static boolean isRestricted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !WallpaperManager.getInstance(AndromoApplication.getAppContext()).isSetWallpaperAllowed();
        }
        return false;
    }
}
