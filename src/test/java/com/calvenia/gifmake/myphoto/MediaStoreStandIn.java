/*
 * ContentProvider that plays the media store's part for the gallery and export tests. All its
 * state is static, shared between the provider instance and the test classes, which read queries,
 * deleteRequests and items directly. onCreate clears the state and restarts ids at 1, so each
 * setupContentProvider call begins empty. An insert's id is what openFile, update and delete later
 * look up in items.
 */
package com.calvenia.gifmake.myphoto;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The system's media store for the tests (authority "media"): an insert makes an item backed by a file
 * that is opened for writing and reading, a delete removes it, a query names real MediaStore columns or is
 * refused as the platform's provider refuses it, and a delete request answers with the system's
 * confirmation screen.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * A projection naming anything outside this set makes query throw; a null projection passes.
     */
    static final Set<String> COLUMNS = Set.of(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATA);
    public static final List<String> queries = new ArrayList<>();
    public static final List<Uri> deleteRequests = new ArrayList<>();
    /** The items: id → its file. */
    public static final Map<Long, File> items = new TreeMap<>();
    private static long nextId;

    @Override
    public boolean onCreate() {
        queries.clear();
        deleteRequests.clear();
        items.clear();
        nextId = 1;
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // Each insert gets a new empty temp file in the cache folder and ignores the given
            // values; an IOException yields a null URI.
            File file = File.createTempFile("media", null, getContext().getCacheDir());
            long id = nextId++;
            items.put(id, file);
            return ContentUris.withAppendedId(uri, id);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseId reads the last path segment as the id; an id with no item makes openFile throw
        // FileNotFoundException.
        File file = items.get(ContentUris.parseId(uri));
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = items.remove(ContentUris.parseId(uri));
        // Returns 1 only if the id had an item and its file was deleted; the entry is removed
        // either way.
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        queries.add(uri.toString());
        if (projection != null) {
            for (String column : projection) {
                if (!COLUMNS.contains(column)) {
                    throw new IllegalArgumentException("Invalid column " + column);
                }
            }
        }
        // Even an accepted projection returns a null cursor, so callers never get rows.
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only the delete-request call is handled; any other method returns null.
        if (!"create_delete_request".equals(method)) {
            return null;
        }
        ClipData clip = extras.getParcelable("clip_data");
        // Every URI in the request's clip is recorded in order, which the tests compare against
        // the items they asked to delete.
        for (int i = 0; i < clip.getItemCount(); i++) {
            deleteRequests.add(clip.getItemAt(i).getUri());
        }
        Intent confirm = new Intent("android.provider.action.DELETE_CONFIRM");
        Bundle result = new Bundle();
        // The PendingIntent is returned under "result" and made immutable.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing; it reports one row only when the id exists.
        return items.containsKey(ContentUris.parseId(uri)) ? 1 : 0;
    }
}
