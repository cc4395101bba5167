/*
 * Shows a dialog with the user's free-use status and ways to sign in. refreshStatus picks one
 * state by checking, in order: active membership, no cached key (login row shown), quota not ready
 * (local coin count from CoinStore), or a POST with the key, where the returned status may grant
 * free quota before the coin count is shown. The login button offers WeChat app sign-in, Alipay
 * authorisation or a WeChat QR popup. The Alipay and QR routes refresh on success, while the
 * WeChat app route and the VIP button set loginPending so that onResume refreshes once the user
 * returns. show3 is the entry point: it replaces any earlier instance and sets the hint flag and
 * dismiss callback.
 */
package com.calvenia.gifmake.zzfree;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.calvenia.gifmake.wxapi.Wechatloagopopup;
import com.calvenia.gifmake.zfbapi.AlipayAuthManager;
import com.calvenia.gifmake.zfbapi.Wechat_QRcode_Login_Popup;
import store.CoinStore;
import app.config.PermissionUtils;
import popup.DialogBuilder;
import app.strings.StringDecryptor;
import app.util.Logger;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONObject;

public class FreeMainDialogFragment extends DialogFragment {

     AppCompatActivity activity;
    DismissCallback dismissCallback;

    /**
     * Set when the user is sent to an outside screen; onResume refreshes once and then clears it.
     */
    private boolean loginPending = false;
    /**
     * Set by show3 before the dialog is shown; when true, updateHint may reveal the VIP button
     * once coins reach zero.
     */
    private boolean showHint = false;

     TextView statusText;
     TextView countText;

     /**
      * Login row; refreshStatus makes it visible only when no cached key exists.
      */
     LinearLayout container;
     TextView loginButton;
     ImageView closeButton;
     TextView vipButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.free_dialog_main, container, false);
        // The cast requires the host to be an AppCompatActivity; this reference is reused by every
        // listener and by onResume.
        activity = (AppCompatActivity) getActivity();

        vipButton = view.findViewById(R.id.tv_vip);
        closeButton = view.findViewById(R.id.img_close);
        statusText = view.findViewById(R.id.tv_coins);
        countText = view.findViewById(R.id.tv_free_count);
        // The decrypted format string receives PermissionUtils.getMaxCount as its only argument.
        countText.setText(String.format(StringDecryptor.decrypt("", ""), PermissionUtils.getMaxCount(activity)));

        this.container = view.findViewById(R.id.ll_login_layout);
        loginButton = view.findViewById(R.id.btn_login);

        // Runs before the listeners are attached, so the first status check, possibly a network
        // request, starts as soon as the view is built.
        refreshStatus(activity, true);

        loginButton.setOnClickListener(v -> {

            // With a key already cached, only a toast is shown and no login popup opens.
            if (FreeQuotaChecker.hasCachedKey(activity)) {
                Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                return;
            }
            new DialogBuilder.PopupBuilder(activity)
                    .dismissOnBackPressed(true)
                    .hasShadowBg(true)
                    .enableDrag(true)
                    .asCustom(new Wechatloagopopup(activity, new Wechatloagopopup.ChoiceListener() {
                        @Override
                        public void onFirstOption() {
                            // Set before handing off to WeChat because this route has no result
                            // callback here; onResume rechecks status when the user comes back.
                            loginPending = true;

                            IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, StringDecryptor.decrypt("", ""));
                            wxapi.registerApp(StringDecryptor.decrypt("", ""));

                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = StringDecryptor.decrypt("", "");
                            req.state = StringDecryptor.decrypt("", "");
                            wxapi.sendReq(req);

                        }

                        @Override
                        public void onSecondOption() {
                            // A new AlipayAuthManager is made per tap; on success the status is
                            // refreshed with toasts, and on failure only a toast is shown.
                            AlipayAuthManager authManager = new AlipayAuthManager(new AlipayAuthManager.AuthCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(activity, R.string.alpay_auth_success, Toast.LENGTH_SHORT).show();
                                        refreshStatus(activity, true);
                                }

                                @Override
                                public void onFailure() {
                                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();

                                }
                            });
                            authManager.startAuth(activity);
                        }

                        @Override
                        public void onThirdOption() {
                            // dismissOnTouchOutside(false) means a tap outside does not close the
                            // QR popup.
                            new DialogBuilder.PopupBuilder(activity)
                                    .dismissOnBackPressed(true)
                                    .hasShadowBg(true)
                                    .enableDrag(true)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(new Wechat_QRcode_Login_Popup(activity, new Wechat_QRcode_Login_Popup.LoginListener() {
                                        @Override
                                        public void onSuccess() {

                                            refreshStatus(activity, true);
                                        }
                                    }))
                                    .show();
                        }
                    }))

                    .show();
        });
        closeButton.setOnClickListener(v -> dismiss());
        vipButton.setOnClickListener(v -> {

            // Sets the flag so that status is rechecked when the user returns from WechatActivity,
            // since there is no result callback.
            loginPending = true;
            Intent intent = new Intent(activity, WechatActivity.class);
            activity.startActivity(intent);
        });

        return view;
    }

    /**
     * Only ever shows the button. refreshStatus hides it first on each pass, so it stays hidden
     * unless showHint is set and coins are zero or below.
     */
    private void updateHint(int remainingCoins) {
        if (showHint && remainingCoins <= 0) {
            vipButton.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Resets every view to a default first, so each call shows a single state whatever the
     * previous call left. The checks run in a fixed order and the first match wins; withToast
     * affects only the toasts of the network branch.
     */
    private void refreshStatus(Context context, boolean withToast) {

        statusText.setText("");
        container.setVisibility(View.GONE);
        countText.setVisibility(View.VISIBLE);
        vipButton.setVisibility(View.GONE);

        if (ConfigStore.isMembershipActive(context)) {
            statusText.setText(StringDecryptor.decrypt("", ""));
            countText.setVisibility(View.GONE);
            return;
        }

        // Compared with "" below, so this assumes getCachedKey never returns null.
        String key = FreeQuotaChecker.getCachedKey(context);

        if (key.equals("")) {
            container.setVisibility(View.VISIBLE);
            statusText.setText(StringDecryptor.decrypt("", ""));
            return;
        }

        // When isQuotaReady is false, the locally stored coin count is shown without any request.
        // For example, 3 coins shows the two decrypted pieces joined around 3.
        if (!FreeQuotaChecker.isQuotaReady(context)) {
            int coinCount = CoinStore.getCoins(context);
            statusText.setText(StringDecryptor.decrypt("", "") + coinCount + StringDecryptor.decrypt("", ""));
            updateHint(coinCount);
        } else {

            // The cached key is the only parameter posted.
            HttpParams params = new HttpParams();
            params.put(StringDecryptor.decrypt("", ""), key);
            OkGo.<String>post(StringDecryptor.decrypt("", ""))
                    .tag(StringDecryptor.decrypt("", ""))
                    .params(params)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new AbsCallback<String>() {
                        @Override
                        public void onCacheSuccess(Response<String> response) {
                            super.onCacheSuccess(response);
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            // convertResponse replaces a null body with a fixed decrypted string,
                            // so a missing body arrives here as that string. That string and an
                            // empty body both count as no usable result.
                            if (response.body().equals(StringDecryptor.decrypt("", ""))|| response.body().equals("")) {
                                showToast(context, withToast, StringDecryptor.decrypt("", ""));
                                statusText.setText(StringDecryptor.decrypt("", ""));
                                return;
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Logger.logDebug(StringDecryptor.decrypt("", "") + jsonObject.toString());

                                // getInt throws when the field is missing or not numeric, and the
                                // catch below turns that into the error toast and status.
                                int status = jsonObject.getInt(StringDecryptor.decrypt("", ""));

                                switch (status) {
                                    // Status 0 grants free quota through CoinStore before the
                                    // coins are read, so the count shown already includes the
                                    // grant.
                                    case 0:
                                        CoinStore.grantFreeQuota(context);

                                        showToast(context, withToast, StringDecryptor.decrypt("", ""));

                                        int remainingCoins1 = CoinStore.getCoins(context);
                                        statusText.setText(StringDecryptor.decrypt("", "") + remainingCoins1 + StringDecryptor.decrypt("", ""));

                                        updateHint(remainingCoins1);

                                        return;
                                    // Status 1 shows the current coins without granting anything.
                                    case 1:
                                        showToast(context, withToast, StringDecryptor.decrypt("", ""));
                                        int remainingCoins = CoinStore.getCoins(context);
                                        statusText.setText(StringDecryptor.decrypt("", "") + remainingCoins + StringDecryptor.decrypt("", ""));
                                        updateHint(remainingCoins);
                                        return;
                                    // Status 2 changes only the status text and shows no toast.
                                    case 2:
                                        statusText.setText(StringDecryptor.decrypt("", ""));
                                        return;
                                    // Any other status is handled as an error.
                                    default:

                                        showToast(context, withToast, StringDecryptor.decrypt("", ""));
                                        statusText.setText(StringDecryptor.decrypt("", ""));
                                        return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(context, withToast, StringDecryptor.decrypt("", ""));
                                statusText.setText(StringDecryptor.decrypt("", ""));
                            }
                        }

                        @Override
                        public String convertResponse(okhttp3.Response response) throws IOException {
                            String body = null;
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            if (response.body() != null) {
                                body = response.body().string();
                            }
                            return body != null ? body : StringDecryptor.decrypt("", "");
                        }
                    });
        }
    }

    /**
     * The network-branch toasts pass through here, so withToast false silences them while the text
     * updates still happen.
     */
    private  void showToast(Context context, boolean withToast, String message) {
        if (withToast)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Sizes the dialog to 85% of screen width, for example 918 px on a 1080 px wide
            // display, with height wrapping content. It runs in onStart because the dialog's
            // window exists by then.
            int width = (int) (metrics.widthPixels * 0.85);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * An earlier fragment with the same tag is removed before the new one is shown. The hint flag
     * and callback are set before show so that onCreateView and onDismiss see them.
     */
    public static void show3(FragmentManager manager, DismissCallback callback, boolean showHint) {
        String tag = StringDecryptor.decrypt("", "");
        Fragment existingFragment = manager.findFragmentByTag(tag);
        if (existingFragment != null) {
            manager.beginTransaction().remove(existingFragment).commit();
        }
        FreeMainDialogFragment dialog = new FreeMainDialogFragment();
        dialog.setHintEnabled(showHint);
        dialog.setDismissCallback(callback);
        dialog.show(manager, tag);
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void setHintEnabled(boolean showHint) {
        this.showHint = showHint;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Notifies the caller on every dismissal, whether from the close button or any other way.
        if (dismissCallback != null) dismissCallback.onDismissed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loginPending is cleared after the refresh, so a later resume with no new hand-off does
        // nothing.
        if (loginPending) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            refreshStatus(activity, true);
            loginPending = false;
        }
    }

    /**
     * Passed in through show3; onDismissed is called from onDismiss.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
