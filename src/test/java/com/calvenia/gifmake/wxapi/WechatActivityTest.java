/*
 * Exercises the VIP purchase screen: choosing a tier and a payment method, the agreement check,
 * the prompt shown to existing members, and the sign-in popup shown when signed out. Each test
 * resets NetworkInit and the cached Wechat_conifg, stores USER when a signed-in user is needed,
 * opens the screen, clicks through it and idles the main looper. Popups are found by scanning the
 * window's decor view. Outcomes are read back from ConfigStore: the pending reward count, login
 * and membership. No server or WeChat app answers here, so each flow ends where it would wait for
 * one.
 */
package com.calvenia.gifmake.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.ToolScreens;
import com.calvenia.gifmake.zfbapi.Wechat_QRcode_Play_Popup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.network.NetworkInit;

/** VIP purchase and the sign-in it asks for, from the purchase screen as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class WechatActivityTest {

    /**
     * Saved through setUserId so the screen treats the user as signed in.
     */
    private static final String USER = "{\"\":\"u1\"}";

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        NetworkInit.getInstance().init(context);
        Wechat_conifg.mInstance = null;
    }

    private WechatActivity open() {
        return Robolectric.buildActivity(WechatActivity.class, new Intent(context, WechatActivity.class)).setup().get();
    }

    /** The popup of that type laid over the activity, null when none shows. */
    static <T extends View> T shown(Activity activity, Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payingWithWechatKeepsTheChosenTierAndWaitsForTheOrder() {
        ConfigStore.setUserId(context, USER);
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        WechatActivity activity = open();

        RadioGroup tiers = activity.findViewById(R.id.radioGroupAmount);
        // The screen offers three tiers; child 2 is the last one.
        assertEquals(3, tiers.getChildCount());
        tiers.getChildAt(2).performClick();
        ((CheckBox) activity.findViewById(R.id.agreeCheckbox)).setChecked(true);
        activity.findViewById(R.id.payWechat).performClick();
        activity.findViewById(R.id.payButton).performClick();
        idle();

        // The pending count read back is -1 once the last tier and WeChat pay are chosen. The
        // button stays disabled and the loading popup stays up, because no order answer arrives.
        assertEquals(-1, ConfigStore.getRewardCount(context));
        assertFalse(activity.findViewById(R.id.payButton).isEnabled());
        assertTrue(shown(activity, LoadingPopupView.class).isShow());
        assertFalse(ConfigStore.isMembershipActive(context));
    }

    @Test
    public void payingByQrOpensTheQrPopup() {
        // Turns on QR pay through the NetworkInit config, so the payPlay option becomes visible.
        NetworkInit.getInstance().update(context, "{\"isPlayPayEnabled\":\"true\"}");
        ConfigStore.setUserId(context, USER);
        WechatActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.payPlay).getVisibility());
        ((CheckBox) activity.findViewById(R.id.agreeCheckbox)).setChecked(true);
        activity.findViewById(R.id.payPlay).performClick();
        activity.findViewById(R.id.payButton).performClick();
        idle();

        Wechat_QRcode_Play_Popup qr = shown(activity, Wechat_QRcode_Play_Popup.class);
        assertTrue(qr.isShow());
        // no QR server answers: no code to scan, and "I paid" has nothing to check
        assertNull(((ImageView) qr.findViewById(R.id.image_view)).getDrawable());
        // With no order to check, clicking the pay button leaves it enabled.
        qr.findViewById(R.id.play_button).performClick();
        assertTrue(qr.findViewById(R.id.play_button).isEnabled());
    }

    @Test
    public void payingWithoutTheAgreementTickedAsksForItFirst() {
        ConfigStore.setUserId(context, USER);
        WechatActivity activity = open();

        activity.findViewById(R.id.payButton).performClick();
        ConfirmPopupView ask = shown(activity, ConfirmPopupView.class);
        assertTrue(ask.isShow());
        // Nothing is saved before the agreement is accepted: the count stays 0 and the button
        // stays enabled.
        assertEquals(0, ConfigStore.getRewardCount(context));
        assertTrue(activity.findViewById(R.id.payButton).isEnabled());

        // Confirming ticks the box and goes on to pay with the default tier. That saves the count
        // 12 and disables the button while the order is pending.
        ask.getConfirmTextView().performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.agreeCheckbox)).isChecked());
        assertEquals(12, ConfigStore.getRewardCount(context));
        assertFalse(activity.findViewById(R.id.payButton).isEnabled());
    }

    @Test
    public void aMemberIsAskedBeforePayingAgain() {
        ConfigStore.setUserId(context, USER);
        // An expiry far ahead makes the user an active member, so paying first asks for
        // confirmation and saves no tier.
        ConfigStore.setExpireDate(context, "2099-01-01");
        WechatActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.agreeCheckbox)).setChecked(true);

        activity.findViewById(R.id.payButton).performClick();
        assertTrue(shown(activity, ConfirmPopupView.class).isShow());
        assertEquals(0, ConfigStore.getRewardCount(context));
    }

    @Test
    public void payingWhileSignedOutOffersTheSignInChoices() {
        // No user id is stored, so paying opens the sign-in popup instead.
        WechatActivity activity = open();

        activity.findViewById(R.id.payButton).performClick();
        Wechatloagopopup login = shown(activity, Wechatloagopopup.class);
        assertTrue(login.isShow());

        login.findViewById(R.id.btnFirstChoice).performClick();
        // Until the popup's own agreement box is ticked, the first choice only shows a toast and
        // the popup stays open.
        assertEquals(context.getString(R.string.agree_notice), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShow());

        ((CheckBox) login.findViewById(R.id.agreeCheckBox)).setChecked(true);
        // Clears the log so only messages from the next click are searched.
        ShadowLog.clear();
        login.findViewById(R.id.btnFirstChoice).performClick();
        assertFalse(login.isShow());
        // the WeChat SDK took the sign-in request; no WeChat app answers on this host, and it says so
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertFalse(ConfigStore.isLoggedIn(context));
    }

    /** Signing in with Alipay asks the sign-in server for the auth info, which has no address here: the screen
     *  says the sign-in failed and stays signed out. */
    @Test
    public void alipaySignInThatGetsNoAuthInfoSaysSo() throws InterruptedException {
        WechatActivity activity = open();
        activity.findViewById(R.id.payButton).performClick();
        Wechatloagopopup login = shown(activity, Wechatloagopopup.class);
        ((CheckBox) login.findViewById(R.id.agreeCheckBox)).setChecked(true);
        // Clears the toasts from earlier steps, so the count below covers only the sign-in result.
        ShadowToast.reset();

        // The click runs inside runAndJoinWorkers, so the assertions come after the request's
        // background work has finished.
        ToolScreens.runAndJoinWorkers(() -> login.findViewById(R.id.btnSecondChoice).performClick());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(ConfigStore.isLoggedIn(context));
    }
}
