/*
 * Checks two set-up facts in Robolectric. The first is that ColumnGridLayoutManager fits its span
 * count to the recycler's width, both when attached to a laid-out view and when the width only
 * arrives later. The second is that Glide's singleton is built with ARGB_8888 decoding.
 */
package com.Ixbevia.Wallpaper.pink;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ColumnsAndGlideTest {

    /** A recycler twice as wide as the display, in a started activity. */
    private static RecyclerView wideRecycler(Activity activity) {
        RecyclerView recycler = new RecyclerView(activity);
        FrameLayout frame = new FrameLayout(activity);
        // Doubling the width doubles the columns that fit, from the requested 2 to 4.
        int width = 2 * DisplayUtils.getDisplayWidth(activity);
        frame.addView(recycler, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));
        // Setting the frame as content attaches the recycler; it is measured only when the looper
        // runs the layout pass.
        activity.setContentView(frame);
        return recycler;
    }

    @Test
    public void theSpanCountFitsTheViewsWidthNowOrOnceItHasOne() {
        // The desired 2 columns are half the display wide; a view twice that wide fits 4.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView laidOut = wideRecycler(activity);
        // Idling runs that layout pass, so this recycler already has its width when the manager is
        // attached.
        ShadowLooper.idleMainLooper();
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        laidOut.setLayoutManager(manager);
        assertEquals(4, manager.getSpanCount());

        RecyclerView fresh = wideRecycler(activity);
        ColumnGridLayoutManager later = new ColumnGridLayoutManager(activity, 2);
        fresh.setLayoutManager(later);
        // Not laid out yet, so the manager keeps the requested count of 2.
        assertEquals(2, later.getSpanCount());
        ShadowLooper.idleMainLooper();
        // The layout pass supplies the width, and the count is refitted to 4.
        assertEquals(4, later.getSpanCount());
    }

    @Test
    public void glideAppliesTheModuleNamedInTheManifest() throws Exception {
        // Glide.get builds the singleton on first use, applying the modules it finds.
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Reads Glide's private decodeFormat field by reflection, so this check depends on that
        // field keeping its name.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(glide));
    }
}
