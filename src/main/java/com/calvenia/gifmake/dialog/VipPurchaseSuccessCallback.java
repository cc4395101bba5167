/*
 * Runs when the PopupHelper opened by VipConfirmListener reports its action. It builds and starts
 * the download for the row held by the VipDownloadClickListener, stores the task id on the
 * originally clicked view for pausing, sets the button label to downloading, and clears itself
 * from the popup.
 */
package com.calvenia.gifmake.dialog;

import android.view.View;

import app.config.PopupHelper;
import listener.OnActionListener;
import app.util.Logger;
import app.strings.StringDecryptor;

import com.calvenia.gifmake.R;
import com.liulishuo.filedownloader.BaseDownloadTask;

class VipPurchaseSuccessCallback implements OnActionListener {
        final VipConfirmListener vipConfirmListener;
        final PopupHelper popup;

        VipPurchaseSuccessCallback(VipConfirmListener vipConfirmListener, PopupHelper popup) {
            this.vipConfirmListener = vipConfirmListener;
            this.popup = popup;
        }

        @Override
        public void onAction() {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            // A failure while building or starting the task is only logged, and the label below
            // changes either way.
            try {
                View view = vipConfirmListener.view;
                VipDownloadClickListener downloadListener = vipConfirmListener.vipDownloadListener;

                final BaseDownloadTask task = downloadListener.adapter.fragment.startDownload(
                        downloadListener.fontItem,
                        downloadListener.progressBar,
                        downloadListener.button,
                        downloadListener.nameView);

                int taskId = task.start();
                // The tag goes on the view passed to VipConfirmListener, which is where
                // VipDownloadClickListener's pause branch reads it.
                view.setTag(taskId);
            } catch (Exception e) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }

            vipConfirmListener.vipDownloadListener.button.setText(
                    vipConfirmListener.vipDownloadListener.adapter.fragment.context
                            .getResources().getString(R.string.text_dowloading));

            // Removing the callback ensures a repeated action from the same popup cannot start the
            // download again.
            popup.setCallback(null);
        }
    }
