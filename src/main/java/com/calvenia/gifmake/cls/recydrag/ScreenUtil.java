/*
 * Reads the default display's metrics once, when the class is first used, through the App
 * instance, and from then on serves the cached pixel sizes and density. Later size changes, such
 * as rotation, are not picked up.
 */
package com.calvenia.gifmake.cls.recydrag;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calvenia.gifmake.App;

import app.strings.StringDecryptor;

public class ScreenUtil {
	private static final DisplayMetrics displayMetrics;
	private static final WindowManager windowManager;

	static {
		WindowManager windowManager2 = (WindowManager) App.getInstance().getSystemService(StringDecryptor.decrypt("", ""));
		windowManager = windowManager2;
		DisplayMetrics displayMetrics2 = new DisplayMetrics();
		displayMetrics = displayMetrics2;
		windowManager2.getDefaultDisplay().getMetrics(displayMetrics2);
	}

	public static float getScreenDensity() {
		return displayMetrics.density;
	}

	/**
	 * Width first, then height, both in pixels.
	 */
	public static int[] getScreenDispaly() {
		return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
	}

	public static int getScreenHeight() {
		return displayMetrics.heightPixels;
	}

	public static int getScreenWidth() {
		return displayMetrics.widthPixels;
	}

	private ScreenUtil() {
	}
}
