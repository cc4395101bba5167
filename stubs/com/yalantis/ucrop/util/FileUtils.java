// Stands in for com.yalantis.ucrop.util.FileUtils of the app's uCrop fork (not served): the file path
// behind a file:// Uri or a content:// Uri whose provider tells its data path; null when there is none.
package com.yalantis.ucrop.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class FileUtils {
    private FileUtils() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] columns = {MediaStore.MediaColumns.DATA};
            try (Cursor c = context.getContentResolver().query(uri, columns, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int index = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) return c.getString(index);
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
