/*
 * Defines an attach-style popup whose content is inflated from popup_wechat_attach, adding no
 * behavior beyond the base class.
 */
package com.calvenia.gifmake.wxapi;

import android.content.Context;

import com.calvenia.gifmake.R;
import com.lxj.xpopup.core.AttachPopupView;

public class WechatAttachpopup extends AttachPopupView {

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_wechat_attach;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    public WechatAttachpopup(Context context) {
        super(context);
    }
}
