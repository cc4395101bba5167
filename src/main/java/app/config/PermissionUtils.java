/*
 * Every public lookup here becomes one read of NetworkInit's stored configuration through one of
 * four private readers (flag, text, number, fraction), which parse the entry and fall back to the
 * default the caller passes; getPrices reads and parses its entry itself. Nothing is cached in
 * this class, so each call reads the entry again and a configuration stored by NetworkInit.update
 * is seen on the next call. The enums choose both the entry name and the default. The Android
 * checks never touch the configuration.
 */
package app.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import app.network.NetworkInit;
import app.util.FrameRenderer;
import app.util.StringConstants;

/**
 * The app's feature switches, read from the configuration that its server sent (NetworkInit),
 * each flag under its own name. When nothing was fetched, or the entry is missing or unreadable,
 * a flag answers its default: features that need the server (ads, payments, account, update,
 * network sources, upsell entries) are off; restrictions on free use (VIP-only fonts and images,
 * watermark, purchase before download) stay on. A few checks ask Android itself
 * (hasStoragePermission, isNetworkAvailable, isChineseLocale).
 */
public final class PermissionUtils {

    /** The parts of the app that the server can restrict for users who have not paid. */
    public enum PermissionType {
        /**
         * Each constant's name is the configuration entry that hasPermission(Context,
         * PermissionType) reads, and its boolean is the answer when that entry is missing or
         * unreadable: BANNER, FONT, STORAGE and VIP_IMAGE answer true, DEFAULT and MEMBER answer
         * false.
         */
        BANNER(true), DEFAULT(false), FONT(true), MEMBER(false), STORAGE(true), VIP_IMAGE(true);

        /**
         * Used only as the default handed to flag; a readable server entry overrides it.
         */
        final boolean restricted;

        PermissionType(boolean restricted) {
            this.restricted = restricted;
        }
    }

    /**
     * Each name is an entry read by isEnabled(Context, Key), which defaults to true.
     */
    public enum Key {
        WATERMARK
    }

    private PermissionUtils() {
    }

    // ---- switches by type ----

    public static boolean hasPermission(Context context, PermissionType type) {
        // Reads the entry named after the constant (e.g. "FONT"), not "hasPermission"; the
        // one-argument hasPermission(Context) below reads that other entry with default false, so
        // the two overloads answer independently.
        return flag(context, type.name(), type.restricted);
    }

    public static boolean isEnabled(Context context, Key key) {
        // WATERMARK reads the entry "WATERMARK" with default true, while isEnabled(Context) reads
        // "isEnabled" with default false, a separate switch.
        return flag(context, key.name(), true);
    }

    // ---- checks that ask Android ----

    public static boolean hasStoragePermission(Context context) {
        // From Android 13 (TIRAMISU) images are read under READ_MEDIA_IMAGES, before that under
        // READ_EXTERNAL_STORAGE, so the permission checked must follow the running version.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Only reports whether it is granted; nothing here asks the user for it.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both end in false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Compares only the language of the configuration's primary locale with "zh", so any
        // Chinese region (zh-CN, zh-TW) answers true.
        return locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }

    // ---- on unless the server turns them off ----

    public static boolean isAgreementRequired(Context context) { return flag(context, "isAgreementRequired", true); }
    /**
     * The entry name equals the method name; these five answer true when nothing was fetched, so
     * the server must send "false" or "0" to turn one off.
     */
    public static boolean isPaidFeatureEnabled(Context context) { return flag(context, "isPaidFeatureEnabled", true); }
    public static boolean isPaymentEnabled(Context context) { return flag(context, "isPaymentEnabled", true); }
    public static boolean isScopedStorageEnabled(Context context) { return flag(context, "isScopedStorageEnabled", true); }
    public static boolean useMetadataSize(Context context) { return flag(context, "useMetadataSize", true); }

    // ---- off unless the server turns them on ----

    public static boolean canUseHighResolution(Context context) { return flag(context, "canUseHighResolution", false); }
    /**
     * These answer false until the server sends "true" or "1" under the entry of the same name.
     */
    public static boolean getCutoutOption(Context context) { return flag(context, "getCutoutOption", false); }
    public static boolean hasNetworkSource(Context context) { return flag(context, "hasNetworkSource", false); }
    public static boolean hasPermission(Context context) { return flag(context, "hasPermission", false); }
    public static boolean hasUpdate(Context context) { return flag(context, "hasUpdate", false); }
    public static boolean isAccountFeatureEnabled(Context context) { return flag(context, "isAccountFeatureEnabled", false); }
    public static boolean isAdEnabled(Context context) { return flag(context, "isAdEnabled", false); }
    public static boolean isBadgeVisible(Context context) { return flag(context, "isBadgeVisible", false); }
    public static boolean isBannerVisible(Context context) { return flag(context, "isBannerVisible", false); }
    public static boolean isChannelAllowed(Context context) { return flag(context, "isChannelAllowed", false); }
    public static boolean isCompactLayout(Context context) { return flag(context, "isCompactLayout", false); }
    public static boolean isDebugBadgeVisible(Context context) { return flag(context, "isDebugBadgeVisible", false); }
    public static boolean isEditEntryVisible(Context context) { return flag(context, "isEditEntryVisible", false); }
    public static boolean isEnabled(Context context) { return flag(context, "isEnabled", false); }
    public static boolean isExtraEntryEnabled(Context context) { return flag(context, "isExtraEntryEnabled", false); }
    public static boolean isFeatureOpen(Context context) { return flag(context, "isFeatureOpen", false); }
    public static boolean isFontRowVisible(Context context) { return flag(context, "isFontRowVisible", false); }
    public static boolean isFreeEntryVisible(Context context) { return flag(context, "isFreeEntryVisible", false); }
    public static boolean isFreeModeEnabled(Context context) { return flag(context, "isFreeModeEnabled", false); }
    public static boolean isHelpEnabled(Context context) { return flag(context, "isHelpEnabled", false); }
    public static boolean isHistoryEnabled(Context context) { return flag(context, "isHistoryEnabled", false); }
    public static boolean isLoginChoiceEnabled(Context context) { return flag(context, "isLoginChoiceEnabled", false); }
    public static boolean isMotionEntryOpen(Context context) { return flag(context, "isMotionEntryOpen", false); }
    public static boolean isNotifyEnabled(Context context) { return flag(context, "isNotifyEnabled", false); }
    public static boolean isPanelVisible(Context context) { return flag(context, "isPanelVisible", false); }
    public static boolean isPlayPayEnabled(Context context) { return flag(context, "isPlayPayEnabled", false); }
    public static boolean isPopupMode(Context context) { return flag(context, "isPopupMode", false); }
    public static boolean isPresetUrlEnabled(Context context) { return flag(context, "isPresetUrlEnabled", false); }
    public static boolean isPromptEnabled(Context context) { return flag(context, "isPromptEnabled", false); }
    public static boolean isRatingEnabled(Context context) { return flag(context, "isRatingEnabled", false); }
    public static boolean isReady(Context context) { return flag(context, "isReady", false); }
    public static boolean isResumeAdEnabled(Context context) { return flag(context, "isResumeAdEnabled", false); }
    public static boolean isResumeCheckEnabled(Context context) { return flag(context, "isResumeCheckEnabled", false); }
    public static boolean isShareEnabled(Context context) { return flag(context, "isShareEnabled", false); }
    public static boolean isSpinnerEnabled(Context context) { return flag(context, "isSpinnerEnabled", false); }
    public static boolean isSplashAdEnabled(Context context) { return flag(context, "isSplashAdEnabled", false); }
    public static boolean isStudyOpen(Context context) { return flag(context, "isStudyOpen", false); }
    public static boolean isThirdOptionEnabled(Context context) { return flag(context, "isThirdOptionEnabled", false); }
    public static boolean isToggleRowVisible(Context context) { return flag(context, "isToggleRowVisible", false); }
    public static boolean isTutorialEnabled(Context context) { return flag(context, "isTutorialEnabled", false); }
    public static boolean isVipEnabled(Context context) { return flag(context, "isVipEnabled", false); }
    public static boolean isWebTipFlagSet(Context context) { return flag(context, "isWebTipFlagSet", false); }
    public static boolean isWechatEnabled(Context context) { return flag(context, "isWechatEnabled", false); }
    public static boolean isWechatHintShown(Context context) { return flag(context, "isWechatHintShown", false); }
    public static boolean isWechatPrimary(Context context) { return flag(context, "isWechatPrimary", false); }
    public static boolean shouldAutoAgree(Context context) { return flag(context, "shouldAutoAgree", false); }
    public static boolean shouldCopyMedia(Context context) { return flag(context, "shouldCopyMedia", false); }
    public static boolean shouldShowAd(Context context) { return flag(context, "shouldShowAd", false); }
    public static boolean shouldShowAllAccessButton(Context context) { return flag(context, "shouldShowAllAccessButton", false); }
    public static boolean shouldShowIntro(Context context) { return flag(context, "shouldShowIntro", false); }
    public static boolean shouldShowSplash(Context context) { return flag(context, "shouldShowSplash", false); }

    // ---- texts and addresses ----

    public static String getHomeUrl(Context context) { return text(context, "getHomeUrl", FrameRenderer.defaultUrl); }
    /**
     * An empty entry gives the default: the home and search addresses fall back to the
     * FrameRenderer and StringConstants values, the rest to an empty string, so callers receive ""
     * rather than null.
     */
    public static String getSearchUrl(Context context) { return text(context, "getSearchUrl", StringConstants.searchHomeUrl); }
    public static String getBannerTypeSetting(Context context) { return text(context, "getBannerTypeSetting", ""); }
    public static String getCopyContent(Context context) { return text(context, "getCopyContent", ""); }
    public static String getFeedbackContact(Context context) { return text(context, "getFeedbackContact", ""); }
    public static String getFreePresetUrl(Context context) { return text(context, "getFreePresetUrl", ""); }
    public static String getHelpText(Context context) { return text(context, "getHelpText", ""); }
    public static String getPaths(Context context) { return text(context, "getPaths", ""); }
    public static String getPrimaryBannerOption(Context context) { return text(context, "getPrimaryBannerOption", ""); }
    public static String getQqGroupNumber(Context context) { return text(context, "getQqGroupNumber", ""); }
    public static String getSecondaryBannerOption(Context context) { return text(context, "getSecondaryBannerOption", ""); }
    public static String getSettingsUrl(Context context) { return text(context, "getSettingsUrl", ""); }
    public static String getStatusText(Context context) { return text(context, "getStatusText", ""); }
    public static String getTitleText(Context context) { return text(context, "getTitleText", ""); }
    public static String getUpdateInfo(Context context) { return text(context, "getUpdateInfo", ""); }
    public static String getVipPresetUrl(Context context) { return text(context, "getVipPresetUrl", ""); }
    public static String getWatermarkStyle(Context context) { return text(context, "getWatermarkStyle", ""); }
    public static String getWechatTitle(Context context) { return text(context, "getWechatTitle", ""); }

    // ---- numbers ----

    public static int getMaxCount(Context context) { return number(context, "getMaxCount", 0); }
    /**
     * These counts default to 0 when the entry is missing or not a whole number.
     */
    public static int getRatingInterval(Context context) { return number(context, "getRatingInterval", 0); }
    public static int getResumeInterval(Context context) { return number(context, "getResumeInterval", 0); }
    public static int getSpinnerIndex(Context context) { return number(context, "getSpinnerIndex", 0); }
    public static int getUseNumber(Context context) { return number(context, "getUseNumber", 0); }
    /** Alpha (0-255) of the text watermark. */
    public static int getWatermarkAlpha(Context context) { return number(context, "getWatermarkAlpha", 160); }

    /** Width of the logo watermark as a share of the picture's width. */
    public static float getLogoScale(Context context) { return fraction(context, "getLogoScale", 0.2f); }
    /** Text size of the watermark per character, as a share of the picture's width. */
    public static float getWatermarkSize(Context context) { return fraction(context, "getWatermarkSize", 0.5f); }

    /** The membership prices, one per tier ("12,19,56"); null when the server sent none. */
    public static Integer[] getPrices(Context context) {
        // A missing entry comes back as "", which splits into one empty part, so it stops at the
        // length check below and gives null.
        String value = NetworkInit.getInstance().getCachedValue(context, "getPrices");
        String[] parts = value.split(",");
        // Fewer than three tiers counts as no prices; more than three are kept, one element per
        // part.
        if (parts.length < 3) {
            return null;
        }
        Integer[] prices = new Integer[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // "12, 19 ,56" gives {12, 19, 56} after trimming; "12,x,56" throws and the whole
                // array is dropped rather than returned partly filled.
                prices[i] = Integer.valueOf(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // Every element is set when the array is returned.
        return prices;
    }

    // ---- reading the stored configuration ----

    private static boolean flag(Context context, String key, boolean def) {
        String value = NetworkInit.getInstance().getCachedValue(context, key);
        // Case is ignored for the words but no spaces are trimmed: "TRUE" and "1" give true, while
        // " true" or "yes" fall through to the default.
        if (value.equalsIgnoreCase("true") || value.equals("1")) {
            return true;
        }
        if (value.equalsIgnoreCase("false") || value.equals("0")) {
            return false;
        }
        // A missing entry arrives as "" and ends here as well.
        return def;
    }

    private static String text(Context context, String key, String def) {
        String value = NetworkInit.getInstance().getCachedValue(context, key);
        // Only an empty entry takes the default; an entry of spaces is returned as it stands.
        return value.isEmpty() ? def : value;
    }

    private static int number(Context context, String key, int def) {
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42; "", "4.5" or a number
            // beyond int range makes parseInt throw and the default is returned instead.
            return Integer.parseInt(NetworkInit.getInstance().getCachedValue(context, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static float fraction(Context context, String key, float def) {
        try {
            // Same rule as number: "0.3" gives 0.3, while an empty or non-numeric entry gives the
            // default (0.2 for getLogoScale, 0.5 for getWatermarkSize).
            return Float.parseFloat(NetworkInit.getInstance().getCachedValue(context, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
