/*
 * Writes a bitmap as PNG to the given path after creating missing parent directories through
 * AppStorage.mkdirsRecursively, and returns that path; a FileNotFoundException from opening the
 * file reaches the caller.
 */
package app.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BitmapSaver {

    public static String saveBitmapToPath(String save_path, Bitmap bmp) throws FileNotFoundException {

        File imgFile = new File(save_path);

        if (!imgFile.getParentFile().exists()) {
            AppStorage.getInstance().mkdirsRecursively(imgFile.getParentFile());
        }

        FileOutputStream os = new FileOutputStream(imgFile);
        bmp.compress(Bitmap.CompressFormat.PNG, 80, os);
        LoginPrefs.closeStream(os);

        return imgFile.getPath();
    }
}
