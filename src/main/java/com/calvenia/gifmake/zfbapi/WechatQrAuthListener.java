/*
 * Turns the WeChat OpenSDK OAuthListener events of the scan-from-another-device login into
 * QrAuthCallback calls. A success code yields the auth code, a received QR image is decoded into a
 * Bitmap, a scan is forwarded, and failures become error strings. Every forward is skipped when
 * the callback is null.
 */
package com.calvenia.gifmake.zfbapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import app.strings.StringDecryptor;
import app.util.Logger;

/**
 * 用于处理扫码登录授权过程中的回调事件。
 * 实现了 OAuthListener 接口，处理来自微信授权的不同回调。
 */
public class WechatQrAuthListener implements OAuthListener {
    /**
     * May be null; each event checks it before dispatching, so a null callback only drops events.
     */
    private QrAuthCallback callback;

    /**
     * 构造函数。
     *
     * @param callback 用于处理授权过程中各个回调事件的接口。
     */
    public WechatQrAuthListener(QrAuthCallback callback) {
        this.callback = callback;
    }

    /**
     * 授权完成时的回调。
     *
     * @param errCode 授权结果的错误码。
     * @param authCode 授权码，如果授权成功，则包含此参数。
     */
    @Override
    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
        Logger.logDebug(StringDecryptor.decrypt("","") + errCode);
        // Only WechatAuth_Err_OK passes authCode on; any other code goes to onError with the
        // code's text appended to a prefix.
        if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
            Logger.logDebug(StringDecryptor.decrypt("",""));
            if (callback != null) {
                callback.onAuthCode(authCode);
            }
        } else {
            if (callback != null) {
                callback.onError(StringDecryptor.decrypt("","") + errCode.toString());
            }
        }
    }

    /**
     * 获取到二维码时的回调。
     *
     * @param bytes 二维码的二进制数据。
     */
    @Override
    public void onAuthGotQrcode(String s, byte[] bytes) {
        Logger.logDebug(StringDecryptor.decrypt("",""));
        // A null or empty array goes to onError. A non-empty array that BitmapFactory cannot
        // decode yields null, and that null is still passed to onQrcodeImage. The String argument
        // is not used.
        if (bytes != null && bytes.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (callback != null) {
                callback.onQrcodeImage(bitmap);
            }
        } else {
            if (callback != null) {
                callback.onError(StringDecryptor.decrypt("",""));
            }
        }
    }

    /**
     * 二维码被扫描时的回调。
     */
    @Override
    public void onQrcodeScanned() {
        Logger.logDebug(StringDecryptor.decrypt("",""));
        if (callback != null) {
            callback.onQrcodeScanned();
        }
    }

    /**
     * 授权回调接口。
     * 定义授权过程中的四种回调方法。
     */
    public interface QrAuthCallback {
        void onAuthCode(String authCode);
        void onQrcodeImage(Bitmap bitmap);
        void onError(String error);
        void onQrcodeScanned();
    }
}
