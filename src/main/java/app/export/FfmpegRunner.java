/*
 * Runs one FFmpeg job that writes a file into the app's root directory, and offers a helper for
 * even output dimensions. runCommand builds a seven-entry argument array from the video path and
 * the optional output value, hands it to the FFmpegKit instance and returns the destination path
 * when that call does not throw.
 */
package app.export;

import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;
import codepig.ffmpegcldemo.FFmpegKit;

import java.util.ArrayList;
import java.util.Arrays;

public class FfmpegRunner {
    /**
     * Rounds newWidth down to even, derives the height from the original aspect ratio and rounds
     * that down to even. Example: 500 for 1280 by 720 gives 281.25, rounded to 281, then 280, so
     * the result is {500, 280}.
     */
    public static int[] evenDimensions(int newWidth, int originalWidth, int originalHeight) {
        int[] result = new int[2];

        if (newWidth % 2 != 0) {
            newWidth = newWidth - 1;
        }
        int newHeight = (int) Math.round((double) newWidth / originalWidth * originalHeight);
        if (newHeight % 2 != 0) {
            newHeight = newHeight - 1;
        }
        result[0] = newWidth;
        result[1] = newHeight;

        return result;
    }

    public static String runCommand(String videoPath, String output, FFmpegKit videoCropper) {
        long start = System.currentTimeMillis();
        // Named by the current time in milliseconds plus a fixed suffix; its parent directories
        // are created before the job runs.
        String destPath_gif = StoragePaths.resolveRootFile(System.currentTimeMillis() + StringDecryptor.decrypt("", ""));

        AppStorage.createParentDirs(destPath_gif);
        ArrayList<String> list = new ArrayList<>();
        list.add(StringDecryptor.decrypt("", ""));
        list.add(StringDecryptor.decrypt("", ""));
        list.add(videoPath);
        list.add(StringDecryptor.decrypt("", ""));
        // A null output adds only the fixed token with nothing after it.
        list.add(StringDecryptor.decrypt("", "") + (output == null ? "" : output));
        list.add(StringDecryptor.decrypt("", ""));
        list.add(destPath_gif);
        String[] data = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            data[i] = list.get(i);
        }
        Logger.logDebug(StringDecryptor.decrypt("", "") + Arrays.toString(data));
        // Returns null without running when no FFmpegKit is given, and null when runthree throws;
        // elapsed seconds and the two result values are logged only when exactly two come back.
        if (videoCropper != null) {
            try {
                int[] results = videoCropper.runthree(data);
                if (results.length == 2) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") + (System.currentTimeMillis() - start) / 1000 + StringDecryptor.decrypt("", "") + results[0] + StringDecryptor.decrypt("", "") + results[1]);
                }
                return destPath_gif;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }
}
