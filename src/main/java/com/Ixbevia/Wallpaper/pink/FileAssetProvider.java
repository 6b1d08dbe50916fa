/*
 * A read-only content provider that serves files from the app's assets, mapping a URI path to an
 * asset path by dropping its leading slash. Descriptor requests open the asset with
 * AssetManager.openFd. A query reports name, length and data columns, and every URI is typed as
 * image/jpeg. Writes are ignored, and an open failure surfaces as a FileNotFoundException carrying
 * a localized message that includes the URI.
 */
package com.Ixbevia.Wallpaper.pink;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A <code>ContentProvider</code> implementation for providing access
 * to assets via <code>AssetFileDescriptor</code>.
 */
public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    /**
     * Formats the unable_to_open_file string resource with the URI for exception messages.
     */
    private static String buildErrorMessage(Uri uri) {
        return AndromoApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();

        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns no descriptor here; assets are served only by openAssetFile and
        // openTypedAssetFile.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: a URI path of /images/a.jpg becomes the asset path images/a.jpg.
        String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return (assets.openFd(path));
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Ignores the MIME filter and the options, and opens the same asset as openAssetFile.
        String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return (assets.openFd(path));
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs,
                        String sortOrder) {
        final String path = uri.getPath().substring(1);

        // Stays 0 when the asset cannot be opened, which also drops the _size column below.
        long size = 0;
        try {
            if (path != null) {
                final AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null) {
                    size = fd.getLength();

                    try {
                        // The descriptor is opened only to read its length, so it is closed right
                        // away; a failure to close is ignored.
                        fd.close();
                    } catch (IOException e) { };
                }
            }
        } catch (IOException e) { };

        // the size column is only present when the asset length is known
        String[] columns = size == 0 ?
                new String[]{"_display_name", "mime_type", "_data"} :
                new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);

        // Both the display name and _data get the URI's last path segment, not a file system path.
        cursor.addRow(size == 0 ?
                                new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                        :
                                new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()}
        );

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing can be written: insert returns no URI, and update and delete report 0 rows.
        return (null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

}
