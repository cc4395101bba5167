/*
 * Holds server address parts as public static strings, plus a lazily created singleton whose
 * constructor sets the font directory. That directory is the app's external files directory plus
 * "fontttf" and a trailing separator. getFontPath only reads the static field, so it returns null
 * until getInst has run once.
 */
package com.lannetro.fonttext;

import android.content.Context;

import java.io.File;

/*
 * 常量
 */
public class FontStringUtils {

    private static FontStringUtils mFontInstance;

    // 网络访问ip和标识

    //    下面为服务器地址
    public static String BASE_IP = "http://server.example:8080/watermark/";

    //    下面为访问后台地址
    public static String BASE_URL = "servlet/";

    //    下面为标签名
    public static String SearchTagListServlet = "pulldata";

    //    下面为图片路径
    public static String BASE_URL_IMAGEURL = "myimages/";

    private static String Font_PATH;


    private FontStringUtils(Context context) {
        Font_PATH = context.getExternalFilesDir("").getAbsolutePath() + File.separator + "fontttf" + File.separator;

    }

    public static String getFontPath() {
        return Font_PATH;

    }

    /**
     * Double-checked locking creates the instance once; the Context from the first call fixes the
     * path, and later calls ignore theirs.
     */
    public static FontStringUtils getInst(Context context) {
        if (mFontInstance == null) {
            synchronized (FontStringUtils.class) {
                if (mFontInstance == null) {
                    mFontInstance = new FontStringUtils(context);
                }
            }
        }

        return mFontInstance;
    }
}
