/*
 * Holds the app's fixed file names and working directory paths as static strings. Every directory
 * is the AppStorage cache path plus its own fixed suffix, computed once when the class is first
 * loaded. The two helpers join a name onto the root or GIF directory with the platform separator.
 */
package app.export;

import app.strings.StringDecryptor;
import app.util.AppStorage;

import java.io.File;

public class StoragePaths {
    /**
     * Public and not final, so other code can reassign these names after loading.
     */
    public static String gifTempName = StringDecryptor.decrypt("", "");
    public static String pngTempName = StringDecryptor.decrypt("", "");
    public static String cacheName = StringDecryptor.decrypt("", "");
    public static String outputName = StringDecryptor.decrypt("", "");
    public static String rootDir;
    public static String picturesDir;
    public static String moviesDir;
    public static String downloadsDir;
    public static String cacheDir;
    public static String filesDir;
    public static String externalDir;
    public static String tempDir;
    public static String gifDir;
    public static String logDir;

    static {
        // Runs on first use of the class, so AppStorage.getInstance() must already return a usable
        // cache path by then; each directory line asks it again.
        rootDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
        picturesDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
        moviesDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
        downloadsDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
        cacheDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
        filesDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
        externalDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
        tempDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
        gifDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
        logDir = AppStorage.getInstance().getCachePath() + StringDecryptor.decrypt("", "");
    }

    /**
     * Inserts a separator between gifDir and destPath, so destPath is expected to be a name or
     * relative path.
     */
    public static String resolveGifFile(String destPath) {
        return gifDir + File.separator + destPath;
    }

    /**
     * Used by FfmpegRunner to place its timestamped output under rootDir.
     */
    public static String resolveRootFile(String destPath) {
        return rootDir + File.separator + destPath;
    }
}
