/*
 * Static wrapper that reads and writes typed values in a single private SharedPreferences file
 * named by SSPP_NAME. Each method opens the file on first use with whatever Context it is given
 * and caches it in a shared static field, so later Context arguments are ignored. Writes go
 * through commit(), which finishes the write before returning; its success flag is discarded.
 */
package com.lannetro.fonttext;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSharedPrefer {
	/**
	 * Null until the first call to any method, and never reset after that.
	 */
	private static SharedPreferences sspp = null;

	/**
	 * 获取String
	 */
	public static String getString(Context c , String key, String defValue) {
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		// SharedPreferences throws ClassCastException when the key holds a value of another type;
		// the same holds for each typed getter here.
		return sspp.getString(key, defValue);
	}
	
	/**
	 * 保存String
	 */
	public static void saveString(Context c ,String key,String s){
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		sspp.edit().putString(key, s).commit();
	}
	
	/**
	 * 保存Float
	 */
	public static void saveFloat(Context c ,String key,float s){
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		sspp.edit().putFloat(key, s).commit();
	}
	
	public static float getFloat(Context c , String key, float defValue) {
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		return sspp.getFloat(key, defValue);
	}
	
	/**
	 * 获取Int
	 */
	public static int getInt(Context c , String key, int defValue) {
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		return sspp.getInt(key, defValue);
	}
	
	/**
	 * 保存Int
	 */
	public static void saveInt(Context c ,String key,int value){
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		sspp.edit().putInt(key, value).commit();
	}
	
	/**
	 * 获取boolean
	 */
	public static boolean getBoolean(Context c , String key, boolean defValue) {
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		return sspp.getBoolean(key, defValue);
	}
	
	/**
	 * 保存Boolean
	 */
	public static void saveBoolean(Context c ,String key,boolean value){
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		sspp.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * 获取long类型
	 */
	public static long getLong(Context c , String key, long defValue) {
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		return sspp.getLong(key, defValue);
	}
	
	/**
	 * 保存long类型
	 */
	public static void saveLong(Context c ,String key,long value){
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		
		sspp.edit().putLong(key, value).commit();
	}
	
	/**
	 * 清空数据
	 */
	public static void clear(Context c ){
		if (sspp == null)
			sspp = c.getSharedPreferences(SSPP_NAME, Context.MODE_PRIVATE);
		
		// Removes every key in the file, including the gradient history saved by
		// DataSaveColorGradientTools.
		sspp.edit().clear().commit();
	}

	/**
	 * As a static final string constant, its value is already in place for the methods above that
	 * use it.
	 */
	private static final String SSPP_NAME = "DataSharedPreConfig";

}
