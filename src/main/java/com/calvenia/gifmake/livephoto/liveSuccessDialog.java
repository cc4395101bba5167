/*
 * A centered popup whose finish text closes it. Its banner text is made visible only when
 * PermissionUtils.isBannerVisible allows. Each time onCreate runs, it calls
 * FreeQuotaChecker.consumeFreeQuota for the activity.
 */
package com.calvenia.gifmake.livephoto;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.lxj.xpopup.core.CenterPopupView;

import app.config.PermissionUtils;

public class liveSuccessDialog extends CenterPopupView {
    Activity activity;

    public liveSuccessDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_livedowndialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView finish = (TextView) findViewById(R.id.livefinishmian);
        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        if (PermissionUtils.isBannerVisible(activity)) {
            TextView banner = (TextView) findViewById(R.id.intijfhrg);
            banner.setVisibility(View.VISIBLE);
        }
        // The quota is consumed when the content is created, not when the popup is dismissed or
        // the button is pressed. Showing the popup therefore counts even if the user closes it
        // immediately.
        FreeQuotaChecker.consumeFreeQuota(activity);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();

    }
}
