package com.calvenia.gifmake.myphoto;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The system's media store for the tests (authority "media"): a query names real MediaStore columns or is
 * refused as the platform's provider refuses it; a delete request answers with the system's confirmation
 * screen, which the test then confirms or declines.
 */
public class MediaStoreStandIn extends ContentProvider {
    static final Set<String> COLUMNS = Set.of(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATA);
    static final List<String> queries = new ArrayList<>();
    static final List<Uri> deleteRequests = new ArrayList<>();

    @Override
    public boolean onCreate() {
        queries.clear();
        deleteRequests.clear();
        return true;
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
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            return null;
        }
        ClipData clip = extras.getParcelable("clip_data");
        for (int i = 0; i < clip.getItemCount(); i++) {
            deleteRequests.add(clip.getItemAt(i).getUri());
        }
        Intent confirm = new Intent("android.provider.action.DELETE_CONFIRM");
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
