package com.calvenia.gifmake.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's media store for the tests: the system's MediaStore provider (authority "media"), which
 * Robolectric lacks. Each insert gets a row and a file; openFile hands that file to the writer.
 */
public class HostMediaStore extends ContentProvider {
    public final List<Uri> inserted = new ArrayList<>();
    private File dir;

    public static HostMediaStore install() {
        return Robolectric.setupContentProvider(HostMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        dir = new File(getContext().getFilesDir(), "host-media");
        dir.mkdirs();
        return true;
    }

    public File fileOf(Uri uri) {
        return new File(dir, String.valueOf(ContentUris.parseId(uri)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, inserted.size() + 1);
        inserted.add(row);
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode.isEmpty() ? "rw" : mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return fileOf(uri).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
