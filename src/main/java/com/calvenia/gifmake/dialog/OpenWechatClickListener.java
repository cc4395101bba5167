/*
 * Confirm handler for the custom VIP dialog. It starts WechatActivity from the fragment's context
 * and then dismisses the dialog. The font download itself is not started here.
 */
package com.calvenia.gifmake.dialog;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calvenia.gifmake.wxapi.WechatActivity;

class OpenWechatClickListener implements View.OnClickListener {
        final VipDownloadClickListener vipDownloadListener;
        final AlertDialog dialog;

        OpenWechatClickListener(VipDownloadClickListener vipDownloadListener, AlertDialog dialog) {
            this.vipDownloadListener = vipDownloadListener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(vipDownloadListener.adapter.fragment.context, WechatActivity.class);
            vipDownloadListener.adapter.fragment.context.startActivity(intent);
            // Dismissing after startActivity keeps the dialog from staying on screen behind the
            // new activity when the user returns.
            dialog.dismiss();
        }
    }
