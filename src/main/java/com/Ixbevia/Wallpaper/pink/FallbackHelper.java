/*
 * Resolves and starts the system wallpaper picker, reached through ACTION_SET_WALLPAPER. Every
 * query resolves the intent anew through the stored application context's package manager.
 * canHandle is the same as isAvailable, forceChooser is true exactly when no picker resolves, and
 * handle is start.
 */
package com.Ixbevia.Wallpaper.pink;

import android.app.Activity;
import android.content.Intent;

/**
 * The fallback for when no app takes the "set as" chooser: the system's wallpaper picker.
 */
public final class FallbackHelper {

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }

    /** True when an activity takes the wallpaper picker intent. */
    public static boolean isAvailable() {
        return pickerIntent().resolveActivity(AndromoApplication.getAppContext().getPackageManager()) != null;
    }

    public static boolean canHandle() {
        return isAvailable();
    }

    public static boolean isUnavailable() {
        return !isAvailable();
    }

    public static boolean forceChooser() {
        return isUnavailable();
    }

    public static void start(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing resolves, so check
        // isAvailable() first.
        activity.startActivity(pickerIntent());
    }

    public static void handle(Activity activity) {
        start(activity);
    }
}
