/*
 * Shows a centered popup that runs a WeChat QR-code login. onCreate binds the views and builds a
 * WechatQrLoginManager around a WechatQrAuthListener callback, then starts it. The callback shows
 * the QR bitmap, changes the hint once the code is scanned, and passes any auth code to a new
 * LoginApi through checkCode. A successful check shows a toast, notifies the optional
 * LoginListener and closes the popup. Failures reveal the refresh text, which starts the manager
 * again, and onDismiss releases the manager.
 */
package com.calvenia.gifmake.zfbapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.strings.StringDecryptor;
import app.util.Logger;

import com.calvenia.gifmake.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class Wechat_QRcode_Login_Popup extends CenterPopupView {

    ImageView qrImage;
    ProgressBar loadingBar;
    TextView hintText, refreshText;
    Context context;
    /**
     * Created in onCreate and released in onDismiss. refreshQrCode dereferences it, so it must not
     * run before onCreate.
     */
    WechatQrLoginManager loginManager;
    LoginListener callback;

    /**
     * The context supplies strings and toasts, and the callback may be null because every use is
     * null-checked.
     */
    public Wechat_QRcode_Login_Popup(@NonNull Context context, LoginListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }
    @Override
    protected int getImplLayoutId() {
        return  R.layout.popup_wechat_login;
    }
    @Override
    protected int getMaxWidth() {
        // Width and maximum width are both 90% of the app width. For example, 1080 px gives
        // (int)(972.0f) = 972.
        return (int)(XPopupUtils.getAppWidth(getContext())*0.9f);
    }
    @Override
    protected int getPopupWidth() {
        return (int)(XPopupUtils.getAppWidth(getContext())*0.9f);
    }
    @Override
    protected void onCreate() {
        super.onCreate();
        qrImage = findViewById(R.id.login_qr_image);
        hintText = findViewById(R.id.text_hint);
        hintText.setText(context.getString(R.string.scan_qr_code_wechat_hint));
        loadingBar = findViewById(R.id.progress_load);
        loadingBar.setVisibility(View.VISIBLE);
        refreshText = findViewById(R.id.text_refresh);
        // Refresh shows the spinner again and restarts the manager. onQrcodeImage hides the
        // spinner once a new image arrives.
        refreshText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingBar.setVisibility(View.VISIBLE);
                refreshQrCode();
            }
        });

        findViewById(R.id.close_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        loginManager = new WechatQrLoginManager(new WechatQrAuthListener(
                new WechatQrAuthListener.QrAuthCallback() {
                    @Override
                    public void onQrcodeImage(Bitmap image) {
                        if (qrImage !=null){
                            qrImage.setImageBitmap(image);
                        }
                        loadingBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onQrcodeScanned() {
                        // After a scan, refresh is hidden so the flow cannot be restarted while
                        // the login is being confirmed.
                        hintText.setText(context.getString(R.string.scan_qr_code_wechat_success_hint));
                        refreshText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAuthCode(String authCode) {
                        // Each auth code gets its own LoginApi. Its callbacks close the popup on
                        // success, or re-show refresh on failure.
                        LoginApi api = new LoginApi(context, new LoginApi.LoginCallback() {
                            @Override
                            public void onSuccess2() {
                                Toast.makeText(context, context.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                                if (callback !=null){
                                    callback.onSuccess();
                                }
                                dismiss();
                            }

                            @Override
                            public void onError(String message) {
                                Toast.makeText(context, StringDecryptor.decrypt("",""), Toast.LENGTH_SHORT).show();
                                // The scan step hid refresh, so it has to be shown again here to
                                // let the user retry.
                                refreshText.setVisibility(View.VISIBLE);
                                Logger.logDebug(StringDecryptor.decrypt("","")+message);
                            }
                        });
                        api.checkCode(authCode);
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(context, StringDecryptor.decrypt("",""), Toast.LENGTH_SHORT).show();
                        // This error can come before any image arrives, so the spinner is hidden
                        // here as well as in onQrcodeImage.
                        loadingBar.setVisibility(View.GONE);
                        refreshText.setVisibility(View.VISIBLE);
                        Logger.logDebug(StringDecryptor.decrypt("","")+message);
                    }
                }));
        // The first QR load starts as soon as the popup is built, with the spinner already
        // visible.
        refreshQrCode();
    }

    private void refreshQrCode(){
        loginManager.start();
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        Logger.logDebug(StringDecryptor.decrypt("",""));
        // The null check covers a dismiss that happens before onCreate has created the manager.
        if (loginManager !=null){
            loginManager.release();
        }
    }

    public interface LoginListener{
        void onSuccess();
    }
}
