/*
 * Runs when the PopupHelper opened by LoginConfirmListener reports its action. It then does what
 * DownloadClickListener's start branch does: it builds the download through the fragment, starts
 * it, keeps the task id on the clicked view for pausing, and switches the button label to
 * downloading.
 */
package com.calvenia.gifmake.dialog;

import android.view.View;

import app.config.PopupHelper;
import listener.OnActionListener;
import app.util.Logger;
import app.strings.StringDecryptor;

import com.calvenia.gifmake.R;
import com.liulishuo.filedownloader.BaseDownloadTask;

class PurchaseSuccessCallback implements OnActionListener {
        final LoginConfirmListener loginListener;
        final PopupHelper popup;

        PurchaseSuccessCallback(LoginConfirmListener loginListener, PopupHelper popup) {
            this.loginListener = loginListener;
            this.popup = popup;
        }

        @Override
        public void onAction() {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            // A failure while building or starting the task is only logged, and the button label
            // below is still changed.
            try {
                View view = loginListener.view;
                DownloadClickListener downloadListener = loginListener.downloadListener;

                final BaseDownloadTask task = downloadListener.adapter.fragment.startDownload(
                        downloadListener.fontItem,
                        downloadListener.progressBar,
                        downloadListener.button,
                        downloadListener.nameView);

                int taskId = task.start();
                // This is the same view whose tag DownloadClickListener reads when the user
                // pauses.
                view.setTag(taskId);
            } catch (Exception e) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }

            loginListener.downloadListener.button.setText(
                    loginListener.downloadListener.adapter.fragment.context
                            .getResources().getString(R.string.text_dowloading));

            // Clearing the callback afterwards keeps a later action from the same popup from
            // starting a second download.
            popup.setCallback(null);
        }
    }
