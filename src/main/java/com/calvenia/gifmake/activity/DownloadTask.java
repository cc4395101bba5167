/*
 * Runs one conversion job on a worker thread. It builds an output path and gets a readable input
 * path for the activity's selected URI. It then assembles an argument list whose middle part
 * depends on the chosen extension and hands it to the activity's FFmpegKit. The worker reaches the
 * UI only through the activity's messageHandler: what 0 before the work and what 2 with the saved
 * URI at the end. It shares the cancelled flag and the ffmpegKit field with the back-key cancel
 * dialog, and a failure instead posts a runnable that closes the loading popup and shows a toast.
 */
package com.calvenia.gifmake.activity;

import android.net.Uri;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import codepig.ffmpegcldemo.FFmpegKit;

import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaSaver;

import app.export.StoragePaths;
import hashing.FileNameHasher;
import helpers.ToastHelper;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class DownloadTask implements Runnable {
    final ConvertConfirmListener listener;

    DownloadTask(ConvertConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    @Override
    public void run() {
        // The output file name is the FileNameHasher hash of one string, then a second string,
        // then the chosen extension, and StoragePaths.resolveGifFile turns that name into the full
        // path the result is written to.
        String outputPath = StoragePaths.resolveGifFile(FileNameHasher.hash(StringDecryptor.decrypt("", "")) +
                StringDecryptor.decrypt("", "") + this.listener.format);
        // Parent directories are created before any work, so the encoder has a directory to write
        // outputPath into.
        AppStorage.createParentDirs(outputPath);
        String inputPath = null;
        // These are declared outside the try so the finally block can close the descriptor and
        // remove a temporary copy even when a step throws.
        boolean isTempCopy = false;
        ParcelFileDescriptor descriptor = null;
        try {
            // Shared state is reset for the new run, so a cancel from an earlier run cannot mark
            // this one as cancelled and the back-key dialog cannot stop a stale instance.
            this.listener.formatListener.activity.cancelled = false;
            this.listener.formatListener.activity.ffmpegKit = null;
            Message message = new Message();
            message.what = 0;
            // what 0 makes the handler show the loading popup on the UI thread; sendMessage only
            // queues it, so the popup may appear after the encoder object below is created.
            this.listener.formatListener.activity.messageHandler.sendMessage(message);
            // The instance is stored on the activity so the back-key cancel dialog can call
            // outffmpeg on this run's instance.
            this.listener.formatListener.activity.ffmpegKit = new FFmpegKit(this.listener.formatListener.activity.messageHandler, 1);
            // The start time is kept in whole seconds and is used only for the elapsed time in the
            // debug log after the run.
            long startSeconds = System.currentTimeMillis() / 1000;
            // The descriptor stays open for the whole run and is closed in finally; MediaFileUtils
            // uses its raw fd to find a path.
            descriptor = this.listener.formatListener.activity.activity.getContentResolver().
                    openFileDescriptor(this.listener.formatListener.activity.selectedUri, StringDecryptor.decrypt("", ""));
            giftovideoActivity owner = this.listener.formatListener.activity;
            // pathInfo[0] is the input path passed to the encoder, and pathInfo[1] is a marker
            // that is compared below to tell whether that path is a temporary copy.
            String[] pathInfo = MediaFileUtils.resolveCopyablePath(descriptor.getFd(),
                    owner.activity,
                    owner.selectedUri);
            inputPath = pathInfo[0];
            // Only a temporary copy is deleted in finally; a path that points at the source file
            // itself is left in place.
            isTempCopy = pathInfo[1].equals(StringDecryptor.decrypt("", ""));
            // The list begins with two arguments, the input path and two more arguments; the
            // format arguments and then the output path follow.
            ArrayList arrayList = new ArrayList();
            arrayList.add(StringDecryptor.decrypt("", ""));
            arrayList.add(StringDecryptor.decrypt("", ""));
            arrayList.add(inputPath);
            arrayList.add(StringDecryptor.decrypt("", ""));
            arrayList.add(StringDecryptor.decrypt("", ""));
            // pick the extra encoder arguments for the chosen output format
            String format = this.listener.format;
            // The extension is mapped to an index by comparing it with five strings in turn; an
            // extension that matches none keeps -1 and gets no extra arguments.
            int formatIndex = -1;
            if (format.equals(StringDecryptor.decrypt("", ""))) {
                formatIndex = 0;
            } else if (format.equals(StringDecryptor.decrypt("", ""))) {
                formatIndex = 1;
            } else if (format.equals(StringDecryptor.decrypt("", ""))) {
                formatIndex = 2;
            } else if (format.equals(StringDecryptor.decrypt("", ""))) {
                formatIndex = 3;
            } else if (format.equals(StringDecryptor.decrypt("", ""))) {
                formatIndex = 4;
            }
            // Indexes 0 and 1 share the same eight arguments, index 2 adds six, index 4 adds four,
            // index 3 adds six in the final else, and -1 adds none.
            if (formatIndex == 0 || formatIndex == 1) {
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
            } else if (formatIndex == 2) {
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
            } else if (formatIndex != 3) {
                if (formatIndex == 4) {
                    arrayList.add(StringDecryptor.decrypt("", ""));
                    arrayList.add(StringDecryptor.decrypt("", ""));
                    arrayList.add(StringDecryptor.decrypt("", ""));
                    arrayList.add(StringDecryptor.decrypt("", ""));
                }
            } else {
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
                arrayList.add(StringDecryptor.decrypt("", ""));
            }
            // The output path has to be the last argument, after all the format arguments.
            arrayList.add(outputPath);
            // The list is copied into a String array because runthree takes a String[].
            String[] commandArgs = new String[arrayList.size()];
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                commandArgs[i2] = (String) arrayList.get(i2);
            }
            this.listener.formatListener.activity.ffmpegKit.setMsg_return(1);
            int[] results = this.listener.formatListener.activity.ffmpegKit.runthree(commandArgs);
            // Only a two-element result is read; a result of any other length logs both values as
            // -1.
            int firstResult = results.length == 2 ? results[0] : -1;
            int secondResult = results.length == 2 ? results[1] : -1;
            Logger.logDebug(StringDecryptor.decrypt("", "") + ((System.currentTimeMillis() / 1000) - startSeconds) +
                    StringDecryptor.decrypt("", "") + firstResult +
                    StringDecryptor.decrypt("", "") + secondResult);
            Uri savedUri = null;
            // A cancelled run is not saved, so savedUri stays null and the handler shows the
            // cancelled toast rather than the output error.
            if (!this.listener.formatListener.activity.cancelled) {
                savedUri = MediaSaver.saveVideoWithMimeType(
                        this.listener.formatListener.activity.activity,
                        outputPath,
                        this.listener.format);
            }
            giftovideoActivity target = this.listener.formatListener.activity;
            // Every run that does not throw sends what 2, whether or not it was cancelled. The
            // handler reads savedUri back with the same imagelookactivity.defaultSuffix argument
            // and chooses between the error, success and cancelled outcomes.
            target.messageHandler.sendMessage(IntentUriHelper.createMessage(target.activity, 2, imagelookactivity.defaultSuffix, savedUri, -1));
        } catch (Exception e) {
            e.printStackTrace();
            final giftovideoActivity target = this.listener.formatListener.activity;
            target.messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The popup can still be null if the failure happened before the what 0
                    // message was handled.
                    if (target.loadingPopup != null) {
                        target.loadingPopup.dismiss();
                    }
                    ToastHelper.show(target.activity,
                            StringDecryptor.decrypt("", ""));
                }
            });
        } finally {
            // A failed close is only logged, so the cleanup of the temporary copy below still
            // runs.
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // inputPath is still null when the failure came before the path was resolved, and in
            // that case nothing is deleted.
            if (isTempCopy && inputPath != null) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                AppStorage.getInstance().deleteRecursively(new File(inputPath));
            }
        }
    }

}
