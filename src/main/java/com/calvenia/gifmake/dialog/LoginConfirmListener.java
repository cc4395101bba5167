/*
 * Positive-button handler for DownloadClickListener's purchase prompt. It opens a PopupHelper on
 * the fragment's activity with a PurchaseSuccessCallback that can later start the pending
 * download.
 */
package com.calvenia.gifmake.dialog;

import android.view.View;

import app.config.PopupHelper;

import android.content.DialogInterface;

class LoginConfirmListener implements DialogInterface.OnClickListener {
        final DownloadClickListener downloadListener;
        final View view;

        LoginConfirmListener(DownloadClickListener downloadListener, View view) {
            this.downloadListener = downloadListener;
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            PopupHelper popup = new PopupHelper(downloadListener.adapter.fragment.getActivity());
            // The callback is attached before showPopup, so a result reported by the popup reaches
            // it.
            popup.setCallback(new PurchaseSuccessCallback(this, popup));
            popup.showPopup(null);
        }
    }
