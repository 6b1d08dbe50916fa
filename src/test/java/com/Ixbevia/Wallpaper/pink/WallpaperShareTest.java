/*
 * Robolectric tests of setting a photo as wallpaper and sharing it, from the photo viewer
 * (Gallery186381_Content, opened through PhotoViewerTest) and from the grid (Gallery186381,
 * through a long-press menu). Each test grants or withholds WRITE_EXTERNAL_STORAGE and fires a
 * menu item. It then checks the copy written under Pictures/"Blackpink wallpaper", the paths held
 * by a LegacyMediaStore registered under the MediaStore authority, and the chooser the activity
 * started. Further tests cover the permission rationale and request code 2, the direct
 * WallpaperManager path with its toast, and the FileAssetProvider's content URIs.
 */
package com.Ixbevia.Wallpaper.pink;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    /**
     * The folder where copies are expected. Some tests assert that it was never created when
     * nothing should be written.
     */
    private File folder;
    /**
     * The tests preload and read its paths list. They expect a row's id to be its one-based place
     * in that list, as the URIs ending in "1" and "2" below show.
     */
    private LegacyMediaStore mediaStore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Blackpink wallpaper");
        // Registering the provider anew before each test gives every test its own paths list. The
        // first test relies on that list starting empty.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Long-presses the grid cell and picks the context menu's item. */
    private static void pickFromGrid(Gallery186381 activity, int position, int item) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }

    /**
     * Each call consumes one started activity. A test that expects a particular intent must first
     * clear any earlier ones.
     */
    private static Intent chooserTarget(Activity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItsMediaStoreUri() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // Index 2 is photo_3.jpg. The folder is empty, so the copy takes the plain name
        // wallpaper.jpg and gets row 1.
        Gallery186381_Content activity = PhotoViewerTest.open(2).get();
        PhotoViewerTest.menu(activity).performIdentifierAction(R.id.set_as_wallpaper, 0);

        File copy = new File(folder, "wallpaper.jpg");
        assertArrayEquals(Photos.asset(app, 2), Photos.bytes(new FileInputStream(copy)));
        // Exactly one path was recorded, so the app inserted a single row for its copy.
        assertEquals(List.of(copy.getAbsolutePath()), mediaStore.paths);
        Intent target = chooserTarget(activity, Intent.ACTION_ATTACH_DATA);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), target.getData());
    }

    @Test
    public void fromTheGridANewCopyTakesTheNextFreeNameAndAnIndexedRowIsReused() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        folder.mkdirs();
        // An empty file is enough to occupy the name.
        new FileOutputStream(new File(folder, "wallpaper.jpg")).close();
        File copy = new File(folder, "wallpaper1.jpg");
        mediaStore.paths.addAll(List.of("other.jpg", copy.getAbsolutePath()));
        Gallery186381 activity = Robolectric.buildActivity(Gallery186381.class).setup().get();
        pickFromGrid(activity, 1, 0);

        assertArrayEquals(Photos.asset(app, 1), Photos.bytes(new FileInputStream(copy)));
        assertEquals(2, mediaStore.paths.size());
        Intent target = chooserTarget(activity, Intent.ACTION_ATTACH_DATA);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), target.getData());
    }

    @Test
    public void withoutPermissionTheRationaleAsksAndAGrantResumesForTheSamePhoto() throws Exception {
        // Forcing the rationale means a dialog comes before any permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery186381 activity = Robolectric.buildActivity(Gallery186381.class).setup().get();
        pickFromGrid(activity, 3, 0);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) rationale).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs any work posted by the click, so the null check proves that declining made
        // no request.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        pickFromGrid(activity, 3, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Nothing is written before the grant.
        assertFalse(folder.exists());
        // Cleared here so that the chooserTarget call below sees only the intent started after the
        // grant.
        shadowOf(activity).clearNextStartedActivities();

        // The shadow grant comes before the callback, so any permission check the activity makes
        // on resuming passes.
        shadowOf(app).grantPermissions(WRITE);
        // Delivers the grant directly, with the same request code 2 the activity used.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        chooserTarget(activity, Intent.ACTION_ATTACH_DATA);
        // photo_4.jpg (index 3) is the photo picked before the request, so the pending photo was
        // kept across it.
        assertArrayEquals(Photos.asset(app, 3), Photos.bytes(new FileInputStream(new File(folder, "wallpaper.jpg"))));
    }

    @Test
    public void aDeniedOrEmptyResultSetsNothing() {
        // Without a grant, the menu item requests the permission instead of copying.
        Gallery186381_Content activity = PhotoViewerTest.open(0).get();
        PhotoViewerTest.menu(activity).performIdentifierAction(R.id.set_as_wallpaper, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty result must not count as a grant, just as a denial does not.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(folder.exists());
    }

    @Test
    public void withNoChooserAppThePickerOrTheDirectSetRunsAndOnlyThatSetShowsTheToast() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With activity checking on, a start with no resolving activity fails, which pushes the
        // app onto its direct WallpaperManager path.
        shadowOf(app).checkActivities(true);
        Gallery186381_Content activity = PhotoViewerTest.open(1).get();
        // A wallpaper change the app did not make shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());

        PhotoViewerTest.menu(activity).performIdentifierAction(R.id.set_as_wallpaper, 0);
        // The system wallpaper has photo_2.jpg's colour (index 1), so the direct set used the
        // photo being viewed.
        assertTrue(Photos.shows(new android.graphics.drawable.BitmapDrawable(app.getResources(),
                shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)), 1));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts after one set still give exactly one toast, so the toast belongs
        // to the app's own set and shows once.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Once an activity resolves for ACTION_SET_WALLPAPER, the same menu item starts that
        // picker instead of setting the wallpaper directly.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        PhotoViewerTest.menu(activity).performIdentifierAction(R.id.set_as_wallpaper, 0);
        // The picker intent is started as is, not wrapped in a chooser.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperItemsAreOffWhereTheUserMayNotSetOne() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        // Only setting is disallowed here; wallpaper support itself is unchanged until later in
        // this test.
        shadowOf(wallpaperManager).setIsSetWallpaperAllowed(false);
        Gallery186381_Content activity = PhotoViewerTest.open(0).get();
        assertNull(PhotoViewerTest.menu(activity).findItem(R.id.set_as_wallpaper));
        PhotoViewerTest.page(activity, 0).findViewById(R.id.photo).performLongClick();
        // One entry is left in the long-press dialog, so the wallpaper entry was dropped from it
        // as well as from the menu.
        assertEquals(1, shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getAdapter().getCount());

        // isWallpaperUnsupported stays false while setting is merely disallowed. It turns true
        // only once support itself is switched off.
        assertFalse(DeviceChecks.isWallpaperUnsupported());
        shadowOf(wallpaperManager).setIsWallpaperSupported(false);
        assertTrue(DeviceChecks.isWallpaperUnsupported());
    }

    @Test
    public void shareSendsTheProviderUriOfThePhoto() {
        // The expected URI is the provider authority followed by the asset path. Index 1 opens
        // photo_2.jpg.
        Uri expected = Uri.parse("content://com.Ixbevia.Wallpaper.pink.provider.FileAssetProvider/" + Photos.FOLDER + "photo_2.jpg");
        Gallery186381_Content viewer = PhotoViewerTest.open(1).get();
        PhotoViewerTest.menu(viewer).performIdentifierAction(R.id.share, 0);
        Intent target = chooserTarget(viewer, Intent.ACTION_SEND);
        assertEquals("image/jpeg", target.getType());
        assertEquals(expected, target.getParcelableExtra(Intent.EXTRA_STREAM));

        Gallery186381 grid = Robolectric.buildActivity(Gallery186381.class).setup().get();
        // Item 1 of the grid's menu must send the same URI as the viewer's share item.
        pickFromGrid(grid, 1, 1);
        assertEquals(expected, chooserTarget(grid, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theProviderServesTheAssetAndRefusesAMissingOne() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://com.Ixbevia.Wallpaper.pink.provider.FileAssetProvider/" + Photos.FOLDER + "photo_3.jpg");
        // Index 2 is photo_3.jpg, the file named in the URI.
        byte[] photo = Photos.asset(app, 2);
        assertArrayEquals(photo, Photos.bytes(resolver.openInputStream(uri)));
        assertArrayEquals(photo, Photos.bytes(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            // _size is the asset's full length in bytes.
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            // _data holds only the file name, not a filesystem path.
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        }

        Uri missing = Uri.parse("content://com.Ixbevia.Wallpaper.pink.provider.FileAssetProvider/none.jpg");
        try {
            // An asset that does not exist must surface as FileNotFoundException and not as
            // another IOException.
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}
