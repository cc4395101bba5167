/*
 * Copies each image uri into the app cache directory on a background thread. Each copy is
 * compressed with Luban unless its extension is in the no-compress set, and extensions in the
 * unsupported set are skipped. compress shows a loading dialog, installs a ProgressListener that
 * updates or dismisses the dialog and forwards results to a ResultCallback, then starts worker on
 * compressImages. compressImages runs getExtension, downloadToFile and Luban for each uri in
 * order, and posts every listener call through mainHandler so the dialog is only touched on the
 * main looper. A call to compress while worker is alive is ignored.
 */
package app.imagecompress;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.calvenia.gifmake.dialog.ImageLoadingDialog;

import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

public class ImageCompressor {
    /**
     * Bound to the main looper so listener calls made from the worker thread run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one run at a time; compress checks isAlive before starting another.
     */
    private Thread worker;

    // Copies the content behind the uri into a new file; returns null when the thread was interrupted.
    private File downloadToFile(Context context, Uri uri, File targetDir, String extension) throws Exception {
        // The name includes the current millis, so copies made in separate milliseconds get
        // distinct names; a same-millisecond name reuses the file, which FileOutputStream
        // truncates.
        String fileName = StringDecryptor.decrypt("", "") + System.currentTimeMillis() + StringDecryptor.decrypt("", "") + extension;
        File targetFile = new File(targetDir, fileName);

        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(targetFile)) {

            // The exception propagates to the catch in compressImages, which reports it and
            // abandons the rest of the batch.
            if (in == null) throw new Exception(StringDecryptor.decrypt("", ""));

            byte[] buffer = new byte[4096];
            int read;

            while ((read = in.read(buffer)) != -1) {
                // Checked between 4096-byte chunks so a cancelled copy stops quickly and removes
                // its partial file; the null return tells the caller.
                if (Thread.currentThread().isInterrupted()) {
                    targetFile.delete();
                    return null;
                }
                out.write(buffer, 0, read);
            }
            out.flush();
        }

        return targetFile;
    }

    /**
     * Picks the extension by uri scheme: one scheme resolves the MIME type through the content
     * resolver, another parses the uri text, and any other scheme gets no extension here.
     */
    private String getExtension(Context context, Uri uri) {
        String extension = null;
        if (StringDecryptor.decrypt("", "").equals(uri.getScheme())) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else if (StringDecryptor.decrypt("", "").equals(uri.getScheme())) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }

        // The fallback means the result is never null, so the caller's toLowerCase cannot throw.
        if (extension == null || extension.isEmpty()) {
            extension = StringDecryptor.decrypt("", "");
        }

        return extension;
    }

    /**
     * Matching is exact and case-sensitive, so the caller lowercases first; null counts as
     * compressible.
     */
    private boolean isNoCompressType(String extension) {
        if (extension == null) return false;
        return extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""));
    }

    /**
     * Matching extensions are skipped entirely, but progress still advances for them.
     */
    private boolean isUnsupportedType(String extension) {
        if (extension == null) return false;
        return extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""))
                || extension.equals(StringDecryptor.decrypt("", ""));
    }

    public interface ProgressListener {
        void onProgress(int current, int total);
        void onSuccess(ArrayList<String> pathList);
        void onError(Exception e);
    }

    /**
     * Assigned by compress before the worker starts, then read from the worker thread.
     */
    ProgressListener listener;

    private void reportProgress(int current, int total) {
        listener.onProgress(current, total);
    }
    /**
     * Behaves the same as reportProgress; this one is posted for processed items and
     * reportProgress for skipped ones.
     */
    private void reportProgressStep(int current, int total) {
        listener.onProgress(current, total);
    }

    private void reportResult(ArrayList<String> pathList) {
        listener.onSuccess(pathList);
    }

    private void reportError(Exception e) {
        listener.onError(e);
    }

    private void compressImages(ArrayList<Uri> uris, Context context) {
        ArrayList<String> resultPaths = new ArrayList<>();
        int total = uris.size();
        // Downloaded copies and Luban outputs share this directory.
        String outputPath = AppStorage.getInstance().getAppCacheDir();
        File outputFile = new File(outputPath);
        if (!outputFile.exists()) outputFile.mkdirs();


        try {
            for (int i = 0; i < total; i++) {
                // An interrupted run returns without posting onSuccess or onError.
                if (Thread.currentThread().isInterrupted()) return;
                Uri uri = uris.get(i);

                String extension = getExtension(context, uri).toLowerCase();

                if (isUnsupportedType(extension)) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    // The lambda needs an effectively final copy: for the third uri, i is 2, so it
                    // reports 3 of total.
                    final int finalCurrent = i + 1;
                    if (listener != null) mainHandler.post(() -> reportProgress(finalCurrent, total));
                    continue;
                }

                File downloaded = downloadToFile(context, uri, outputFile, extension);
                // Also catches an interrupt during the copy, where downloaded is null.
                if (Thread.currentThread().isInterrupted()) {
                    if (downloaded != null && downloaded.exists()) downloaded.delete();
                    return;
                }
                if (downloaded != null && downloaded.exists()) {
                    File finalImage = null;
                    if (isNoCompressType(extension)) {
                        finalImage = downloaded;
                    } else {
                        // The call runs synchronously on the worker thread; ignoreBy(100) tells
                        // Luban not to compress inputs under 100 KB.
                        List<File> compressed = Luban.with(context)
                                .load(downloaded)
                                .ignoreBy(100)
                                .setTargetDir(outputFile.getAbsolutePath())
                                .get();
                        // An empty result leaves finalImage null, so this uri adds no path.
                        if (compressed != null && !compressed.isEmpty()) {
                            finalImage = compressed.get(0);
                        }
                    }

                    if (finalImage != null) {
                        resultPaths.add(finalImage.getAbsolutePath());
                    }

                    // Removes the temporary copy unless it is itself the result. A no-compress
                    // type keeps it; an output at a new path deletes it.
                    if (finalImage == null || !downloaded.getAbsolutePath().equals(finalImage.getAbsolutePath())) {
                        downloaded.delete();
                    }
                }
                final int finalCurrent = i + 1;
                if (listener != null) mainHandler.post(() -> reportProgressStep(finalCurrent, total));
            }
            // resultPaths can be shorter than uris, because skipped items and empty Luban results
            // add nothing.
            if (listener != null) mainHandler.post(() -> reportResult(resultPaths));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) mainHandler.post(() -> reportError(e));
        }
    }

    ImageLoadingDialog loadingDialog;

    /**
     * Call this on the main thread, since it creates and shows a dialog.
     */
    public void compress(Context context, ArrayList<Uri> uris, ResultCallback callback) {
        // The new callback is never invoked when a run is already active.
        if (worker != null && worker.isAlive()) {
            return;
        }
        loadingDialog = new ImageLoadingDialog(context);
        if (!loadingDialog.isShowing()) loadingDialog.show();

        listener = new ProgressListener() {
            @Override
                public void onProgress(int current, int total) {
                    // The message is current, a separator, then total, for example 3, separator,
                    // 10.
                    if (loadingDialog.isShowing()) loadingDialog.setMessage(current + StringDecryptor.decrypt("", "") + total);
                }

                @Override
                public void onSuccess(ArrayList<String> pathList) {
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    callback.onSuccess(pathList);
                }

                @Override
                public void onError(Exception e) {
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    callback.onError(e);
                }
            };

            // Started only after listener is assigned, so the worker's first post sees it.
            worker = new Thread(() -> compressImages(uris, context));
            worker.start();

    }
}
