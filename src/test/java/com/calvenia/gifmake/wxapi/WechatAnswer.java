package com.calvenia.gifmake.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The intent by which the WeChat app hands its answer back to the app's callback activity: the
 * answer's bundle plus the message envelope and checksum that the WeChat SDK checks.
 */
final class WechatAnswer {

    private static final String WECHAT = "com.tencent.mm";
    private static final int SDK_VERSION = 0x27000D00;

    private WechatAnswer() {
    }

    static Intent intent(Context context, Class<?> callback, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        Intent intent = new Intent(context, callback);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", SDK_VERSION);
        intent.putExtra("_mmessage_appPackage", WECHAT);
        intent.putExtra("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, SDK_VERSION, WECHAT));
        return intent;
    }
}
