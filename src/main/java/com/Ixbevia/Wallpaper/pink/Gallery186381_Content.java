/*
 * Shows the bundled asset images as a swipeable pager and lets the user set the current image as
 * wallpaper or share it. onCreate builds a PhotoPagerAdapter that turns each entry of the
 * photo_files array into a PhotoViewerFragment, and the page-change callbacks push the shared
 * captionsVisible flag into the fragments as they appear. A wallpaper request runs from a menu or
 * context-menu item through ensureStoragePermission, possibly onRequestPermissionsResult, and then
 * setAsWallpaper. setAsWallpaper either streams the asset straight into WallpaperManager or copies
 * it to public storage, resolves a MediaStore Uri and opens an ACTION_ATTACH_DATA chooser.
 * wallpaperPending links a direct wallpaper write to WallpaperChangedReceiver, which is registered
 * in onCreate and unregistered in onDestroy and shows the success toast.
 */
package com.Ixbevia.Wallpaper.pink;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Ixbevia.Wallpaper.pink.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery186381_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so every instance of this activity shares one checker; isParentReachable queries it
	 * with the "material" key.
	 */
	private static AndromoActivity.ParentReachabilityChecker parentChecker = new AndromoActivity.ParentReachabilityChecker();

    int selectedIndex = -1;
    /**
     * When true, onCreate jumps the pager to the page given by the "index_position" intent extra.
     */
    private boolean restorePosition = true;

    /**
     * Computed once per instance. It is false on devices DeviceChecks reports as restricted, which
     * hides the wallpaper menu entries and turns setAsWallpaper into a no-op.
     */
    private boolean wallpaperEnabled = true && !DeviceChecks.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Starts from captionsEnabled. onCreate and onRestoreInstanceState overwrite it from the
     * "CaptionState" saved key, and the captions menu item toggles it.
     */
    private boolean captionsVisible = captionsEnabled;

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared by
     * WallpaperChangedReceiver. The success toast therefore appears only for wallpaper changes
     * this activity started itself; an IOException resets it to false.
     */
    private boolean wallpaperPending = false;
    private CaptionManager captionManager = null;
    /**
     * Always 2 once ensureStoragePermission has run. onRequestPermissionsResult matches the
     * literal 2, so the two must stay equal.
     */
    private int storagePermissionRequestCode;

    private Uri saveImageToStorage(int position, boolean wallpaperEnabled) {
        String photoPath = getPhotoPath(position);
        String photoFileUrl = null;
        Uri photoFileUri = null;
        File photoFile = null;

        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String fileName = photoUri.getLastPathSegment();
                String filePrefix = fileName;
                // Takes the extension from the last dot of the asset's file name, so
                // "pics/rose.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // On the wallpaper route the saved copy is always named with the "wallpaper"
                // prefix and the source extension, so rose.png is saved as wallpaper.png, or as
                // wallpaper1.png if that name is taken.
                if (wallpaperEnabled) {
                    if ((fileName == null) || ("".equals(fileName))) {
                        filePrefix = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        filePrefix = "wallpaper";
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        filePrefix = "image";
                        fileExtension = ".jpg";
                    }
                }
                File localFolder;
                // Before API 8 the public Pictures directory getter does not exist, so the same
                // location is built by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    localFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Blackpink wallpaper");
                } else {
                    localFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Blackpink wallpaper");
                }
                if (!localFolder.exists()) {
                    // mkdirs also creates any missing parent folders.
                    localFolder.mkdirs();
                }
                String outputPath = localFolder.getAbsolutePath();
                if (outputPath != null) {
                    photoFileUrl = buildUniqueFileUri(outputPath, filePrefix, fileExtension);
                }
                if (photoFileUrl != null) {
                    photoFileUri = Uri.parse(photoFileUrl);
                    if (photoFileUri != null) {
                        photoFile = new File(photoFileUri.getPath());
                    }
                }
                // photoFile stays null unless a unique name was built and parsed, and in that case
                // nothing is copied.
                if (photoFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // APK. Otherwise it throws an IOException, and the catch block below
                        // deletes the target and shows a toast.
                        AssetFileDescriptor imageAsset = getResources().getAssets().openFd(photoPath);

                        copyAssetToFile(imageAsset, photoFile);
                        // The scan broadcast lets the new file appear in MediaStore, where
                        // setAsWallpaper looks it up by path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoFileUri);
                        sendBroadcast(mediaScanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        photoFile.delete();
                        Toast.makeText(Gallery186381_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return photoFileUri;
    }

    private static String buildUniqueFileUri(String folderPath, String filePrefix, String fileSuffix) {
        String fileName = filePrefix + fileSuffix;
        File file = new File(folderPath, fileName);
        int i = 0;
        while (file.exists()) {
            fileName = filePrefix + ++i + fileSuffix;
            file = new File(folderPath, fileName);
        }
        return "file://" + folderPath + File.separator + fileName;
    }

    /**
     * Goes straight to setAsWallpaper for the current page when write access is already granted.
     * Otherwise it requests the permission, first showing a rationale dialog if Android asks for
     * one, and the grant comes back through onRequestPermissionsResult. Choosing Cancel in the
     * dialog, or denying the request, ends the flow without any message.
     */
    private void ensureStoragePermission() {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Android returns true here after an earlier denial where the user did not choose
            // "don't ask again", which is when the explanation is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery186381_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // Uses the literal 2, the same value stored in storagePermissionRequestCode above.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Supplies one PhotoViewerFragment per asset. fragmentCache maps each position to a weak
     * reference to the fragment last instantiated there. This lets the captions toggle reach
     * fragments that are still alive off screen without keeping them from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // The superclass removes the fragment and keeps its saved state. Clearing the weak
            // reference empties the cache entry but leaves its key in the map.
            super.destroyItem(viewGroup, position, object);
            WeakReference<Fragment> weakReference = fragmentCache.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reads the same array as getItem and getPhotoPath, so page indexes and asset indexes
            // always match.
            String[] photoFiles = getResources().getStringArray(R.array.Gallery186381_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                // The titles and captions arrays are indexed with the same position, so each must
                // have at least as many entries as photo_files.
                String[] photoFiles = resources.getStringArray(R.array.Gallery186381_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery186381_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery186381_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The asset folder prefix must match the one in getPhotoPath, because saving,
                    // sharing and wallpaper all rebuild the path from the index.
                    Fragment photoFragment = PhotoViewerFragment.newInstance("Gallery186381/gallery_897597_759040_186381/" + photoFiles[position],
                            photoTitles[position],
                            photoCaptions[position],
                            captionsVisible,
                            captionManager);
                    return photoFragment;
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            // FragmentStatePagerAdapter returns the fragment already added for this position, or
            // calls getItem to create one. updateFragmentAt relies on this to fetch a page's
            // fragment.
            Object item = super.instantiateItem(viewGroup, position);
            if (item != null) {
                // The cast holds because getItem only creates PhotoViewerFragment instances.
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = fragmentCache.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                // Replaces any earlier reference for this position, so the cache always points at
                // the latest fragment shown there.
                fragmentCache.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Pushes the caption flag into one page's fragment and silently skips indexes outside
     * 0..count-1. Because it goes through instantiateItem, a page that has no fragment yet gets
     * one created.
     */
    private void updateFragmentAt(int pageIndex, boolean captionsVisible, boolean requestRender) {
        if (pageIndex >= 0 && pageIndex < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, pageIndex);
            if (fragment != null) {
                fragment.setCaptionVisible(captionsVisible, requestRender);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updates the page at position and the page after it; a position + 1 past the end is
        // dropped by updateFragmentAt.
        updateFragmentAt(position, captionsVisible, false);
        // Both updates pass requestRender = false because this runs on every scroll frame.
        updateFragmentAt(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Covers a jump to a page without a scroll, such as the setCurrentItem call in onCreate.
        updateFragmentAt(position, captionsVisible, false);
    }

    PhotoViewPager pager;
    PhotoPagerAdapter adapter;

    /**
     * Copies the asset to the file in 8 KB chunks and closes both streams in the finally block.
     * Any IOException is printed and rethrown, so saveImageToStorage's handler runs.
     */
    private static void copyAssetToFile(AssetFileDescriptor imageAsset, File photoFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(imageAsset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(photoFile));
            int bytesRead = 0;
            // read returns -1 at the end of the stream and may fill less than the whole buffer, so
            // only bytesRead bytes are written each time.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds a chooser around an ACTION_SEND image/jpeg intent. The intent's stream extra is a
     * content Uri served by the app's asset file provider for this page's asset path. Returns null
     * when sharing is disabled or the index has no asset path.
     */
    private Intent createShareIntent(int photoIndex) {
        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = null;
            if (shareEnabled) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.Ixbevia.Wallpaper.pink.provider.FileAssetProvider/"
                                        + photoPath));
                } else {
                    sendIntent = null;
                }
                shareIntent = sendIntent;
            }
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a page index to its asset path. For example, index 0 with photo_files[0] = "a.jpg"
     * gives the gallery folder prefix followed by "a.jpg". A negative index, an index past the end
     * or an empty array entry gives "".
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        Resources resources = getResources();
        String[] photoFiles;
        photoFiles = resources.getStringArray(R.array.Gallery186381_photo_files);
        boolean canUsePhotoPath = (position >= 0 && position < photoFiles.length
                && !"".equals(photoFiles[position]));
        if (canUsePhotoPath) {
            photoPath = "Gallery186381/gallery_897597_759040_186381/" + photoFiles[position];
        }
        return photoPath;

    }

    /**
     * Has two routes. Below API 9, when FallbackHelper is available, the asset is streamed
     * directly into WallpaperManager. Otherwise the image is copied to shared storage and handed
     * to another app through an ACTION_ATTACH_DATA chooser. Nothing happens when wallpaperEnabled
     * is false or the index has no asset path.
     */
    private void setAsWallpaper(int photoViewIndex) {
        String filePath = "";

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !FallbackHelper.isUnavailable()) {
                filePath = getPhotoPath(photoViewIndex);
                if (filePath != "") {
                    InputStream is;
                    try {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // caused by the write finds the flag already true.
                        wallpaperPending = true;

                        is = getResources().getAssets().open(filePath);
                        try {
                            // The asset stream is closed in the finally block whether setStream
                            // succeeds or throws.
                            WallpaperManager.getInstance(Gallery186381_Content.this).setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // A failed open or write means no wallpaper change is expected, so the
                        // flag is cleared and an error toast is shown instead.
                        wallpaperPending = false;
                        Toast.makeText(Gallery186381_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                if (wallpaperEnabled) {
                    filePath = getPhotoPath(photoViewIndex);
                    if (filePath != "") {

                        // Copying to public storage first gives other apps a real file that they
                        // can read through MediaStore.
                        Uri imageUri = saveImageToStorage(photoViewIndex, wallpaperEnabled);
                        File imageFile = new File(imageUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();
                        String columnNameId = MediaStore.Images.Media._ID;
                        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path.
                        Cursor cursor = getContentResolver().query(contentUri,
                                new String[] {
                                        columnNameId
                                },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] {
                                        imagePath
                                },
                                null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // A match becomes a content Uri ending in the row id, for example
                            // .../images/media/42 for id 42.
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // The media scan started in saveImageToStorage runs asynchronously and
                            // may not have indexed the file yet, so a row is inserted directly if
                            // the copy exists.
                            if (imageFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, imagePath);
                                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } else {
                                // A missing copy means the save failed, and no chooser is shown.
                                contentUri = null;
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (contentUri != null) {
                            // ACTION_ATTACH_DATA lets the user pick an app that uses the image,
                            // for example as wallpaper. The grant flags let that app open the
                            // content Uri.
                            Intent imageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            imageIntent.setDataAndType(contentUri, "image/*");
                            imageIntent.putExtra("mimeType", "image/*");
                            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imageIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooserIntent = Intent.createChooser(imageIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK makes the chooser start in a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // When no app can take the image, FallbackHelper gets the first
                                // chance to handle it. Otherwise the asset is written straight to
                                // WallpaperManager, as on the pre-API-9 route.
                                if (FallbackHelper.canHandle()) {
                                    FallbackHelper.handle(Gallery186381_Content.this);
                                } else {
                                    try {
                                        if (filePath != "") {

                                            InputStream is;
                                            try {
                                                // Same ordering as the direct route: the flag must
                                                // be true before setStream triggers the broadcast.
                                                wallpaperPending = true;

                                                is = getResources().getAssets().open(filePath);

                                                try {
                                                    WallpaperManager.getInstance(Gallery186381_Content.this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();

                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery186381_Content.this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery186381_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts and passes any other
     * style through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        final int ret = super.getDetailOverridesResId();
        if (ret == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        if (ret == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        return ret;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Lists the activities treated as this screen's parents.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed with no action, and any other id goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int currentIndex = pager.getCurrentItem();
        // ViewPager reports -1 only in unusual cases, and then the superclass handles the item.
        if (currentIndex == -1) {
            return super.onContextItemSelected(item);
        }
        final int groupId = item.getGroupId();
        switch (groupId) {
            case 1:
                if (wallpaperEnabled) {
                    // Permission handling leads on to setAsWallpaper for the current page.
                    ensureStoragePermission();
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    final Intent shareIntent = createShareIntent(currentIndex);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery186381_activity_title);

        // The saved value defaults to true when the key is absent. A fresh start uses
        // captionsEnabled.
        captionsVisible = savedInstanceState != null
                ? savedInstanceState.getBoolean("CaptionState", true)
                : captionsEnabled;
        // Must be set before the pager creates fragments, because getItem passes captionManager to
        // every new PhotoViewerFragment.
        captionManager = CaptionManager.getInstance(Gallery186381_Content.this);

        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Needed for the success toast. It is paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the current screen. At density 2.0 this gives 32 px between
        // pages.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            int index = -1;
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // Jumps without animation. onPageSelected then applies the caption state to that
                // page.
                pager.setCurrentItem(index, false);
            }
        }
        // Loads the content-screen ad into contentAdLayout. onDelayedAdLoad repeats the same call.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    /**
     * Each entry uses its group id, not its item id, to tell onContextItemSelected which action
     * was picked.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes the inflated captions and wallpaper items when those features are off. The share
     * action is added in code with the R.id.share id so that onOptionsItemSelected routes it.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            final MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    /**
     * The captions toggle redraws the current page at once with requestRender = true and updates
     * the other cached fragments without a redraw. Pages whose fragments were collected pick up
     * the new flag when getItem recreates them, because getItem reads captionsVisible.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.captions:
            {
                captionsVisible = !captionsVisible;
                final int currentIndex = pager.getCurrentItem();
                updateFragmentAt(currentIndex, captionsVisible, true);
                // Walks every index, since fragmentCache may hold live fragments for any page the
                // pager has not destroyed yet.
                for (int i = 0; i < adapter.getCount(); ++i) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> reference = adapter.fragmentCache.get(i);
                    if (reference != null) {
                        cachedFragment = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;

                    if (i != currentIndex) {
                        if (fragment != null) {
                            fragment.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper:
            {
                // Takes the same permission path as the wallpaper context-menu entry.
                ensureStoragePermission();
                return true;
            }
            case R.id.share:
            {
                final Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Code 2 comes from ensureStoragePermission. An empty grantResults array, as after an
     * interrupted request, is treated as not granted and ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // if permission granted.
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same "CaptionState" key written in onSaveInstanceState, with the same
            // default of true as onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the caption toggle so a recreated activity keeps it. onCreate and
            // onRestoreInstanceState read it back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fires for any wallpaper change on the device. It shows the success toast only while the
     * outer activity's wallpaperPending flag is set, then clears the flag so a later change from
     * elsewhere stays silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected void setContentView() {
        // The layout must provide the pager and contentAdLayout views that onCreate looks up by
        // id.
        setContentView(R.layout.photo_main);
    }
}
