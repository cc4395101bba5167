/*
 * Shows a centered popup that fetches a QR code from a server and lets the user confirm it.
 * loadQrCode posts playId, index, a scaled speed, the ROM type and the app name. From the JSON
 * reply it keeps a token in qrToken and renders a returned URL as a 500x500 bitmap. The play
 * button posts that token to a second endpoint through checkAccess. A matching reply refreshes
 * membership and opens a success dialog. qrToken and resetOnDismiss are shared between these
 * callbacks: the token gates the button, and the flag decides whether onDismiss refreshes
 * membership.
 */
package com.calvenia.gifmake.zfbapi;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.config.DeviceUtils;
import app.strings.StringDecryptor;
import app.util.Logger;

import com.calvenia.gifmake.wxapi.RemoteConfigSync;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import top.zibin.luban.R;

public class Wechat_QRcode_Play_Popup extends CenterPopupView {

    ImageView qrImage;
    ProgressBar loadingBar;
    TextView refreshText;
    Button playButton;

    Context context;

    String playId;
    int index;
    int speed;

    /**
     * An empty value means no usable code yet. loadQrCode clears it before each request, and the
     * play button ignores clicks while it is empty.
     */
    String qrToken = "";
    /**
     * Cleared only by the success dialog's button. That path has already called refreshMembership,
     * so onDismiss skips a second refresh.
     */
    boolean resetOnDismiss = true;

    /**
     * The three values are sent unchanged or scaled with each QR request, and the context is used
     * for strings, dialogs and the membership refresh.
     */
    public Wechat_QRcode_Play_Popup(@NonNull Context context, String playId, int index, int speed) {
        super(context);
        this.context = context;
        this.playId = playId;
        this.index = index;
        this.speed = speed;
    }

    @Override
    protected int getImplLayoutId() {
        return  R.layout.popup_wechat_play;
    }
    @Override
    protected int getMaxWidth() {
        return (int)(XPopupUtils.getAppWidth(getContext())*0.9f);
    }
    @Override
    protected int getPopupWidth() {
        return (int)(XPopupUtils.getAppWidth(getContext())*0.9f);
    }
    @Override
    protected void onCreate() {
        super.onCreate();
        qrImage = findViewById(R.id.image_view);

        playButton = findViewById(R.id.play_button);

        loadingBar = findViewById(R.id.progress_load);
        refreshText = findViewById(R.id.text_refresh);
        // Refresh stays hidden until showLoadError reveals it after a failed load.
        refreshText.setVisibility(GONE);
        refreshText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadQrCode();
            }
        });


        findViewById(R.id.close_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and relabeled while the check runs, which blocks
                // duplicate requests. onSuccess enables it again.
                if (!qrToken.equals("")){
                    playButton.setEnabled(false);
                    playButton.setText(StringDecryptor.decrypt("",""));
                    checkAccess();
                }
            }
        });

        loadQrCode();
    }

    /**
     * Posts a fixed value together with the current token, with caching off, so each tap asks the
     * server anew.
     */
    private void checkAccess(){
        HttpParams params=new HttpParams();
        params.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));// 固定值
        params.put(StringDecryptor.decrypt("",""), qrToken);
        PostRequest postRequest= OkGo.post(StringDecryptor.decrypt("","")).tag(StringDecryptor.decrypt("",""));
        postRequest.params(params);
        postRequest.cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new AbsCallback<String>() {

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                Logger.logDebug(StringDecryptor.decrypt("",""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                // The whole body must equal one expected string. Any other body, including the
                // fallback from convertResponse, counts as a failure.
                if(response.body().equals(StringDecryptor.decrypt("",""))){
                    Logger.logDebug(StringDecryptor.decrypt("",""));
                    // Membership is refreshed before the success dialog opens, which is why the
                    // success button can skip the refresh in onDismiss.
                    RemoteConfigSync.refreshMembership(context,false);

                    showSuccessDialog();
                }else{
                    Logger.logDebug(StringDecryptor.decrypt("",""));
                    showErrorDialog();
                }
                // The button is restored on both outcomes so the user can check again.
                playButton.setEnabled(true);
                playButton.setText(StringDecryptor.decrypt("",""));
            }

            @Override
            public String convertResponse(okhttp3.Response response) throws IOException {
                Logger.logDebug(StringDecryptor.decrypt("",""));
                if (response.body() != null){
                    return response.body().string();
                }else {
                    // A missing body becomes a fixed string, so onSuccess always gets non-null
                    // text to compare.
                    return StringDecryptor.decrypt("","");
                }
            }
        });
    }

    private void showErrorDialog(){
        new AlertDialog.Builder(context)
                .setTitle(StringDecryptor.decrypt("",""))
                .setMessage(StringDecryptor.decrypt("",""))
                .setPositiveButton(StringDecryptor.decrypt("",""), null)
                .show();
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out. That button clears
     * resetOnDismiss and then closes both the dialog and this popup.
     */
    private void showSuccessDialog(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_wechat_success, null);
        Button pzButton = dialogView.findViewById(R.id.playButton);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .show();
        pzButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetOnDismiss = false;
                dialog.dismiss();
                dismiss();
            }
        });
    }

    private void loadQrCode(){
        // The token is cleared first, so the play button does nothing until this load succeeds.
        qrToken = "";
        loadingBar.setVisibility(VISIBLE);

        String rom_typ = DeviceUtils.getRomType(context);
        HttpParams params=new HttpParams();
        params.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));// 固定值
        // Speed is sent multiplied by 100. For example, a speed of 3 is sent as 300.
        params.put(StringDecryptor.decrypt("",""),speed*100);
        params.put(StringDecryptor.decrypt("",""),index);
        params.put(StringDecryptor.decrypt("",""),rom_typ);
        params.put(StringDecryptor.decrypt("",""),StringDecryptor.decrypt("",""));// 固定值
        params.put(StringDecryptor.decrypt("",""),context.getString(R.string.app_name));
        params.put(StringDecryptor.decrypt("",""),playId);
        PostRequest postRequest= OkGo.post(StringDecryptor.decrypt("","")).tag(StringDecryptor.decrypt("",""));
        postRequest.params(params);
        postRequest.cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new AbsCallback<String>() {

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                Logger.logDebug(StringDecryptor.decrypt("",""));
                loadingBar.setVisibility(GONE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingBar.setVisibility(GONE);
                String serverResponse = response.body();
                // An empty body comes from convertResponse when there was no response body, and it
                // is treated as a load error.
                if(!serverResponse.equals("")){
                    try {
                        JSONObject jsonObject = new JSONObject(serverResponse);
                        // getString throws JSONException for a missing key. The catch below turns
                        // that into showLoadError.
                        String code = jsonObject.getString(StringDecryptor.decrypt("",""));
                        if(code.equals(StringDecryptor.decrypt("",""))){
                            String codeURL = jsonObject.getString(StringDecryptor.decrypt("",""));
                            // The token is stored before the URL check, so it stays set even when
                            // the URL test fails and an error is shown.
                            qrToken = jsonObject.getString(StringDecryptor.decrypt("",""));
                            if(codeURL.contains(StringDecryptor.decrypt("",""))){
                                // Any earlier QR bitmap is recycled before a new one is made,
                                // which frees its memory across refreshes.
                                if (qrImage.getDrawable() != null) {
                                    Drawable drawable = qrImage.getDrawable();
                                    if (drawable instanceof BitmapDrawable) {
                                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();  // 回收 Bitmap
                                        }
                                    }
                                }
                                // A null return from the encoder is treated as a load error
                                // instead of clearing the image.
                                Bitmap qrCodeImage = QrCodeGenerator.encodeQrCode(codeURL, 500, 500);
                                if (qrCodeImage != null){
                                    qrImage.setImageBitmap(qrCodeImage);
                                }else{
                                    showLoadError();
                                }
                            }else{
                                showLoadError();
                            }
                        }else{
                            showLoadError();
                        }
                    } catch (JSONException e) {
                        showLoadError();
                    }
                }else{
                    showLoadError();
                }
            }

            @Override
            public String convertResponse(okhttp3.Response response) throws IOException {
                // Null bodies map to an empty string, which onSuccess checks before parsing.
                Logger.logDebug(StringDecryptor.decrypt("",""));
                if (response.body() != null){
                    return response.body().string();
                }else {
                    return "";
                }
            }
        });
    }

    /**
     * The spinner was already hidden in onSuccess, so this only shows a toast and reveals refresh
     * for a retry.
     */
    private void showLoadError(){
        Toast.makeText(context, StringDecryptor.decrypt("",""),Toast.LENGTH_LONG).show();

        refreshText.setVisibility(VISIBLE);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        Logger.logDebug(StringDecryptor.decrypt("",""));
        // Closing the popup any other way, such as with the close view, triggers a membership
        // refresh here.
        if (resetOnDismiss){
            Logger.logDebug(StringDecryptor.decrypt("",""));

            RemoteConfigSync.refreshMembership(context,false);
        }
    }

}
