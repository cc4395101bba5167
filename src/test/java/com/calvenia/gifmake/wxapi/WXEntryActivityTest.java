/*
 * Delivers a WeChat SendAuth answer, built by WechatAnswer, to the sign-in callback activity. It
 * then checks the toasts, that the activity finishes, and that no account is stored. One case is a
 * refused sign-in; the other is a granted one whose code can't be exchanged because the token
 * request fails.
 */
package com.calvenia.gifmake.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calvenia.gifmake.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The WeChat app's answer to a sign-in request, handed to the app's callback. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets only errCode and a fixed code on the response, then hands it over through setup().
     * Idling the main looper runs work posted during handling, such as the toast and finish,
     * before the assertions.
     */
    private WXEntryActivity answer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "c0de";
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                WechatAnswer.intent(context, WXEntryActivity.class, resp)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void refusedSignInShowsItsToastAndCloses() {
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_AUTH_DENIED);

        // Exactly one toast: the refusal shows its message and nothing else.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
        assertFalse(ConfigStore.isLoggedIn(context));
    }

    @Test
    public void grantedSignInWhoseTokenRequestFailsSaysSoAndCloses() {
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_OK);

        // the code goes to the token server, which has no address here, so the request fails: a toast, no account
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.wechat_login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(ConfigStore.isLoggedIn(context));
    }
}
