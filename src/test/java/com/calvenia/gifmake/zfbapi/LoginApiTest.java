/*
 * Calls both of LoginApi's sign-in requests, checkCode and then submitLogin, against a sign-in
 * server with no address, and records each callback result. Waiting after each call keeps the
 * results in call order. Both calls must end in onError, and no login may be stored.
 */
package com.calvenia.gifmake.zfbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.calvenia.gifmake.activity.ToolScreens;
import com.calvenia.gifmake.wxapi.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.network.NetworkInit;

/** The QR sign-in's requests to the sign-in server, as the QR sign-in popup makes them. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        NetworkInit.getInstance().init(context);
    }

    /** The sign-in server has no address here, so both requests fail: each failure reaches the caller. */
    @Test
    public void failedSignInRequestsReachTheCaller() throws InterruptedException {
        // The callbacks add to this list; each waitFor polls its size until the matching result
        // has arrived.
        List<String> results = new ArrayList<>();
        LoginApi api = new LoginApi(context, new LoginApi.LoginCallback() {
            @Override
            public void onSuccess2() {
                results.add("success");
            }

            @Override
            public void onError(String msg) {
                results.add("error");
            }
        });

        api.checkCode("c0de");
        // Waits for the first result before starting the second request, so the two can't arrive
        // out of order.
        ToolScreens.waitFor(() -> results.size() == 1);
        api.submitLogin("t0ken", "u1");
        ToolScreens.waitFor(() -> results.size() == 2);

        // Two errors in call order and no success; a failed request must never be reported as a
        // success.
        assertEquals(List.of("error", "error"), results);
        assertFalse(ConfigStore.isLoggedIn(context));
    }
}
