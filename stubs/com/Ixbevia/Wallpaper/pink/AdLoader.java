/*
 * Stand-in for the ad service, which is not part of this build: it loads and shows no ad, and
 * leaves the ad container empty and hidden.
 */
package com.Ixbevia.Wallpaper.pink;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.Ixbevia.Wallpaper.pink.ads.AdConfig;

public final class AdLoader {

    public static void loadAds(Activity activity, LinearLayout adLayout) {
        load(activity, adLayout, null);
    }

    public static void load(Activity activity, LinearLayout adLayout, AdConfig config) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
