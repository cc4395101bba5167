/*
 * Builds the UCrop.Options for cropping: a list of aspect ratios, fixed crop-frame behavior,
 * toolbar and status bar colors, and an output directory. The ratios come from three sources in
 * order: two named entries from string resources, an optional saved ratio from PrefsHelper, and a
 * fixed list parsed from a decoded string. getCropOutputDir supplies the output folder inside
 * AppStorage's cache subdirectory.
 */
package app.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calvenia.gifmake.R;

import app.strings.StringDecryptor;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;

public class UCropConfig {
    public static UCrop.Options createCropOptions(Context context) {
        UCrop.Options options = new UCrop.Options();

        ArrayList<AspectRatio> aspectRatios = new ArrayList<>();

        // These two named entries carry 0 for both X and Y; only the parsed ratios below have
        // numeric values.
        aspectRatios.add(new AspectRatio(context.getString(R.string.crop_ratio_r), 0, 0));
        aspectRatios.add(new AspectRatio(context.getString(R.string.crop_ratio_f).toUpperCase(), 0, 0));
        String aspectRatioStr = "";


        try {
            aspectRatioStr = PrefsHelper.getString(context, StringDecryptor.decrypt("", ""), "");
            float temp_ratio = PrefsHelper.getFloat(context, StringDecryptor.decrypt("", ""), 0);
            // The saved ratio is added only when its string is non-empty and the stored float is
            // positive. The string splits into X and Y, and any parse or index error is swallowed,
            // which leaves the list as built so far.
            if (!aspectRatioStr.equals("") && (temp_ratio > 0)) {
                String[] arr1 = aspectRatioStr.split(StringDecryptor.decrypt("", ""));
                float ratioX = Float.parseFloat(arr1[0]);
                float ratioY = Float.parseFloat(arr1[1]);
                aspectRatios.add(new AspectRatio(null, ratioX, ratioY));
            }

        } catch (Exception e) {

        }

        String ratioStr = StringDecryptor.decrypt("", "");
        // Each entry splits into X and Y and is appended after the saved ratio. This parsing has
        // no catch, so a parse error propagates to the caller.
        String[] ar_arr = ratioStr.split(StringDecryptor.decrypt("", ""));
        for (int i = 0; i < ar_arr.length; i++) {
            String str = ar_arr[i];
            String[] arr1 = str.split(StringDecryptor.decrypt("", ""));
            float ratioX = Float.parseFloat(arr1[0]);
            float ratioY = Float.parseFloat(arr1[1]);
            aspectRatios.add(new AspectRatio(null, ratioX, ratioY));
        }

        // Index 0, the first named entry, is the one selected initially.
        options.setAspectRatioOptions(0, aspectRatios);
        options.setOnlyFreetoFreeAspectratio(true);

        options.setFreeStyleCropEnabled(false);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setCircleDimmedLayer(false);

        File outputDir = UCropConfig.getCropOutputDir();
        options.setCropOutputPathDir(outputDir.getAbsolutePath() + File.separator);
        options.isCropDragSmoothToCenter(false);
        options.setSkipCropMimeType(getSkipCropMimeTypes());
        options.isForbidSkipMultipleCrop(true);
        options.setMaxScaleMultiplier(100);

        options.setStatusBarColor(ContextCompat.getColor(context, R.color.fg_black_main));
        options.setToolbarColor(ContextCompat.getColor(context, R.color.fg_black_main));

        int toolbarWidgetColorId = R.color.fg_white;


        options.setToolbarWidgetColor(ContextCompat.getColor(context, toolbarWidgetColorId));

        options.setSavePngtoPngOpen(true);

        return options;
    }


    private static String[] getSkipCropMimeTypes() {
        return new String[]{
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
        };
    }

    public static File getCropOutputDir() {
        // Makes sure the storage paths are initialized.
        AppStorage.getInstance();

        // Without the getInstance call, this static path would still be null, and new File(null)
        // throws NullPointerException.
        String appDirPath = AppStorage.getAppCacheDir();

        File appDir = new File(appDirPath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        return appDir;
    }

}
