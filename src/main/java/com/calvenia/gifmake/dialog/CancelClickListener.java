/*
 * Negative-button handler for the purchase prompt that DownloadClickListener shows. Its onClick
 * does nothing, so choosing this button only lets the alert dialog close.
 */
package com.calvenia.gifmake.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
        final DownloadClickListener downloadListener;

        CancelClickListener(DownloadClickListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
