/*
 * Holds static text and file helpers: conversion between half-width ASCII and full-width forms,
 * quiet closing of streams, creating a file's parent folder and copying one stream into another.
 * ToSBC is used by the column layout so every character fills an equal cell.
 */
package com.lannetro.fonttext;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class textTools
{
    /**
     * 全角转半角的方法 把字符串内所有在\uFF01-\uFF5E之间 且本要编码为\u0020的字符“半角”
     * @param input
     *            String.
     * @return 半角字符串
     *
     */
    public static String ToDBC(String input)
    {
        char[] c =input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            // The ideographic space U+3000 maps back to an ASCII space, and newlines are left
            // alone.
            if (c[i] == '\u3000') { c[i] = ' '; }
            else if(c[i] == '\n'){ }
            else if (c[i] > '\uFF00' && c[i]<'\uFF5F'){
                // Reverses ToSBC's shift, so full-width 'A' (65313) becomes 65.
                c[i] = (char) (c[i] - 65248);

            }

        }
        return new String(c);
    }
    /**
     * 半角转全角的方法
     *
     * @param input
     *            String.
     * @return 全角字符串.
     *
             */
    public static String ToSBC(String input) {
        // Space becomes U+3000, and printable chars 33–126 move up by 65248, so 'A' (65) becomes 65313.
        // Newlines are kept so line breaks survive.
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == ' '){
                c[i] = '\u3000';
            }  else if (c[i] == '\n') {
                // do nothing
            } else if (c[i] > ' ' && c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    public static void close(@Nullable Closeable closeable) {
        // The instanceof test is false for null, so a null argument is skipped; any exception from
        // close is discarded.
        if (closeable instanceof Closeable) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
    //根据filePathAndName地址创建文件夹
    public static void createmkdirs(String filePathAndName) {
        File file=new File(filePathAndName);
        File new_filePath=new File(file.getParent());
        // Folders are created only when the parent is missing; an existing parent just logs.
        if (!new_filePath.exists()){
            file=new File(filePathAndName);
            file= new File(file.getParent());
            file.mkdirs();
        }else {
            Logger.i("创建文件夹失败");
        }
    }





    public static boolean writeFileFromIS(InputStream is, OutputStream os) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(is);
            outputStream = new BufferedOutputStream(os);
            byte buffer[] = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1, then flushes; any exception prints
            // its trace and yields false.
            while ((len = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the buffered wrappers also closes the streams they wrap, on success or
            // failure.
            close(inputStream);
            close(outputStream);
        }
    }


}
