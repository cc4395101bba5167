/*
 * Resolves the app's external cache and files directories, and offers helpers that delete trees,
 * create directories and save bitmaps as PNG. The paths live in static fields that only the
 * private constructor fills. getCachePath, getAppCacheDir and getExternalFilesPath therefore
 * return null until getInstance has been called once. The bitmap and directory helpers work only
 * on paths the caller passes in.
 */
package app.util;

import android.graphics.Bitmap;

import com.calvenia.gifmake.App;

import app.strings.StringDecryptor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppStorage {

    private static AppStorage instance;

    private static String cacheDirPath;
    private static String cacheSubDirPath;
    private static String filesDirPath;

    private AppStorage() {
        cacheDirPath = App.getInstance().getExternalCacheDir().getAbsolutePath() + File.separator;
        // The subdirectory path is the cache path plus a name from StringDecryptor.decrypt, and
        // the directory is created with any missing parents when absent.
        cacheSubDirPath = cacheDirPath + StringDecryptor.decrypt("", "");

        File appCacheDir = new File(cacheSubDirPath);
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }

        filesDirPath = App.getInstance().getExternalFilesDir("").getAbsolutePath() + File.separator;
    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete fails on
     * a non-empty directory. A directory whose listing is null gets a direct delete attempt only.
     * A path that is neither a file nor a directory is left alone, and every delete result is
     * ignored.
     */
    public void deleteRecursively(File dirToDelete) {

        if (dirToDelete.isFile()) {
            dirToDelete.delete();
        } else if (dirToDelete.isDirectory()) {
            File[] children = dirToDelete.listFiles();
            if (children == null || children.length == 0) {
                dirToDelete.delete();
            } else {
                for (int j = 0; j < children.length; j++) {
                    deleteRecursively(children[j]);
                }
                dirToDelete.delete();
            }
        }
    }

    /**
     * Climbs to the first existing ancestor, then creates each missing level on the way back down.
     * The result is only the final mkdir's, so it is false when the directory already existed.
     */
    public boolean mkdirsRecursively(File dirToCreate) {
        boolean b;

        if (!dirToCreate.getParentFile().exists()) {
            mkdirsRecursively(dirToCreate.getParentFile());
        }

        b = dirToCreate.mkdir();
        return b;
    }

    /**
     * The first call runs the constructor that fills the static paths. The lock and the second
     * null check stop two first callers from each running it.
     */
    public static AppStorage getInstance() {
        if (instance == null) {
            synchronized (AppStorage.class) {
                if (instance == null) {
                    instance = new AppStorage();
                }
            }
        }
        return instance;
    }

    public static String getCachePath() {
        return cacheDirPath;
    }

    public static String getAppCacheDir() {
        return cacheSubDirPath;
    }

    public static String getExternalFilesPath() {
        return filesDirPath;
    }

    /**
     * Creates missing parent directories, then writes the bitmap as PNG, which is lossless, so the
     * quality 100 is ignored. It returns true once the buffered stream flushes, and an IOException
     * is printed and gives false. The finally block still closes the buffered stream, and with it
     * the file stream, after the early return.
     */
    public static boolean saveBitmap(Bitmap bmp, String filename) {

        File file2 = new File(filename);
        File file = new File(file2.getParent());

        if (!file.exists()) {
            File file3 = new File(filename);
            (new File(file3.getParent())).mkdirs();
        }


        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {

            File fileCreate = new File(filename);

            fileCreate.createNewFile();

            fos = new FileOutputStream(fileCreate);
            bos = new BufferedOutputStream(fos);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();

            return true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Follows the same steps and gives the same results as saveBitmap.
     */
    public static boolean saveBitmapFallback(Bitmap bmp, String filename) {

        File file2 = new File(filename);
        File file = new File(file2.getParent());

        if (!file.exists()) {
            (new File(new File(filename).getParent())).mkdirs();
        }


        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {

            File fileCreate = new File(filename);

            fileCreate.createNewFile();

            fos = new FileOutputStream(fileCreate);
            bos = new BufferedOutputStream(fos);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();

            return true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Creates a file path's missing parent directories; when the parent already exists, it only
     * writes a debug line.
     */
    public static void createParentDirs(String filename) {

        File file = new File(new File(filename).getParent());

        if (!file.exists()) {
            (new File(new File(filename).getParent())).mkdirs();
        } else {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }

    }
}
