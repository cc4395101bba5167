/*
 * Handles clicks on the download button of rows whose font file is not on disk. The button label
 * is the state. On the download label it shows, in this order of priority, a custom VIP dialog, a
 * purchase prompt, or starts the FileDownloader task directly. On the downloading label it pauses
 * the task whose id the start branch stored on the clicked view. Every path needs the fragment's
 * callback to have been set.
 */
package com.calvenia.gifmake.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.config.PermissionUtils;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.fontbean;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

class VipDownloadClickListener implements View.OnClickListener {
        final FontListAdapter adapter;
        final ProgressBar progressBar;
        final Button button;
        final fontbean.fontttf fontItem;
        final TextView nameView;

        VipDownloadClickListener(FontListAdapter adapter, ProgressBar progressBar, Button button,
                                 fontbean.fontttf fontItem, TextView nameView) {
            this.adapter = adapter;
            this.progressBar = progressBar;
            this.button = button;
            this.fontItem = fontItem;
            this.nameView = nameView;
        }

        @Override
        public void onClick(View v) {
            if (adapter.fragment.callback != null) {
                // The bar is shown before the branch is chosen, so it also appears when a dialog
                // opens instead of a download.
                progressBar.setVisibility(View.VISIBLE);

                if (button.getText().toString().equals(adapter.fragment.context.getResources().getString(R.string.text_download))) {
                    // The VIP condition is isvip plus the FONT permission, the same test
                    // FontListAdapter uses to show the row's VIP flag.
                    boolean needsVip = fontItem.isvip && PermissionUtils.hasPermission(adapter.fragment.context, PermissionUtils.PermissionType.FONT);
                    boolean needsLogin = PermissionUtils.isPaymentEnabled(adapter.fragment.context) && !ConfigStore.isMembershipActive(adapter.fragment.context);

                    // The VIP dialog is checked first, so a VIP item never reaches the purchase
                    // prompt even when payment is enabled.
                    if (needsVip) {
                        AlertDialog dialog = new AlertDialog.Builder(adapter.fragment.context).create();
                        // The dialog is shown before setContentView and the lookups, because its
                        // content views are looked up by id afterwards.
                        dialog.show();

                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.vip_dialog);

                        TextView cancelTextView = dialog.findViewById(R.id.cancel);
                        TextView confirmTextView = dialog.findViewById(R.id.confirm);

                        cancelTextView.setOnClickListener(new DismissClickListener(this, dialog));
                        confirmTextView.setOnClickListener(new OpenWechatClickListener(this, dialog));

                    } else if (needsLogin) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.fragment.context);
                        builder.setTitle(adapter.fragment.getString(R.string.download_hint));
                        // VipConfirmListener keeps this listener and the clicked view so a later
                        // purchase can start the download and tag the same view.
                        builder.setPositiveButton(adapter.fragment.getString(R.string.download_purchase), new VipConfirmListener(this, v));
                        builder.setNegativeButton(adapter.fragment.getString(R.string.download_cancel), new VipCancelClickListener(this));
                        builder.create().show();
                    } else {
                        final BaseDownloadTask task = adapter.fragment.startDownload(fontItem, progressBar, button, nameView);
                        int taskId = task.start();
                        // The task id is stored on the clicked view and read back by the pause
                        // branch below.
                        v.setTag(taskId);

                        button.setText(adapter.fragment.context.getResources().getString(R.string.text_dowloading));
                    }
                } else if (button.getText().toString().equals(adapter.fragment.context.getResources().getString(R.string.text_dowloading))) {
                    int taskId = (Integer) v.getTag();
                    FileDownloader.getImpl().pause(taskId);
                    // Restoring the download label makes the next click start a new task through
                    // the first branch.
                    button.setText(adapter.fragment.context.getResources().getString(R.string.text_download));
                }
            }
        }
    }
