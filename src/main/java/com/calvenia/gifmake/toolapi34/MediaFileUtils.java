/*
 * Gathers file helpers for picked media. It checks whether a Uri holds a GIF by reading its header
 * through Glide's registered parsers, filters path or Uri lists with that check, and shows a toast
 * counting the rejects. It also turns a Uri into a readable file path: on Android Q and later it
 * copies the Uri's bytes into a timestamped file in the app cache directory, and on older releases
 * uCrop's FileUtils resolves the path directly. Other helpers report sizes, delete a Uri, and copy
 * or close streams.
 */
package com.calvenia.gifmake.toolapi34;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.media.InstallerChecker;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.yalantis.ucrop.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MediaFileUtils {

    /**
     * Keeps the paths whose file content parses as GIF, in input order. When pIgnoreDisturb is
     * true and fewer than pLimitCount remain, a toast is shown: one fixed message when the limit
     * is 1, otherwise the shortfall, so a limit of 3 with one GIF found shows 2.
     */
    public static ArrayList<String> filterGifPaths(Context pContext, int pLimitCount, ArrayList<String> pPaths, Boolean pIgnoreDisturb) {
        ArrayList<String> filteredPaths = new ArrayList<>();
        for (String gifFilePath : pPaths) {
            Uri mediaFileUri = Uri.fromFile(new File(gifFilePath));
            if (MediaFileUtils.isGifUri(pContext, mediaFileUri)) {
                filteredPaths.add(gifFilePath);
            }
        }
        if (pIgnoreDisturb && filteredPaths.size() < pLimitCount) {
            if (pLimitCount == 1)
                Toast.makeText(pContext, StringDecryptor.decrypt("", ""), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(pContext, StringDecryptor.decrypt("", "") + (pLimitCount - filteredPaths.size()) + StringDecryptor.decrypt("", ""), Toast.LENGTH_LONG).show();
        }
        return filteredPaths;
    }

    /**
     * Same filter for Uris, but the toast fires whenever any item was dropped; with 4 Uris of
     * which 3 are GIFs, the count shown is 1. Single-item input gets its own message.
     */
    public static ArrayList<Uri> filterGifUris(Context pContext, ArrayList<Uri> pUris) {
        ArrayList<Uri> filteredUris = new ArrayList<>();
        for (Uri uri : pUris) {
            if (MediaFileUtils.isGifUri(pContext, uri)) {
                filteredUris.add(uri);
            }
        }
        if (filteredUris.size() < pUris.size()) {
            if (pUris.size() == 1)
                Toast.makeText(pContext, StringDecryptor.decrypt("", ""), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(pContext, StringDecryptor.decrypt("", "") + (pUris.size() - filteredUris.size()) + StringDecryptor.decrypt("", ""), Toast.LENGTH_LONG).show();
        }

        return filteredUris;
    }

    /**
     * The instanceof test also rules out null, so a null argument does nothing; any failure from
     * close is swallowed.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable instanceof Closeable) {
                closeable.close();
            }
        } catch (Exception ExceptionVar) {
        }
    }

    /**
     * Copies the Uri's bytes into a new cache file named from the current time and the lowercased
     * extension, creating the cache folder if needed. A null stream from the resolver raises an
     * exception. On any failure the input stream is closed and the error is rethrown, with a close
     * failure attached as suppressed. On success the input stream is closed after the output
     * stream.
     */
    private static File copyUriToCache(Context context, Uri sourceUri) throws Exception {
        String cacheDir = AppStorage.getInstance().getAppCacheDir();
        File cacheFolder = new File(cacheDir);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        String extension = getFileExtension(context, sourceUri).toLowerCase();
        String fileName = StringDecryptor.decrypt("", "") + System.currentTimeMillis() + StringDecryptor.decrypt("", "") + extension;
        File cacheFile = new File(cacheFolder, fileName);
        InputStream inputStream = context.getContentResolver().openInputStream(sourceUri);
        try (FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
            if (inputStream == null) {
                throw new Exception(StringDecryptor.decrypt("", ""));
            }
            // Copies in 4 KB chunks; a read of -1 marks the end of the source.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } catch (Throwable e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        inputStream.close();
        return cacheFile;
    }

    /**
     * Returns true only when something was removed; a null context or Uri, or any exception, gives
     * false.
     */
    public static boolean deleteUri(Context context, Uri uri) {
        boolean wasDeleted = false;
        if (context == null || uri == null) return false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q on, deletion goes through the content resolver and counts as success when
                // at least one row is affected.
                int rowsDeleted = context.getContentResolver().delete(uri, null, null);
                if (rowsDeleted > 0) {
                    wasDeleted = true;
                }
            } else {
                // Below Q the Uri string is turned into a plain path by removing a fixed prefix.
                // The file is deleted, and the media scanner is asked to rescan that path so its
                // index follows the removal.
                String uriString = uri.toString();
                String filePath = uriString.replace(StringDecryptor.decrypt("", ""), "");
                File file = new File(filePath);
                if (file.exists()) {
                    if (file.delete()) {
                        wasDeleted = true;
                        String[] paths = {file.getAbsolutePath()};
                        MediaScannerConnection.scanFile(context, paths, null, null);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logDebug(StringDecryptor.decrypt("", "") + e.getMessage());
        }
        return wasDeleted;
    }
    /**
     * The first scheme branch asks the resolver for the MIME type and maps it to an extension; the
     * second reads the extension from the Uri text itself. A null or empty result falls back to a
     * fixed default, so callers never get null.
     */
    private static String getFileExtension(Context context, Uri uri) {
        String extension;
        if (StringDecryptor.decrypt("", "").equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(cr.getType(uri));
        } else if (StringDecryptor.decrypt("", "").equals(uri.getScheme())) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        } else {
            extension = null;
        }
        if (extension == null || extension.isEmpty()) {
            extension = StringDecryptor.decrypt("", "");
        }
        return extension;
    }

    
    /**
     * Returns a two-element array of path then message. Both start as fixed defaults, the path
     * default carrying pLimitsize, and are replaced only when a cache copy succeeds.
     */
    public static String[] resolveCopyablePath(int pLimitsize, Context pContext, Uri pUri) {
        String imagePath = StringDecryptor.decrypt("", "") + pLimitsize;
        String message = StringDecryptor.decrypt("", "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean hasUriAccess = false;
            // Readability as a GIF counts as access only when scoped storage is on. The copy runs
            // if that holds, if storage permission is granted, or if the installer check passes; a
            // failed copy leaves the defaults in place.
            if (PermissionUtils.isScopedStorageEnabled(pContext)) {
                hasUriAccess = MediaFileUtils.isGifUri(pContext, pUri);
            }
            if (PermissionUtils.hasStoragePermission(pContext) || hasUriAccess || InstallerChecker.isFromExpectedInstaller(pContext)) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                try {
                    File cacheFile = copyUriToCache(pContext, pUri);
                    imagePath = cacheFile.getAbsolutePath();
                    message = StringDecryptor.decrypt("", "");
                } catch (Exception ExceptionVar) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                }
            } else {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }
        } else {
            // Below Q no copy is made and the path comes straight from FileUtils.
            imagePath = FileUtils.getPath(pContext, pUri);
        }

        return new String[]{imagePath, message};
    }

    /**
     * Works like resolveCopyablePath but runs no permission checks before the copy; any copy
     * failure silently keeps the defaults.
     */
    public static String[] resolveFilePathQuick(int pLimitsize, Context pContext, Uri pUri) {
        String imagePath = StringDecryptor.decrypt("", "") + pLimitsize;
        String message = StringDecryptor.decrypt("", "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                File cacheFile = copyUriToCache(pContext, pUri);
                imagePath = cacheFile.getAbsolutePath();
                message = StringDecryptor.decrypt("", "");
            } catch (Exception ExceptionVar) { }
        } else {
            imagePath = FileUtils.getPath(pContext, pUri);
        }
        return new String[]{imagePath, message};

    }

    public static long getUriSize(Context context, Uri uri) {
        return queryUriSize(context, uri);
    }

    /**
     * Sizes of zero or below, including unknown ones, give a fixed string instead of a formatted
     * size.
     */
    public static String getFormattedUriSize(Context context, Uri uri) {
        long byteCount = queryUriSize(context, uri);
        if (byteCount > 0) {
            return Formatter.formatFileSize(context, byteCount);
        }
        return StringDecryptor.decrypt("", "");
    }

    /**
     * Tries each source in turn until one gives a positive size. For the first scheme it uses the
     * file length; for the second it tries the size column of a resolver query, then the length of
     * an asset file descriptor, and finally the stream's available() count. Null arguments give 0,
     * and any non-positive result, including the initial -1, is returned as 0.
     */
    private static long queryUriSize(Context context, Uri uri) {
        long byteCount = -1L;
        if (context == null || uri == null) {
            return 0L;
        }
        String fileType = StringDecryptor.decrypt("", "");
        if (fileType.equalsIgnoreCase(uri.getScheme())) {
            String path = uri.getPath();
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    byteCount = file.length();
                }
            }
        } else if (StringDecryptor.decrypt("", "").equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
             try {
                String[] projection = {StringDecryptor.decrypt("", "")};
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex(StringDecryptor.decrypt("", ""));
                    if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) {
                        byteCount = cursor.getLong(sizeIndex);
                    }
                }
            } catch (Exception ExceptionVar) {
                Logger.logDebug(StringDecryptor.decrypt("", "") + ExceptionVar.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Reached when the query found no row, no column, a null value or a size of zero or
            // less.
            if (byteCount <= 0) {
                try (AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, StringDecryptor.decrypt("", ""))) {
                    if (afd != null) {
                        byteCount = afd.getLength();
                    }
                } catch (Exception ExceptionVar) {

                }
            }

            if (byteCount <= 0) {
                try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                    if (is != null) {
                        byteCount = is.available();
                    }
                } catch (Exception e) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + e.getMessage());
                }
            }
        }

        return byteCount > 0 ? byteCount : 0L;
    }


     /**
      * Gives a fixed string when the file is null, missing or a directory, otherwise its formatted
      * length.
      */
     public static String getFormattedFileSize(Context context, File file) {
        if (context == null || file == null || !file.exists() || !file.isFile()) {
            return StringDecryptor.decrypt("", "");
        }
        long fileSizeInBytes = file.length();
        return Formatter.formatFileSize(context, fileSizeInBytes);
    }

    public static String extractLastSegment(String path) {
        try {
            // Takes the text from the last separator occurrence and then substitutes within it. If
            // the separator is absent, lastIndexOf yields -1, substring throws, and the catch
            // returns a fixed string; a null path ends the same way.
            String segment = path.substring(path.lastIndexOf(StringDecryptor.decrypt("", ""))).replace(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            return segment;

        } catch (Exception ExceptionVar) {
            ExceptionVar.printStackTrace();
            return StringDecryptor.decrypt("", "");
        }
    }

    /**
     * A null stream from the resolver gives false, and only an IOException is caught and reported
     * as false.
     */
    public static boolean isGifUri(Context context, Uri uri) {
        try {
            try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                if (is == null) {
                    return false;
                }
                return ImageHeaderParserUtils.getType(Glide.get(context).getRegistry().getImageHeaderParsers(), is,
                        Glide.get(context).getArrayPool()) == ImageHeaderParser.ImageType.GIF;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean endsWithKnownSuffix(String fileName) {
        // Lowercasing first makes the match case-insensitive for all five suffixes.
        return fileName.toLowerCase().endsWith(StringDecryptor.decrypt("", "")) ||
                fileName.toLowerCase().endsWith(StringDecryptor.decrypt("", "")) ||
                fileName.toLowerCase().endsWith(StringDecryptor.decrypt("", "")) ||
                fileName.toLowerCase().endsWith(StringDecryptor.decrypt("", "")) ||
                fileName.toLowerCase().endsWith(StringDecryptor.decrypt("", ""));
    }

    
    /**
     * Returns true after the whole input has been written and flushed, and false on any exception.
     * The finally block closes both buffered wrappers, which also closes the caller's streams, so
     * neither can be reused afterwards.
     */
    public static boolean copyStream(InputStream inStream, OutputStream outStream) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(inStream);
            out = new BufferedOutputStream(outStream);

            // Reads through the buffer but writes straight to the target stream
             byte[] buffer = new byte[1024];
            int bufferLength;
            while ((bufferLength = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, bufferLength);
            }
            outStream.flush();
            return true;

        } catch (Exception except) {
            except.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }

        return false;
    }
}
