/*
 * Builds the banner bitmap drawn onto output images, based on settings read through
 * PermissionUtils. Each bitmap builder first returns null when FreeQuotaChecker.canUseFree is
 * true, then checks the BANNER permission. It then picks a resource by comparing the stored option
 * against fixed string constants. scaleBitmap and createFadedBanner resize a resource to a
 * fraction of the target width while keeping its aspect ratio, and the faded variant also applies
 * a stored alpha. isSettingSet, getSettingLabel and getBannerType only read and map settings,
 * without drawing.
 */
package com.calvenia.gifmake.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calvenia.gifmake.zzfree.FreeQuotaChecker;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;

public class BannerHelper {

    /**
     * isNeedText picks the primary banner option, otherwise the secondary one; the result is false
     * only when the stored value equals the single constant compared below, and true for any other
     * value.
     */
    public static boolean isSettingSet(Context context, boolean isNeedText) {
        String value = "";
        if (isNeedText) {
            value = PermissionUtils.getPrimaryBannerOption(context);
        } else {
            value = PermissionUtils.getSecondaryBannerOption(context);
        }
        if (value.equals(StringDecryptor.decrypt("", ""))) {
            return false;
        }

        return true;
    }

    public static String getSettingLabel(Context context) {
        String settingLabel = PermissionUtils.getWatermarkStyle(context);
        // The label starts from a default constant, and every branch below overwrites it.
        String label = StringDecryptor.decrypt("", "");

        // None of the four logo styles is selected
        if (!settingLabel.equals(StringDecryptor.decrypt("", ""))
                && !settingLabel.equals(StringDecryptor.decrypt("", ""))
                && !settingLabel.equals(StringDecryptor.decrypt("", ""))
                && !settingLabel.equals(StringDecryptor.decrypt("", ""))
        ) {
            // This branch runs only when none of the four styles matched: two more values get
            // their own labels and anything else gets a third, while the four listed styles all
            // share the label set in the else branch.
            if (settingLabel.equals(StringDecryptor.decrypt("", ""))) {
                label = StringDecryptor.decrypt("", "");
            } else if (settingLabel.equals(StringDecryptor.decrypt("", ""))) {
                label = StringDecryptor.decrypt("", "");
            } else {
                label = StringDecryptor.decrypt("", "");
            }
        } else {
            label = StringDecryptor.decrypt("", "");
        }
        return label;
    }

    public static Bitmap createBanner(Context mContext, int width, int height) {
        // Null means no banner: it is returned for free-quota users, for users without the BANNER
        // permission and, below, never otherwise.
        if (FreeQuotaChecker.canUseFree(mContext)) return null;

        if (PermissionUtils.hasPermission(mContext, PermissionUtils.PermissionType.BANNER)) {
            String selection = PermissionUtils.getWatermarkStyle(mContext);
            // All five named styles scale the same resource; any other style falls through to the
            // faded, alpha-blended banner.
            if (selection.equals(StringDecryptor.decrypt("", ""))) {
                return scaleBitmap(mContext, width, height, 2131623967, false);
            } else if (selection.equals(StringDecryptor.decrypt("", ""))) {
                return scaleBitmap(mContext, width, height, 2131623967, false);
            } else if (selection.equals(StringDecryptor.decrypt("", ""))) {
                return scaleBitmap(mContext, width, height, 2131623967, false);
            } else if (selection.equals(StringDecryptor.decrypt("", ""))) {
                return scaleBitmap(mContext, width, height, 2131623967, false);
            } else if (selection.equals(StringDecryptor.decrypt("", ""))) {
                return scaleBitmap(mContext, width, height, 2131623967, true);
            } else {
                return createFadedBanner(mContext, width, height);
            }
        }
        return null;
    }

    /**
     * The height passed in is not used; it is recomputed from the scaled width and the resource's
     * aspect ratio. For example, width 1000 with logo scale 0.2 gives 200 px, and a 400x100
     * resource (ratio 4) then gets a height of 50.
     */
    private static Bitmap scaleBitmap(Context mContext, int width, int height, int resId, boolean addText) {
        Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);

        float sizeP = PermissionUtils.getLogoScale(mContext);
        width = (int) (width * sizeP);

        float scale = (float) mBitmap.getWidth() / (float) mBitmap.getHeight();
        height = (int) (width / scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
        mBitmap.recycle();
        return scaledBitmap;
    }

    /**
     * isActivity chooses the primary or secondary option; the two recognised values map to two
     * different resources, and any other value gives null.
     */
    public static Bitmap createBannerForSetting(Context mContext, int width, int height, boolean isActivity) {
        if (FreeQuotaChecker.canUseFree(mContext)) return null;

        if (PermissionUtils.hasPermission(mContext, PermissionUtils.PermissionType.BANNER)) {
            String selection = "";
            if (isActivity) {
                selection = PermissionUtils.getPrimaryBannerOption(mContext);
            } else {
                selection = PermissionUtils.getSecondaryBannerOption(mContext);
            }
            if (selection.equals(StringDecryptor.decrypt("", ""))) {

                return scaleBitmap(mContext, width, height, 2131623967, false);

            } else if (selection.equals(StringDecryptor.decrypt("", ""))) {

                return scaleBitmap(mContext, width, height, 2131623969, false);
            }
        }

        return null;
    }

    private static Bitmap createFadedBanner(Context mContext, int width, int height) {

        Bitmap loadBmp = BitmapFactory.decodeResource(mContext.getResources(),
                2131623968);

        // For example, width 1000 with a watermark size of 0.3 gives 300 px, and a 600x200
        // resource then gets a height of 100.
        float size = PermissionUtils.getWatermarkSize(mContext);
        width = (int) (width * size);
        float scale = (float) loadBmp.getWidth() / (float) loadBmp.getHeight();
        height = (int) (width / scale);

        Bitmap mBitmap = Bitmap.createScaledBitmap(loadBmp, width, height, true);
        int alpha = PermissionUtils.getWatermarkAlpha(mContext);
        // The alpha is clamped to 0..255, the range Paint.setAlpha accepts; for example, 300
        // becomes 255 and -5 becomes 0.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }

        // The scaled image is redrawn onto a new ARGB_8888 bitmap through the alpha paint, so the
        // transparency is stored in the returned pixels; both intermediate bitmaps are recycled
        // afterwards.
        Bitmap mCopyBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mCopyBitmap);
        Paint mPaint = new Paint();
        mPaint.setAlpha(alpha);
        mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);

        loadBmp.recycle();
        mBitmap.recycle();

        return mCopyBitmap;
    }

    /**
     * Maps the banner-type setting to 0 or 1; null comes back both under free quota and for an
     * unrecognised value, so callers must handle a null Integer.
     */
    public static Integer getBannerType(Context mContext) {
        if (FreeQuotaChecker.canUseFree(mContext)) return null;

        String selection = PermissionUtils.getBannerTypeSetting(mContext);
        if (selection.equals(StringDecryptor.decrypt("", ""))) {
            return 0;
        } else if (selection.equals(StringDecryptor.decrypt("", ""))) {
            return 1;
        } else {
            return null;
        }
    }
}
