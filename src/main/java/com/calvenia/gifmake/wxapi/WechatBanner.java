package com.calvenia.gifmake.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvenia.gifmake.R;

import app.config.PermissionUtils;

/**
 * The membership banner of a screen (view wechat_layout): shown to users who have not paid while
 * the server has payments on, it opens the purchase screen.
 */
public final class WechatBanner {

    private WechatBanner() {
    }

    public static void bindWechatBanner(Activity activity) {
        View banner = activity.findViewById(R.id.wechat_layout);
        if (banner == null) {
            return;
        }
        if (ConfigStore.isMembershipActive(activity) || !PermissionUtils.isWechatEnabled(activity)) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        banner.setOnClickListener(v -> activity.startActivity(new Intent(activity, WechatActivity.class)));
    }
}
