/*
 * Positive-button handler for VipDownloadClickListener's purchase prompt. It opens a PopupHelper
 * on the fragment's activity with a VipPurchaseSuccessCallback, which holds this listener and the
 * clicked view.
 */
package com.calvenia.gifmake.dialog;

import android.content.DialogInterface;
import android.view.View;

import app.config.PopupHelper;

class VipConfirmListener implements DialogInterface.OnClickListener {
        final VipDownloadClickListener vipDownloadListener;
        final View view;

        VipConfirmListener(VipDownloadClickListener vipDownloadListener, View view) {
            this.vipDownloadListener = vipDownloadListener;
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            PopupHelper popup = new PopupHelper(vipDownloadListener.adapter.fragment.getActivity());
            popup.setCallback(new VipPurchaseSuccessCallback(this, popup));
            popup.showPopup(null);
        }
    }
