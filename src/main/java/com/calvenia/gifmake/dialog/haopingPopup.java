/*
 * A bottom popup that asks the user to rate the app, together with a static check that decides
 * when it should appear. shouldShowRating counts its own calls in preferences only while rating is
 * enabled, no stored rated flag is set and a membership is active. It returns true once the count
 * reaches the configured interval and then resets the count. In the popup, the "good" button sets
 * a stored flag and opens a link for this package. The "exit" button sets the flag only when the
 * checkbox is ticked, then closes every activity.
 */
package com.calvenia.gifmake.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calvenia.gifmake.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.ActivityManager;
import app.util.AppUtils;
import app.util.PrefsHelper;
import com.calvenia.gifmake.wxapi.ConfigStore;

public class haopingPopup extends BottomPopupView {
    public haopingPopup(@NonNull AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }
    /**
     * Example with an interval of 3: the first two counted calls return false, and the third
     * returns true and stores 0 again. The match uses ==, so an interval of 0 or less never
     * returns true, because the count is at least 1 when compared.
     */
    public static boolean shouldShowRating(Context context){
        if (PermissionUtils.isRatingEnabled(context)){
            //评分后不再展示
            boolean hasRated = PrefsHelper.getBoolean(context,StringDecryptor.decrypt("", ""),false);
            if (!hasRated && ConfigStore.isMembershipActive(context)){
                int count = PrefsHelper.getInt(context, StringDecryptor.decrypt("", ""),0);
                count++;
                PrefsHelper.putInt2(context,StringDecryptor.decrypt("", ""),count);
                if(count == PermissionUtils.getRatingInterval(context)){
                    PrefsHelper.putInt2(context,StringDecryptor.decrypt("", ""),0);
                    return true;
                }
            }
        }
        return false;
    }
    AppCompatActivity activity;
    @Override
    protected int getMaxHeight() {
        // Caps the popup at 35% of the app height, for example 700 px when the app is 2000 px
        // tall.
        return (int) (XPopupUtils.getAppHeight(getContext())*.35f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_layout_haoping;
    }

    CheckBox agreeBox;
    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.good).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putBoolean2(activity, StringDecryptor.decrypt("", ""),true);
                AppUtils.openLink(activity, activity.getPackageName());
                dismiss();

            }
        });
        findViewById(R.id.exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(agreeBox.isChecked()){//勾选
                    //永久不再显示
                    PrefsHelper.putBoolean2(activity, StringDecryptor.decrypt("", ""),true);
                }
                dismiss();
                // Finishes all tracked activities and then the host, which ends the visible app
                // instead of only closing the popup.
                ActivityManager.getInstance().finishAll();
                activity.finish();
            }
        });
        // This is assigned after the listeners are attached; that works because the exit handler
        // reads agreeBox only when it is clicked.
        agreeBox = (CheckBox)findViewById(R.id.checkbox);

    }
}
