/*
 * Keeps image rows as a list of paths. insert appends the DATA value and returns a uri ending in
 * its 1-based position, and query returns the _ID of every row whose path equals the first
 * selection argument.
 */
package com.Ixbevia.Wallpaper.pink;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's MediaStore as an app that targets SDK 28 sees it: a row keeps the
 * _data path it is given, and a query by that path finds it. Robolectric's own fake refuses _data,
 * as MediaStore does for apps that target SDK 29 and up.
 */
public class LegacyMediaStore extends ContentProvider {
    /**
     * Index i holds the row with id i + 1. Duplicates are kept as separate rows, and the field is
     * package-private so code in this package can read it.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers the app's one query: the ids of the rows whose _data is the first argument. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        for (int i = 0; i < paths.size(); i++) {
            // Projection, selection and sort order are ignored, and selectionArgs must hold at
            // least one value. Example: after inserting A then B, a query for B returns one row
            // with _ID 2.
            if (paths.get(i).equals(selectionArgs[0])) cursor.addRow(new Object[]{i + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The id is the new list size, matching query's i + 1.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed or changed; both delete and update report 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
