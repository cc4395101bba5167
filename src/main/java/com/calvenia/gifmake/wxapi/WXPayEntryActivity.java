/*
 * Receives WeChat payment results. onCreate and onNewIntent pass each intent to
 * IWXAPI.handleIntent, which calls onResp. Only responses of the pay type are handled, and any
 * other type leaves the activity open with no UI. errCode 0 extends the membership by
 * ConfigStore.getRewardCount, shows the success dialog, refreshes the remote config and shows a
 * toast. Any other code shows the failure dialog and a toast. Each dialog clears App's
 * WeChat-pending flag and can be closed only by its button, which finishes the activity.
 */
package com.calvenia.gifmake.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.strings.StringDecryptor;
import app.util.Logger;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String logTag=StringDecryptor.str("", "");
    private IWXAPI api;

    AlertDialog dialog;
    /**
     * Dismisses an earlier dialog first, so a repeated result replaces it instead of stacking a
     * second one.
     */
    private void showResultDialog(boolean isSuccess) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        View dialogView;
        if (isSuccess) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payment_success, null);
        } else {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payment_failed, null);
        }
        // Both layouts must contain btn_close, or findViewById returns null and the next line
        // throws NullPointerException.
        Button btnClose = dialogView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Not cancelable, so Back and taps outside do nothing; only the button ends the activity.
        dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .create();
        dialog.setView(dialogView);
        // The pending flag is cleared on success and failure alike, once a result has been shown.
        dialog.show();
        ((App)getApplication()).setWechatPending(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, StringDecryptor.str("", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here avoids leaking a window when the activity goes away with the dialog
        // still open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.logDebug(StringDecryptor.str("", "") + resp.errCode +
                StringDecryptor.str("", "") +
                resp.errStr +
                StringDecryptor.str("", "")+
                resp.transaction +
                StringDecryptor.str("", "")+
                resp.openId);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Extends the expiry before showing the dialog and before fetchRemoteConfig, so the
            // refreshed config can reflect the new date.
            if (resp.errCode == 0) {
                //支付成功
                // 给用户加时间
                RemoteConfigSync.extendExpireDate(this,ConfigStore.getRewardCount(this));
                showResultDialog(true);
                RemoteConfigSync.fetchRemoteConfig(this);
                Toast.makeText(this,getString(R.string.wechat_pay_success),Toast.LENGTH_LONG).show();
            } else {
                Log.e(StringDecryptor.str("", ""), StringDecryptor.str("", "") + resp.errCode);
                showResultDialog(false);
                Toast.makeText(this,getString(R.string.wechat_pay_failed),Toast.LENGTH_LONG).show();
            }
        }
    }
}
