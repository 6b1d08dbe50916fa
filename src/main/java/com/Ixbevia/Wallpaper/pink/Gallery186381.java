/*
 * Shows bundled asset images as a grid and lets the user open one, set one as the wallpaper or
 * share it. onCreate sizes square cells from the display, picks the layout manager and gives a
 * PhotoAdapter the cell size and this activity as click listener. Each cell's view holder reports
 * taps to onItemClick and builds a context menu whose group id picks the action and whose item id
 * is the adapter position. The wallpaper action checks the storage-write permission first, keeping
 * the position in selectedPosition so onRequestPermissionsResult can resume it. A
 * wallpaper-changed receiver reads the shared wallpaperPending flag to decide whether to show a
 * success toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery186381 extends AndromoActivity implements ItemClickListener {
    /**
     * Created in onCreate only when the layout has a recycler view, so it stays null otherwise.
     */
    PhotoAdapter adapter;
    /**
     * -1 means no id has been assigned yet; onCreate fills it once from IdProvider.
     */
    int galleryId = -1;
    /**
     * itemSize and spanCount are derived from the display in onCreate. layoutType starts as grid,
     * so onCreate builds a GridLayoutManager. selectedPosition and permissionRequestCode carry the
     * chosen item and the request code across the asynchronous permission request.
     */
    private int itemSize = 0, spanCount = 0, layoutType = layout_type_grid, selectedPosition, permissionRequestCode;
    private int lastIndex = -1;
    /**
     * Set only just before a direct WallpaperManager write, and cleared on failure or by the
     * receiver. A 'set as' chooser launch never sets it.
     */
    private boolean wallpaperPending = false;
    /**
     * Static, so the view holders of the static nested adapter can read them. canSetWallpaper is
     * fixed once per process from the device check.
     */
    private static boolean canShare = true, canSetWallpaper = !DeviceChecks.isWallpaperUnsupported();
    /**
     * permission_setwallpaper is also the permission request code that onRequestPermissionsResult
     * matches.
     */
    private final static int layout_type_linear = 0, layout_type_grid = 1, permission_setwallpaper = 2;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private final static ParentReachabilityChecker parentChecker = new ParentReachabilityChecker();

    /**
     * Maps a position to an asset path under the gallery folder, or to an empty string when the
     * array entry is empty. An index outside the array throws ArrayIndexOutOfBoundsException. It
     * reads photo_files, while the adapter reads photo_index_files, so positions only match if
     * both arrays list items in the same order.
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] sourceFiles = getResources().getStringArray(R.array.Gallery186381_photo_files);
        if (!"".equals(sourceFiles[index])) {
            path = "Gallery186381/gallery_897597_759040_186381/" +  sourceFiles[index];
        }
        return path;
    }

    private Uri prepareImageUri(int index, boolean forWallpaper) {
        String sourcePath = getPhotoPath(index);
        if (sourcePath != "") {
            Uri sourceUri = Uri.parse(sourcePath);
            if (sourceUri != null) {
                String baseName = sourceUri.getLastPathSegment();
                // The extension keeps its dot, e.g. photo.png gives .png.
                String extension = baseName.substring(baseName.lastIndexOf("."));
                if (forWallpaper) {
                    if ((baseName != null) && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if ((baseName == null) || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }
                File storageDir;
                // Before API 8 the public-directory accessor does not exist, so the same path is
                // assembled by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Blackpink wallpaper");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Blackpink wallpaper");
                }
                // The folder is created on first use so the copy has somewhere to go.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                String storagePath = storageDir.getAbsolutePath();
                String fileUrl = null;
                if (storagePath != null) {
                    fileUrl = buildUniqueFileUrl(storagePath, baseName, extension);
                }
                Uri fileUri = null;
                File file = null;
                if (fileUrl != null) {
                    fileUri = Uri.parse(fileUrl);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(sourcePath), file);
                        // Asks the media scanner to index the new file so it shows in galleries
                        // and can be found through MediaStore.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(Gallery186381.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    private static String buildUniqueFileUrl(String dir, String fileName, String extension) {
        int count = 0;
        String fullName = fileName + extension;
        File file = new File(dir, fullName);
        while (file.exists()) {
            count++;
            fullName = fileName + count + extension;
            file = new File(dir, fullName);
        }
        return "file://" + dir + File.separator + fullName;
    }

    /**
     * Streams the asset into the target file in 8 KB chunks. Closing the buffered output flushes
     * its last bytes, so an IOException from the close is rethrown and the caller treats the copy
     * as failed.
     */
    private static void copyAsset(AssetFileDescriptor sourceFd, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            int count;
            final int buffer = 8192;
            byte[] byteBuffer = new byte[buffer];
            inputStream = new BufferedInputStream(sourceFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            while ((count = inputStream.read(byteBuffer)) != -1) {
                outputStream.write(byteBuffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Opens the detail activity at the tapped position. The class is loaded by name, so if it
     * cannot be found the tap does nothing. CLEAR_TOP reuses an instance already on the back stack
     * instead of stacking a new one. The index may be RecyclerView.NO_POSITION and is passed on
     * unchanged.
     */
    @Override
    public final void onItemClick(int index) {
        Class contentClass;
        try {
            contentClass = Class.forName("com.Ixbevia.Wallpaper.pink.Gallery186381_Content");
            Intent contentIntent = new Intent(Gallery186381.this, contentClass);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", index);
            Navigator.launch(Gallery186381.this, contentIntent);
        } catch (ClassNotFoundException e) {
            // Content activity not available
        }
    }

    /**
     * Gets every wallpaper change while registered, but toasts and clears the flag only when a
     * direct write from this screen is pending.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Takes one of two routes. Before Gingerbread, unless FallbackHelper forces a chooser, the
     * asset is streamed straight into WallpaperManager. Otherwise the asset is copied to public
     * storage, given a MediaStore content Uri and offered to a 'set as' chooser. If no app handles
     * the chooser, FallbackHelper starts when available, and the direct write is used when it is
     * not.
     */
    private void setWallpaper(int id)
    {
        if (!canSetWallpaper)
            return;
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!FallbackHelper.forceChooser())) {
            String photoPath = getPhotoPath(id);
            if (photoPath != "") {
                try {
                    // Raised before the write so the receiver treats the change broadcast that
                    // follows setStream as coming from this screen.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery186381.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (canSetWallpaper) {
            String photoPath = getPhotoPath(id);
            if (photoPath != "") {
                // canSetWallpaper is always true in this branch, so the copy is always named as a
                // wallpaper.
                Uri imageUri = prepareImageUri(id, canSetWallpaper);
	            File imageFile = new File(imageUri.getPath());
                String imagePath = imageFile.getAbsolutePath();
                Uri uriTarget = null;
                // Looks up a MediaStore row whose DATA column equals the copy's absolute path. The
                // scanner broadcast may not have indexed the file yet, which is why the insert
                // branch follows.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    final int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    final int imageId = cursor.getInt(idx);
                    uriTarget = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                } else if (imageFile.exists()) {
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, imagePath);
                    uriTarget = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (uriTarget != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uriTarget, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the receiving app open the image through the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // No app can take the attach-data intent, so the image is set by other
                        // means instead of failing silently.
                        if (FallbackHelper.isAvailable()) {
                            FallbackHelper.start(Gallery186381.this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(photoPath);
                                    WallpaperManager mgr = WallpaperManager.getInstance(Gallery186381.this);
                                    try {
                                        mgr.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(Gallery186381.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException npe) {
                                // Do nothing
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
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Supplies the class names the base activity uses for its parent lookup.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the "material" key.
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

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The item id carries the adapter position and the group picks the action, matching the
        // groups added in onCreateContextMenu: 1 sets the wallpaper, 2 is consumed with no action,
        // and 3 shares. An id of RecyclerView.NO_POSITION never reaches getPhotoPath.
        if (id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        permissionRequestCode = permission_setwallpaper;
                        selectedPosition = id;
                        // Writing the copy to public storage needs this permission. If it is
                        // granted, the wallpaper is set at once; otherwise the position waits in
                        // selectedPosition for onRequestPermissionsResult.
                        boolean hasPermission = (ContextCompat.checkSelfPermission(Gallery186381.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                        if (hasPermission) {
                            setWallpaper(selectedPosition);
                        } else {
                            // After an earlier denial an explanation is shown first. Only the OK
                            // button goes on to request the permission; cancel just closes the
                            // dialog.
                            if (ActivityCompat.shouldShowRequestPermissionRationale( Gallery186381.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String saveFileExplanation = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener closeClick = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case  DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery186381.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(Gallery186381.this)
                                        .setMessage(saveFileExplanation)
                                        .setPositiveButton(android.R.string.ok, closeClick)
                                        .setNegativeButton(android.R.string.cancel, closeClick)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(Gallery186381.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent chooserIntent = null;
                        if (canShare) {
                            // Shares through a provider content Uri built from the asset path, so
                            // no copy or storage permission is needed. The MIME type is fixed to
                            // JPEG whatever the asset's extension.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(id);
                            if (photoPath != "") {
                                Uri contentUri = Uri.parse("content://com.Ixbevia.Wallpaper.pink.provider.FileAssetProvider/" + photoPath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Every handled group returns true, even when nothing happened because a flag was off
            // or the path was empty.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered before any wallpaper can be set from this screen, so the success broadcast
        // cannot be missed.
        final IntentFilter setWallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, setWallpaperFilter);

        if (galleryId == -1) {
            galleryId = IdProvider.getId(this);
        }

        setToolbarTitle(R.string.Gallery186381_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Aims for cells about a third of the shorter side, rounds the column count up, then
            // shrinks the cells to fill the width exactly. At 1080x1920 this gives 360 px cells in
            // 3 columns. At 1000x1920 the size is 333; 1000/333 = 3, but 3 < 3.003, so there are 4
            // columns of 250 px.
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / itemSize;
            if (spanCount < (double) display.getWidth() / itemSize) {
                ++spanCount;
            }
            itemSize = display.getWidth() / spanCount;

            // Lets RecyclerView skip re-measuring itself when adapter content changes.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case layout_type_linear:
                    layoutManager = new LinearLayoutManager(Gallery186381.this);
                    break;
                case layout_type_grid:
                    layoutManager = new GridLayoutManager(Gallery186381.this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(Gallery186381.this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, itemSize, this);

            if (layoutType == layout_type_grid) {
                // Spacing is added only in the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);

        }

        // Ads go into contentAdLayout; onDelayedAdLoad reloads them into the same container.
        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Only the wallpaper request is handled here, using the position stored in selectedPosition
     * before the request. A denial, or an empty result from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permission_setwallpaper:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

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
     * onCreate looks up recycler and contentAdLayout in this layout; without recycler the whole
     * grid setup is skipped.
     */
    @Override
    protected void setContentView() {

        setContentView(R.layout.photo_index_main);

    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array, and the item count is
     * that array's length. Thumbnails go through CaptionManager: if loadDrawable returns a
     * drawable it is shown at once. Otherwise the ThumbnailLoader task passed to it is left to
     * fill the view.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private CaptionManager imageCache = null;
        Resources resources;
        String[] fileNames;
        private int itemWidth;
        private ItemClickListener clickListener;
        int arrayResId = R.array.Gallery186381_photo_index_files;

        public PhotoAdapter(Context context, int width, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = CaptionManager.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(arrayResId);
            itemWidth = width;
            clickListener = listener;

        }

        @Override
        public final int getItemCount() {

            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) vh;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    // Uses the same folder prefix as getPhotoPath, so a thumbnail and its full
                    // image sit side by side in assets.
                    String indexThumbPath = "Gallery186381/gallery_897597_759040_186381/" + fileNames[position];
                    ThumbnailLoader task = new ThumbnailLoader(viewHolder.thumbnail, indexThumbPath);
                    // The tag holds the requested path while a load may be pending and is cleared
                    // once a cached drawable is set directly.
                    viewHolder.thumbnail.setTag(indexThumbPath);
                    BitmapDrawable bd = imageCache.loadDrawable(indexThumbPath, task);

                    if (bd != null) {
                        viewHolder.thumbnail.setImageDrawable(bd);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

            // Inflates against the parent so layout params resolve, with attachToRoot false
            // because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            PhotoViewHolder vh = new PhotoViewHolder(view, itemWidth, clickListener);
            return vh;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * Forces the thumbnail square at the computed width. The context-menu listener is set
             * only when at least one menu action is enabled, so a long press opens no empty menu.
             */
            public PhotoViewHolder(View view, int width, ItemClickListener listener) {
                super(view);

                clickListener = listener;

                view.setOnClickListener(this);
                if (canSetWallpaper || canShare)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }

            /**
             * getAdapterPosition can return NO_POSITION during a layout change, and that value is
             * passed on to the listener unchanged.
             */
            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            /**
             * Each enabled action becomes an item in its own group, 1 for wallpaper and 3 for
             * share, with the adapter position as its item id. onContextItemSelected reads both to
             * act on the right photo.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int itemId = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
            }
        }
    }
}
