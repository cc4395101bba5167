/*
 * Sends PayResp answers to the pay callback activity and checks what it shows and how the stored
 * expiry changes. Setup initialises NetworkInit and sets Wechat_conifg.mInstance to null, so each
 * test reads its config afresh instead of reusing an instance cached by an earlier test. A
 * cancelled payment shows the failure toast and a dialog whose close button finishes the activity.
 * A paid one extends the membership by the months of the saved tier.
 */
package com.calvenia.gifmake.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.calvenia.gifmake.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.network.NetworkInit;

/** The WeChat app's answer to a payment, handed to the app's pay callback. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        NetworkInit.getInstance().init(context);
        Wechat_conifg.mInstance = null;
    }

    private WXPayEntryActivity answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                WechatAnswer.intent(context, WXPayEntryActivity.class, resp)).setup().get();
    }

    @Test
    public void cancelledPaymentShowsTheFailureAndLeavesTheMembership() {
        WXPayEntryActivity activity = answer(BaseResp.ErrCode.ERR_USER_CANCEL);

        assertEquals(context.getString(R.string.wechat_pay_failed), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A cancelled payment must not touch the expiry, so membership stays inactive.
        assertFalse(ConfigStore.isMembershipActive(context));

        dialog.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidOrderAddsTheMonthsOfTheChosenTier() {
        // Saves tier 1 as pending; the assertion below expects its 12 months to be added.
        ConfigStore.saveReward(context, Wechat_conifg.getconfig(context, false).getTc().get(1));

        answer(BaseResp.ErrCode.ERR_OK);

        assertEquals(context.getString(R.string.wechat_pay_success), ShadowToast.getTextOfLatestToast());
        // Robolectric gives each test fresh preferences, so there is no earlier expiry to extend.
        // The expected end is today plus 12 months, the same day of the month a year later,
        // formatted as the store formats it.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 12);
        assertEquals(new SimpleDateFormat(DateUtils.FORMAT, Locale.US).format(end.getTime()),
                ConfigStore.getExpireDate(context));
        assertTrue(ConfigStore.isMembershipActive(context));
    }
}
