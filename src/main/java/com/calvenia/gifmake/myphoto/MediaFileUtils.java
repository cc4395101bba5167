/*
 * Helpers for the app's media in shared storage. deleteMedia deletes a list of content URIs, or
 * asks the user to confirm first on newer Android versions. queryLocalImages reads images from one
 * Pictures subfolder into LocalMedia records and uses formatFileSize for their size label.
 * getRequiredPermissions, hasFullMediaAccess and hasPartialMediaAccess pick permission names by
 * API level, and hasPartialMediaAccess depends on hasFullMediaAccess being false. isUriExisting
 * checks that a URI still resolves, and shareMediaUris sends one or more URIs to other apps.
 */
package com.calvenia.gifmake.myphoto;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;

import app.strings.StringDecryptor;
import app.util.Logger;

import com.calvenia.gifmake.toolapi34.ShareHelper;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;

public class MediaFileUtils {
    /**
     * MIME type used three ways: as a selection argument when querying images, as the MIME type
     * set on each queried record, and as the type of the multi-item share intent.
     */
    public static final String imageMimeType = StringDecryptor.decrypt("", "");

    /**
     * The Pictures directory name joined by the platform separator to one more path segment;
     * queryLocalImages uses it to limit results to that folder.
     */
    public static final String picturesRelativePath = Environment.DIRECTORY_PICTURES
            + File.separator
            + StringDecryptor.decrypt("", "");

    /**
     * Returns true when the user was asked by the system to confirm the deletion,
     * false when the items were deleted directly or nothing was done.
     */
    public static boolean deleteMedia(Activity activity, ArrayList<Uri> uriList, int REQUEST_CODE) {
        // A null activity, a null list or an empty list does nothing and reports no confirmation.
        if (activity == null || uriList == null || uriList.isEmpty()) return false;
        ContentResolver contentResolver = activity.getContentResolver();

        try {
            // MediaStore.createDeleteRequest exists from API 30. It deletes nothing by itself; it
            // returns a PendingIntent whose system dialog lets the user approve deleting every URI
            // in the list at once.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, uriList);
                try {
                    // The outcome comes back through the activity's onActivityResult under
                    // REQUEST_CODE, so the caller must handle that code to learn whether the items
                    // were deleted.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE,
                            null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + e);
                }
            } else {
                // Before API 30 each URI is deleted directly. A URI the app doesn't own can throw
                // SecurityException, which jumps to the catch below and skips the remaining URIs.
                for (Uri uri : uriList) {
                    contentResolver.delete(uri, null, null);
                }
                return false;
            }
        } catch (SecurityException e) {
            // RecoverableSecurityException exists only from API 29, so the type test is gated on
            // that level.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                if (e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException exception = (RecoverableSecurityException) e;
                    // The exception carries a user action whose PendingIntent asks the user to
                    // grant access. It is started under the same REQUEST_CODE as the delete
                    // request, so the caller sees both flows through one result code.
                    IntentSender intentSender = SecurityActionHelper.getUserAction(exception).getActionIntent().getIntentSender();
                    try {
                        activity.startIntentSenderForResult(intentSender, REQUEST_CODE,
                                null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Security errors that the user cannot resolve are rethrown unchecked, with
                    // the original exception kept as the cause.
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return true;
    }

    public static String formatFileSize(Context context, long fileSize) {
        // A null context or a size of zero or less returns a fixed string without calling the
        // platform formatter.
        if (context == null || fileSize <= 0) {
            return StringDecryptor.decrypt("", "");
        }

        // Formatter picks a unit suited to the size and formats the number for the context's
        // locale.
        return Formatter.formatFileSize(context, fileSize);
    }

    /**
     * Each call builds a new array. API 34 and up gets three names, API 33 gets two, API 29 to 32
     * gets one, and below 29 gets two.
     */
    public static String[] getRequiredPermissions() {
        final String[] permissions;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // android14
            permissions = new String[]{
                    StringDecryptor.decrypt("", ""),
                    StringDecryptor.decrypt("", ""),
                    StringDecryptor.decrypt("", "")
            };
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // android13
            permissions = new String[]{
                    StringDecryptor.decrypt("", ""),
                    StringDecryptor.decrypt("", "")
            };
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // android10
            permissions = new String[]{
                    StringDecryptor.decrypt("", "")
            };
        } else {
            permissions = new String[]{
                    StringDecryptor.decrypt("", ""),
                    StringDecryptor.decrypt("", "")
            };
        }

        return permissions;
    }


    public static boolean hasPartialMediaAccess(Context context) {

        // True only on API 34 or later, when hasFullMediaAccess is false and one further
        // permission is granted. Full access therefore always wins over partial access.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && !MediaFileUtils.hasFullMediaAccess(context)
                && ContextCompat.checkSelfPermission(context,
                StringDecryptor.decrypt("", "")) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFullMediaAccess(Context context) {

        // API 33 and up, and below 29, each need two permissions granted. API 29 to 32 needs only
        // one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // android13
            return ContextCompat.checkSelfPermission(context,
                    StringDecryptor.decrypt("", ""))
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    StringDecryptor.decrypt("", ""))
                    == PackageManager.PERMISSION_GRANTED;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // android10
            return ContextCompat.checkSelfPermission(context,
                    StringDecryptor.decrypt("", ""))
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context,
                    StringDecryptor.decrypt("", ""))
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    StringDecryptor.decrypt("", ""))
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isUriExisting(Context context, Uri uri) {
        // Null arguments count as missing without touching the resolver.
        if (context == null || uri == null) {
            return false;
        }

        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();

            // A single column is enough, since only the presence of a row matters. A deleted item
            // gives an empty cursor, so moveToFirst returns false.
            cursor = contentResolver.query(uri, new String[]{StringDecryptor.decrypt("", "")}, null, null, null);
            return (cursor != null && cursor.moveToFirst());

        } catch (Exception e) {
            return false;
        } finally {
            // The cursor is closed on every path, including the early return inside the try block.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static ArrayList<LocalMedia> queryLocalImages(Context context) {

        ArrayList<LocalMedia> localmediaList = new ArrayList<>();
        if (context == null) {
            return localmediaList;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Seven columns are requested, but only five are read by index below.
        String[] projection = {
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
        };

        String selection;
        String[] selectionArgs;
        // From API 29 the selection matches on a relative path with the Pictures subfolder. Older
        // versions build the path argument from a prefix, the same relative path and a suffix, and
        // both branches also filter on imageMimeType.
        if (Build.VERSION.SDK_INT >= 29) {
            selection = StringDecryptor.decrypt("", "");
            selectionArgs = new String[]{picturesRelativePath + StringDecryptor.decrypt("", ""), imageMimeType};
        } else {
            selection = StringDecryptor.decrypt("", "");
            selectionArgs = new String[]{StringDecryptor.decrypt("", "") + picturesRelativePath + StringDecryptor.decrypt("", ""), imageMimeType};
        }

        String sortOrder = StringDecryptor.decrypt("", "");


        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return localmediaList;
            }

            // getColumnIndexOrThrow throws if a column is missing. The catch then logs the error
            // and returns the list as it stands, which is empty at this point.
            int idColumn = cursor.getColumnIndexOrThrow(StringDecryptor.decrypt("", ""));
            int displaynameColumn = cursor.getColumnIndexOrThrow(StringDecryptor.decrypt("", ""));
            int sizeColumn = cursor.getColumnIndexOrThrow(StringDecryptor.decrypt("", ""));
            int widthColumn = cursor.getColumnIndexOrThrow(StringDecryptor.decrypt("", ""));
            int heightColumn = cursor.getColumnIndexOrThrow(StringDecryptor.decrypt("", ""));

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                String filename = cursor.getString(displaynameColumn);
                long size = cursor.getLong(sizeColumn);
                int width = cursor.getInt(widthColumn);
                int height = cursor.getInt(heightColumn);

                // Rows with an empty or null display name are skipped, and the rest must end with
                // a fixed suffix, compared in lower case.
                if (!TextUtils.isEmpty(filename)) {

                    if (filename.toLowerCase().endsWith(StringDecryptor.decrypt("", ""))) {
                        Uri uriVideo = ContentUris.withAppendedId(uri, id);
                        MyPhotoLocalMedia localmedia = new MyPhotoLocalMedia();
                        localmedia.setId(id);
                        localmedia.setPath(uriVideo.toString());
                        localmedia.setFileName(filename);
                        localmedia.setMimeType(imageMimeType);
                        localmedia.setSize(size);
                        localmedia.setWidth(width);
                        localmedia.setHeight(height);
                        localmedia.setCompressed(false);
                        // The extra info holds the size label; a size of zero gets
                        // formatFileSize's fixed fallback string.
                        localmedia.setExtraInfo(MediaFileUtils.formatFileSize(context, size));
                        localmediaList.add(localmedia);
                    }

                }
            }
        } catch (Exception e) {
            // Errors are only logged, so callers get whatever records were added before the
            // failure.
            Logger.logDebug(StringDecryptor.decrypt("", "") + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return localmediaList;
    }


    public static void shareMediaUris(Context context, ArrayList<Uri> uriList) {
        if (context == null || uriList == null || uriList.isEmpty()) {
            return;
        }

        // A single URI goes to ShareHelper; two or more are sent together in one list extra.
        if (uriList.size() == 1) {
            ShareHelper.shareUri(context, uriList.get(0));
        } else {
            Intent intent = new Intent(StringDecryptor.decrypt("", ""));
            intent.setType(MediaFileUtils.imageMimeType);
            intent.putParcelableArrayListExtra(StringDecryptor.decrypt("", ""), uriList);
            // The flag lets the receiving app read the shared content URIs without holding storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent send_intent = Intent.createChooser(intent, StringDecryptor.decrypt("", ""));
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
            if (!(context instanceof Activity)) {
                send_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(send_intent);
        }
    }


}
