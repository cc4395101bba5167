/*
 * Negative-button handler for VipDownloadClickListener's purchase prompt. Its empty onClick means
 * choosing this button only closes the alert dialog.
 */
package com.calvenia.gifmake.dialog;

import android.content.DialogInterface;

class VipCancelClickListener implements DialogInterface.OnClickListener {
        final VipDownloadClickListener vipDownloadListener;

        VipCancelClickListener(VipDownloadClickListener vipDownloadListener) {
            this.vipDownloadListener = vipDownloadListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
