/*
 * Click handler for the cancel text in the custom VIP dialog that VipDownloadClickListener builds.
 * Its only effect is to dismiss that dialog.
 */
package com.calvenia.gifmake.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DismissClickListener implements View.OnClickListener {
        final VipDownloadClickListener vipDownloadListener;
        final AlertDialog dialog;

        DismissClickListener(VipDownloadClickListener vipDownloadListener, AlertDialog dialog) {
            this.vipDownloadListener = vipDownloadListener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
