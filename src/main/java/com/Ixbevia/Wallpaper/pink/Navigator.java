/*
 * Starts the given intent from the activity, adding no flags or checks.
 */
package com.Ixbevia.Wallpaper.pink;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
