/*
 * Exercises the photo grid screen Gallery186381 in Robolectric. It covers the toolbar and cell
 * sizing on a fixed display, asynchronous thumbnail loading with the tag guard and the cache, the
 * tap that opens the viewer, and the adapter being dropped on destroy. The Photos helpers wait for
 * background decodes and check which photo a drawable shows.
 */
package com.Ixbevia.Wallpaper.pink;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        // Throws NullPointerException when the position has no bound view holder, for instance
        // when it is off screen.
        return ((Gallery186381.PhotoAdapter.PhotoViewHolder) recycler.findViewHolderForAdapterPosition(position)).thumbnail;
    }

    /**
     * The qualifiers give a 1000x2000 dp display at mdpi, so one dp is one pixel and the numbers
     * below are in pixels.
     */
    @Test
    @Config(qualifiers = "w1000dp-h2000dp-mdpi")
    public void opensWithTitleAndOneSquareCellPerPhotoSizedFromTheDisplay() {
        Gallery186381 activity = Robolectric.buildActivity(Gallery186381.class).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Wallpapers", actionBar.getTitle().toString());
        // The Up bit is clear, matching a grid whose isParentReachable() is false.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        int photos = activity.getResources().getStringArray(R.array.Gallery186381_photo_index_files).length;
        assertEquals(photos, recycler.getAdapter().getItemCount());
        // Every photo has a child view, so all cells fit on this tall display at once.
        assertEquals(photos, recycler.getChildCount());
        // A 1000x2000 display: a third of 1000 gives 3 columns, rounded up to 4 of 250.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Square cells: 1000 px split into 4 columns gives 250 by 250.
        assertEquals(250, thumbnail(recycler, 0).getLayoutParams().width);
        assertEquals(250, thumbnail(recycler, 0).getLayoutParams().height);
        assertTrue(recycler.getItemDecorationAt(0) instanceof SpacingItemDecoration);
        // The gap between the first two cells is the two half spacings that SpacingItemDecoration
        // adds on each side.
        assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
    }

    @Test
    public void eachCellGetsItsOwnPhotoAndARebindTakesItFromTheCache() throws Exception {
        Gallery186381 activity = Robolectric.buildActivity(Gallery186381.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Polls until cell 3 has a drawable before checking cells 0 to 3.
        Photos.idleUntil(() -> thumbnail(recycler, 3).getDrawable() != null);
        for (int i = 0; i < 4; i++) {
            assertTrue("cell " + i, Photos.shows(thumbnail(recycler, i).getDrawable(), i));
            // A cleared tag shows that each load reached its own view and released it.
            assertNull(thumbnail(recycler, i).getTag());
        }

        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
        // Rebinding holder 0 to position 2 finds photo 2 in the cache, so the drawable is set
        // during the bind and the tag cleared without waiting.
        recycler.getAdapter().onBindViewHolder(holder, 2);
        assertTrue(Photos.shows(thumbnail(recycler, 0).getDrawable(), 2));
        assertNull(thumbnail(recycler, 0).getTag());
    }

    @Test
    public void aLoadDoesNotReachAViewWhoseTagNowNamesAnotherPhoto() throws Exception {
        // create() alone is enough, since only the activity's context is needed.
        Gallery186381 activity = Robolectric.buildActivity(Gallery186381.class).create().get();
        CaptionManager cache = CaptionManager.getInstance(activity);
        ImageView view = new ImageView(activity);
        // The tag names another photo, as a recycled view's tag would after being rebound.
        view.setTag(Photos.FOLDER + "photo_2.jpg");
        String path = Photos.FOLDER + "photo_1.jpg";
        assertNull(cache.loadDrawable(path, new ThumbnailLoader(view, path)));
        // A null task polls the cache without starting a decode; the loader's put is what makes
        // this true.
        Photos.idleUntil(() -> cache.loadDrawable(path, null) != null);
        // The finished load met a mismatched tag, so it left the view's drawable and tag
        // untouched.
        assertNull(view.getDrawable());
        assertEquals(Photos.FOLDER + "photo_2.jpg", view.getTag());
    }

    @Test
    public void aTapOpensTheViewerAtThatPosition() {
        Gallery186381 activity = Robolectric.buildActivity(Gallery186381.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery186381_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the tapped position under the index_position extra.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void theGridDropsItsAdapterWhenTheScreenGoesAway() {
        ActivityController<Gallery186381> controller = Robolectric.buildActivity(Gallery186381.class).setup();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        // setup must have inflated the grid as DetachingRecyclerView.
        assertSame(DetachingRecyclerView.class, recycler.getClass());
        assertFalse(recycler.getAdapter() == null);
        controller.pause().stop().destroy();
        // After destroy, the recycler has no adapter.
        assertNull(recycler.getAdapter());
    }
}
