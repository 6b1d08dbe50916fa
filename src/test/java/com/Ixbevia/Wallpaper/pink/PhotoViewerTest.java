/*
 * Exercises the photo viewer Gallery186381_Content in Robolectric. Helpers open it at a position,
 * reach a page's view through the adapter's fragment cache and fetch the toolbar menu. The tests
 * cover the starting page and swiping, and the captions toggle across existing and later pages.
 * They also cover that state surviving recreation, Up to the grid from the detail theme, and the
 * photo's long-press menu.
 */
package com.Ixbevia.Wallpaper.pink;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * ACTION_MAIN only gives the intent an action; the viewer reads the index_position extra.
     */
    static ActivityController<Gallery186381_Content> open(int index) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery186381_Content.class, intent).setup();
    }

    static View page(Gallery186381_Content activity, int index) {
        // Fails with NullPointerException when the adapter holds no page for the index.
        return activity.adapter.fragmentCache.get(index).get().getView();
    }

    static Menu menu(Gallery186381_Content activity) {
        // Idles first so posted work, such as filling the toolbar's menu, has run.
        ShadowLooper.idleMainLooper();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static int captionVisibility(Gallery186381_Content activity, int index) {
        return page(activity, index).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnTheGivenPhotoWithItsTitleAndCaptionAndSwipesToItsNeighbour() throws Exception {
        Gallery186381_Content activity = open(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Teal", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A teal placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // Polls until the background decode has posted the photo to its view.
        Photos.idleUntil(() -> photo.getDrawable() != null);
        assertTrue(Photos.shows(photo.getDrawable(), 2));

        activity.pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        // Page 3 exists only after the looper runs the pager's update for the new item.
        assertEquals("Amber", ((TextView) page(activity, 3).findViewById(R.id.title)).getText().toString());

        Gallery186381_Content withoutExtra = Robolectric.buildActivity(Gallery186381_Content.class).setup().get();
        // Without the extra, the viewer opens on the first photo.
        assertEquals(0, withoutExtra.pager.getCurrentItem());
    }

    @Test
    public void captionsHidesAndShowsTheCaptionOnEveryPage() {
        Gallery186381_Content activity = open(1).get();
        Menu menu = menu(activity);
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share).getIcon());

        // Returns true because the item handled the action. Hiding reaches the current page 1 and
        // its kept neighbours 0 and 2.
        assertTrue(menu.performIdentifierAction(R.id.captions, 0));
        assertEquals(View.GONE, captionVisibility(activity, 1));
        assertEquals(View.GONE, captionVisibility(activity, 0));
        assertEquals(View.GONE, captionVisibility(activity, 2));
        activity.pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        // Page 3 is made after the toggle and takes the hidden state when its view is created.
        assertEquals(View.GONE, captionVisibility(activity, 3));

        // A second toggle shows captions again on every page that has a view.
        menu.performIdentifierAction(R.id.captions, 0);
        assertEquals(View.VISIBLE, captionVisibility(activity, 3));
        assertEquals(View.VISIBLE, captionVisibility(activity, 2));
    }

    @Test
    public void theCaptionStateComesBackAfterRecreation() {
        ActivityController<Gallery186381_Content> controller = open(1);
        controller.get().pager.setCurrentItem(3);
        menu(controller.get()).performIdentifierAction(R.id.captions, 0);
        // Recreation rebuilds the activity and its fragments; both the current item and the hidden
        // caption state must come back.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(3, controller.get().pager.getCurrentItem());
        assertEquals(View.GONE, captionVisibility(controller.get(), 2));
        assertEquals(View.GONE, captionVisibility(controller.get(), 3));
        // One toggle now shows the captions, so the restored state was hidden rather than reset.
        menu(controller.get()).performIdentifierAction(R.id.captions, 0);
        assertEquals(View.VISIBLE, captionVisibility(controller.get(), 3));
    }

    @Test
    public void upReturnsToTheGridFromThePinnedDetailScreen() {
        Gallery186381_Content activity = open(0).get();
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // The detail theme overrides set windowBackground to photoBackground.
        assertEquals(R.color.photoBackground, background.resourceId);
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Wallpapers", actionBar.getTitle().toString());
        // Up shows on the viewer because its parent, the grid, is reachable.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The Up button is the toolbar's ImageButton child; clicking it sends the home item to
            // onOptionsItemSelected.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Up starts the grid and finishes the viewer.
        assertEquals(Gallery186381.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLongPressOnThePhotoOpensTheContextMenu() {
        Gallery186381_Content activity = open(3).get();
        assertTrue(page(activity, 3).findViewById(R.id.photo).performLongClick());
        // Robolectric shows the activity's context menu as an AlertDialog, which the test reads
        // through its shadow.
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals("Photo", dialog.getTitle().toString());
        assertEquals("Set as wallpaper", dialog.getAdapter().getItem(0).toString());
        assertEquals("Share", dialog.getAdapter().getItem(1).toString());
    }
}
