/*
 * Builds Android share choosers for a single file, a list of file paths or a Uri, and starts them
 * from the given context. Each file path becomes a Uri first. From API 24 on, FileProvider
 * produces it under an authority made of the package name plus a string from StringDecryptor.str.
 * Older versions use a plain file URI. Every chooser carries the read-URI grant. It also gets
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. shareFileDefault and shareUri both
 * end in launchChooser, which uses the class-level mimeType, while shareFile uses the caller's
 * type.
 */
package com.calvenia.gifmake.toolapi34;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.strings.StringDecryptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */
public class ShareHelper {
    /**
     * 文件分享
     * @param context Context
     * @param file 文件
     * @param mimeType mimeType
     */
    public static void shareFile(Context context, File file,String mimeType) {
        // Nothing is shared and no error is raised when the context or file is null, or when the
        // file is absent.
        if (context == null || file == null|| !file.exists()) {
            return;
        }
        // From API 24 (N) on, handing a file URI to another app throws FileUriExposedException, so
        // a content URI is used. The file must lie under a path the FileProvider declares, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context,context.getPackageName() + StringDecryptor.str("", ""), file) : Uri.fromFile(file);
        // 创建分享意图
        Intent shareIntent = new Intent(StringDecryptor.str("", ""));
        // The caller's type decides which target apps the chooser lists.
        shareIntent.setType(mimeType);
        // 添加文件到意图
        shareIntent.putExtra(StringDecryptor.str("", ""), uri);
        // 添加标志以授予临时读取权限
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 创建选择器
        Intent chooserIntent = Intent.createChooser(shareIntent, StringDecryptor.str("", ""));
        // 添加标志以避免需要在非活动上下文中启动活动
        if (!(context instanceof Activity)) {
            // Starting an activity from an Application or Service context without this flag throws
            // AndroidRuntimeException.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 启动意图
        context.startActivity(chooserIntent);
    }

    /**
     * Shares several files in one intent. Null and empty path strings are skipped, and if none
     * remain nothing starts.
     */
    public static void shareFiles(Context context,List<String> fileNames) {
        if (context == null || fileNames == null|| fileNames.isEmpty()) {
            return;
        }
        ArrayList<Uri> uriList = new ArrayList<>();
        // Computed once, so every file in the list uses the same authority.
        String fileprovider = context.getPackageName() + StringDecryptor.str("", "");
        // 遍历文件名列表，创建文件并获取其 URI
        for (String fileName : fileNames) {
            if(fileName!=null&&!fileName.equals("")) {
                Uri pngUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        FileProvider.getUriForFile(context, fileprovider, new File(fileName)) :
                        Uri.fromFile(new File(fileName));
                // Example: paths ["a.gif", "", null, "b.gif"] yield a two-element uriList.
                uriList.add(pngUri);
            }
        }
        // Reached when every entry was null or empty.
        if(uriList.isEmpty()){
            return;
        }
        // 创建分享意图
        Intent shareIntent = new Intent(StringDecryptor.str("", ""));
        // One fixed type covers the whole list, whatever the individual files are.
        shareIntent.setType(StringDecryptor.str("", ""));
        // 添加所有文件到意图
        shareIntent.putParcelableArrayListExtra(StringDecryptor.str("", ""), uriList);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 创建选择器
        Intent chooserIntent = Intent.createChooser(shareIntent, StringDecryptor.str("", ""));

        // 添加标志以避免需要在非活动上下文中启动活动
        if (!(context instanceof Activity)) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // 启动意图
        context.startActivity(chooserIntent);
    }
    /**
     * Used by launchChooser, so shareFileDefault and shareUri always share with this type.
     */
    private static final String mimeType=StringDecryptor.str("", "");
    /**
     * Common tail for single-Uri sharing. It does no null checks of its own, so its callers must
     * pass a non-null context and Uri.
     */
    private static void launchChooser(Context c, Uri imageUri) {
        // 创建分享意图
        Intent shareIntent = new Intent(StringDecryptor.str("", ""));
        shareIntent.setType(mimeType);
        shareIntent.putExtra(StringDecryptor.str("", ""), imageUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(shareIntent, StringDecryptor.str("", ""));
        if (!(c instanceof Activity)) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(chooserIntent);

    }
    public static void shareFileDefault(Context context, File file) {
        if (context == null || file == null|| !file.exists()) {
            return;
        }
        // Same conversion as shareFile, but the chooser gets the class-level mimeType instead of a
        // caller-chosen one.
        Uri pngUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context, context.getPackageName() + StringDecryptor.str("", ""), file) :
                Uri.fromFile(file);
        launchChooser(context, pngUri);
    }

    public static void shareUri(Context context, Uri imageUri)
    {
        if (context == null || imageUri == null) {
            return;
        }
        // Uris whose scheme matches this string are turned back into a File so they go through the
        // FileProvider conversion. A null scheme never matches, because equalsIgnoreCase returns
        // false for null.
        if(StringDecryptor.str("", "").equalsIgnoreCase(imageUri.getScheme())){
            String path= imageUri.getPath();
            if(path!=null)
            {
                // If that file does not exist, shareFileDefault returns, and the Uri is not shared
                // any other way.
                shareFileDefault(context,new File(path));
                return;
            }
        }
        // Other schemes, and matching Uris with no path, are passed on unchanged.
        launchChooser(context, imageUri);
    }
}
