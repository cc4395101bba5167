// Stand-in for XPopup's com.lxj.xpopup.util.XPopupUtils: the screen sizes the app's popups size themselves by.
package com.lxj.xpopup.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class XPopupUtils {

    /** Width of the app's window area. */
    public static int getAppWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the app's window area (the screen less the navigation bar). */
    public static int getAppHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the whole screen. */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Window window) {
        return systemDimen(window, "status_bar_height");
    }

    public static int getNavBarHeight(Window window) {
        return systemDimen(window, "navigation_bar_height");
    }

    private static int systemDimen(Window window, String name) {
        Resources resources = window.getContext().getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
