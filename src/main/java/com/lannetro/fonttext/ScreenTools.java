package com.lannetro.fonttext;

import android.app.Activity;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Screen units and asset reading for the text-style panels.
 */
public class ScreenTools {

    /** dp to pixels with the system display density, rounded to the nearest pixel. */
    public static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Reads an asset file as UTF-8 text; null when it can't be read. */
    public static String readAssertResource(Activity activity, String assetName) {
        try (InputStream in = activity.getAssets().open(assetName);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }
}
