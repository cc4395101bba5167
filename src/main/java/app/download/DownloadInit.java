package app.download;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Starts FileDownloader's download service when the app starts (after FileDownloader.init), so
 * the first download (fonts, stickers, images) need not wait for it.
 */
public final class DownloadInit {

    private static DownloadInit instance;

    private DownloadInit() {
    }

    public static synchronized DownloadInit getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadInit();
        }
        return instance;
    }

    public void start() {
        FileDownloader.getImpl().bindService();
    }
}
