/*
 * Renders a string as a black-and-white QR code Bitmap of the requested pixel size using ZXing. It
 * returns null for null or empty input and for any encoding failure.
 */
package com.calvenia.gifmake.zfbapi;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.strings.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {
    public static Bitmap encodeQrCode(String contents, int width, int height) {
        if (contents == null || contents.length() == 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // The character set and a one-module quiet margin are passed to the encoder as hints.
            hints.put(EncodeHintType.CHARACTER_SET, StringDecryptor.decrypt("", ""));
            hints.put(EncodeHintType.MARGIN, 1); // 边框留下的空白大小

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height, hints);

            // The array is row-major, so pixel (x, y) sits at y * width + x; for example, with
            // width 200, (3, 2) maps to index 403.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }

            // setPixels copies the whole array into an ARGB_8888 bitmap, using width as the row
            // stride.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
