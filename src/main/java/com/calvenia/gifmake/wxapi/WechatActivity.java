/*
 * Shows a membership upgrade screen where the user picks a price tier and a payment channel, then
 * starts a WeChat, Alipay or Play-code payment. initView builds the layout, registers with WeChat,
 * creates the loading popup and wires the pay button. A click needs a stored user id (otherwise a
 * login chooser opens), then agreement consent in checkAgreement, then proceedPay, which asks for
 * confirmation when membership is already active before dispatchPay routes by the checked radio
 * button. The WeChat and Alipay paths share selectedTier, payButton, popup and purchased: each
 * saves the tier, disables the button, requests an order from a server and hands the reply to the
 * payment SDK inside convertResponse, whose returned string onSuccess compares. onResume closes
 * the screen once membership is active and a WeChat request was marked as purchased.
 */
package com.calvenia.gifmake.wxapi;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.media.InstallerChecker;
import app.strings.StringDecryptor;
import app.util.Logger;
import app.config.DeviceUtils;
import app.config.PermissionUtils;
import app.callbacks.ConfirmListener;
import popup.DialogBuilder;

import com.alipay.sdk.app.PayTask;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.dialog.yonghuxieyidialog;
import com.calvenia.gifmake.zfbapi.AlipayAuthManager;
import com.calvenia.gifmake.zfbapi.Wechat_QRcode_Login_Popup;
import com.calvenia.gifmake.zfbapi.Wechat_QRcode_Play_Popup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatActivity extends BaseActivity {

    /**
     * WeChat OpenAPI handle created and registered in initView; used both for PayReq in payWechat
     * and for the SendAuth login request.
     */
    private IWXAPI api;
    TextView payButton;
    /**
     * Tier the pay methods charge for; initViews sets it to the second tier and the radio listener
     * replaces it on each change, and every pay method still checks it for null.
     */
    Wechat_conifg.Tier selectedTier;
    CheckBox agreeBox;
    /**
     * Set true only in the WeChat onSuccess when the converted reply matches; reset to false at
     * the start of each WeChat or Alipay attempt and read by onResume.
     */
    private boolean purchased = false;
    private AppCompatActivity activity;
    RadioGroup payGroup;
    /**
     * Loading popup built in initView; shown while an order request runs and dismissed in
     * onSuccess or onCacheSuccess.
     */
    private BasePopupView popup;
    /**
     * Result dialog; showResultDialog dismisses a showing one before building its replacement.
     */
    AlertDialog dialog;
    /**
     * Read from the stored user JSON on each pay click, so it stays empty until a logged-in click;
     * sent with every order and passed to the Play popup.
     */
    private String playId = "";
    /**
     * Filled from DeviceUtils at the end of initView and sent as an order parameter on WeChat and
     * Alipay requests.
     */
    private String romType = "";

    public static final String firstConstant =
            StringDecryptor.decrypt("", "");
    public static final String secondConstant =
            StringDecryptor.decrypt("", "");


    /**
     * Routes by the checked id of payGroup; any other id, including -1 when nothing is checked,
     * falls through to WeChat.
     */
    private void dispatchPay() {
        int checkedId = payGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.payWechat) {
            payWechat();
        } else if (checkedId == R.id.payAlipay) {
            payAlipay();
        } else if (checkedId == R.id.payPlay) {
            payWithPlay();
        } else {
            payWechat(); // default
        }
    }


    /**
     * Makes no server call here: it opens Wechat_QRcode_Play_Popup with playId and the tier's
     * duration and price; the popup closes on back but not on an outside touch.
     */
    private void payWithPlay() {
        // 1. 校验是否选中了档位（不能为 null）
        if (selectedTier == null) {
            Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            return; // 终止支付流程
        }

        new DialogBuilder.PopupBuilder(activity)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .isViewMode(true)
                .dismissOnTouchOutside(false)
                .asCustom(new Wechat_QRcode_Play_Popup(activity,playId,selectedTier.duration,selectedTier.price))
                .show();
    }


    /**
     * Requests a WeChat order for selectedTier and, inside convertResponse, hands the returned
     * fields to the WeChat app; onSuccess only learns whether that hand-off happened.
     */
    private void payWechat() {
        Logger.logDebug(StringDecryptor.decrypt("", ""));

        // 1. 校验是否选中了档位（不能为 null）
        if (selectedTier == null) {
            Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            return; // 终止支付流程
        }
        // Persists the chosen tier before the request so its duration can be read back after the
        // payment app returns, as the Alipay path does with getRewardCount.
        ConfigStore.saveReward(activity, selectedTier);

        purchased = false;
        // Disabling the button blocks a second order while this one runs; both callbacks re-enable
        // it.
        payButton.setEnabled(false);
        popup.show();

        HttpParams params = new HttpParams();
        params.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        // The tier price is multiplied by 100 here, so a price of 12 goes out as 1200, while the
        // Alipay request sends the price unchanged.
        params.put(StringDecryptor.decrypt("", ""), selectedTier.price*100);
        params.put(StringDecryptor.decrypt("", ""), selectedTier.duration);
        params.put(StringDecryptor.decrypt("", ""), romType);
        params.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        params.put(StringDecryptor.decrypt("", ""), getString(R.string.app_name));
        params.put(StringDecryptor.decrypt("", ""), playId);

        // GET request tagged with this activity, with caching off so each click reaches the
        // server.
        OkGo.<String>get(StringDecryptor.decrypt("", ""))
                .tag(this)
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbsCallback<String>() {
                    // Only restores the button and hides the loading popup; no payment state
                    // changes on this path.
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        payButton.setEnabled(true);
                        popup.dismiss();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        payButton.setEnabled(true);
                        popup.dismiss();
                        ((App) getApplication()).setWechatPending(true);

                        if(response.body().equals(StringDecryptor.decrypt("", ""))){
                            purchased = true;
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                        }else{
                            purchased = false;
                        }
                    }

                    // Parses the JSON body, checks its status field against a constant, copies
                    // eight fields into a PayReq and sends it; a missing field throws
                    // JSONException out of this method, so onSuccess is not called for that reply.
                    @Override
                    public String convertResponse(okhttp3.Response response) throws JSONException, IOException {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        if (response.body() != null) {
                            JSONObject jsonObj = new JSONObject(response.body().string());
                            if (jsonObj.getString(StringDecryptor.decrypt("", "")).equals(StringDecryptor.decrypt("", ""))) {
                                // Request parameters
                                String appId = jsonObj.getString(StringDecryptor.decrypt("", ""));
                                String partnerId = jsonObj.getString(StringDecryptor.decrypt("", ""));
                                String prepayId = jsonObj.getString(StringDecryptor.decrypt("", ""));
                                String packageValue = jsonObj.getString(StringDecryptor.decrypt("", ""));
                                String nonceStr = jsonObj.getString(StringDecryptor.decrypt("", ""));
                                String timeStamp = jsonObj.getString(StringDecryptor.decrypt("", ""));
                                String extData = jsonObj.getString(StringDecryptor.decrypt("", ""));
                                String sign = jsonObj.getString(StringDecryptor.decrypt("", ""));
                                // Generate the PayReq object
                                PayReq req = new PayReq();
                                req.appId = appId;
                                req.partnerId = partnerId;
                                req.prepayId = prepayId;
                                req.packageValue = packageValue;
                                req.nonceStr = nonceStr;
                                req.timeStamp = timeStamp;
                                req.extData = extData;
                                req.sign = sign;
                                // Send the payment request
                                boolean isSent = api.sendReq(req);
                                Logger.logDebug(StringDecryptor.decrypt("", "")+ isSent);
                                if(isSent){
                                    return StringDecryptor.decrypt("", "");
                                }else{
                                    return StringDecryptor.decrypt("", "");
                                }
                            } else {
                                return StringDecryptor.decrypt("", "");
                            }
                        }else{
                            return StringDecryptor.decrypt("", "");
                        }
                    }
                });
    }


    /**
     * Same shape as payWechat but a POST with an unscaled price; the Alipay payment runs to
     * completion inside convertResponse, so onSuccess sees the final payment outcome.
     */
    private void payAlipay() {
        Logger.logDebug(StringDecryptor.decrypt("", ""));

        if (selectedTier == null) {
            Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            return;
        }
        ConfigStore.saveReward(activity, selectedTier);

        purchased = false;
        payButton.setEnabled(false);
        popup.show();

        HttpParams params = new HttpParams();
        params.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        params.put(StringDecryptor.decrypt("", ""), selectedTier.price);
        params.put(StringDecryptor.decrypt("", ""), selectedTier.duration);
        params.put(StringDecryptor.decrypt("", ""), romType);
        params.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        params.put(StringDecryptor.decrypt("", ""), getString(R.string.app_name));
        params.put(StringDecryptor.decrypt("", ""), playId);

        // Tagged with a constant string rather than the activity, unlike the WeChat request.
        OkGo.<String>post(StringDecryptor.decrypt("", ""))
                .tag(StringDecryptor.decrypt("", ""))
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbsCallback<String>() {
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        payButton.setEnabled(true);
                        popup.dismiss();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        payButton.setEnabled(true);
                        popup.dismiss();

                        // On success the expiry is extended locally by the saved duration, the
                        // success dialog is shown (its confirm closes the screen) and remote
                        // config is fetched to sync; purchased stays false so onResume does not
                        // finish first.
                        if (response.body().equals(StringDecryptor.decrypt("", ""))){
                            purchased =false;

                            Logger.logDebug(StringDecryptor.decrypt("", ""));

                            // ✅ 从本地读取支付的月数,并本地先延期
                            int month = ConfigStore.getRewardCount(activity);
                            RemoteConfigSync.extendExpireDate(activity, month);

                            // 显示成功弹窗,点击确认后会关闭本页面
                            showResultDialog(true);

                            // 同步远程配置
                            RemoteConfigSync.fetchRemoteConfig(activity);

                            Toast.makeText(activity, getString(R.string.alipay_success), Toast.LENGTH_LONG).show();
                        }else {
                            // Failure shows the fail dialog, whose confirm only dismisses it so
                            // the user can retry.
                            purchased =false;
                            showResultDialog(false);
                            Toast.makeText(activity, getString(R.string.alipay_fail), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public String convertResponse(okhttp3.Response response) throws JSONException, IOException {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        if (response.body() != null) {
                            JSONObject jsonObj = new JSONObject(response.body().string());
                            if (jsonObj.getString(StringDecryptor.decrypt("", "")).equals(StringDecryptor.decrypt("", ""))) {

                                String orderString = jsonObj.getString(StringDecryptor.decrypt("", ""));
                                Logger.logDebug(StringDecryptor.decrypt("", ""));

                                // payV2 with true shows Alipay's loading UI and blocks until the
                                // Alipay flow returns; its result map is then checked by the
                                // resultStatus key against a success constant.
                                Map<String, String> result = new PayTask(WechatActivity.this).payV2(orderString,true);
                                String resultStatus = result.get(StringDecryptor.decrypt("", ""));
                                boolean isSuccess = StringDecryptor.decrypt("", "").equals(resultStatus);
                                Logger.logDebug(StringDecryptor.decrypt("", "") + result);

                                if (isSuccess) {
                                    return StringDecryptor.decrypt("", "");
                                } else {
                                    return StringDecryptor.decrypt("", "");
                                }
                            } else {
                                return StringDecryptor.decrypt("", "");
                            }
                        }else{
                            return StringDecryptor.decrypt("", "");
                        }
                    }
                });
    }

    /**
     * Nothing to load; all setup happens in initView.
     */
    @Override
    protected void initData() {
    }

    /**
     * Order matters: setContentView must precede every findViewById, and api and popup must exist
     * before the pay button can be clicked.
     */
    @Override
    protected void initView() {
        activity = this;

        // The layout variant depends on whether InstallerChecker accepts the installing source.
        int contentViewId = InstallerChecker.isFromExpectedInstaller(this)
                ? R.layout.activity_wechat_from_play
                : R.layout.activity_wechat;

        setContentView(contentViewId);

        // 初始化 CheckBox
        agreeBox = findViewById(R.id.agreeCheckbox);

        // 满足条件时默认勾选协议并隐藏复选框
        if (PermissionUtils.shouldAutoAgree(activity)) {
            String rom = DeviceUtils.getRomType(activity);
            if (!rom.equals(StringDecryptor.decrypt("", ""))) {
                agreeBox.setChecked(true);
                agreeBox.setVisibility(View.GONE);
                findViewById(R.id.agreeCenterText).setVisibility(View.VISIBLE);
            }
        }


        initViews();
        purchased = false;

        // IWXAPI 是第三方app和微信通信的openapi接口
        api = WXAPIFactory.createWXAPI(this, StringDecryptor.decrypt("", ""));

        // 将该app注册到微信
        api.registerApp(StringDecryptor.decrypt("", ""));

        payButton =  findViewById(R.id.payButton);

        popup = new DialogBuilder.PopupBuilder(activity)
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.alipay_loading));

        // Login gate: an empty stored user id opens the login chooser instead of paying.
        payButton.setOnClickListener(v -> {

            //1. "检查用户是否登录，没有登录，需要登录"
            String userInfo = ConfigStore.getUserId(activity);
            if (!userInfo.equals("")) {
                // A parse failure is only printed; playId keeps its previous value (empty at
                // first) and the flow still continues to checkAgreement.
                try {
                    JSONObject json = new JSONObject(userInfo);
                    playId = json.getString(StringDecryptor.decrypt("", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Logger.logDebug(StringDecryptor.decrypt("", ""));
                checkAgreement();

            } else {
                // Login chooser with three options: WeChat auth, Alipay auth, or a QR code login
                // popup.
                new DialogBuilder.PopupBuilder(activity)
                        .isDestroyOnDismiss(true)
                        .dismissOnBackPressed(true)
                        .isViewMode(true)
                        .asCustom(new Wechatloagopopup(activity, new Wechatloagopopup.ChoiceListener() {
                            @Override
                            public void onFirstOption() {
                                // WeChat login request; its result comes back through the WeChat
                                // SDK, not to this listener.
                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = StringDecryptor.decrypt("", "");
                                req.state = StringDecryptor.decrypt("", "");
                                api.sendReq(req);
                            }

                            @Override
                            public void onSecondOption() {
                                AlipayAuthManager authManager = new AlipayAuthManager(new AlipayAuthManager.AuthCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                                    }


                                    @Override
                                    public void onFailure() {
                                        // Shows a string resource referenced by its numeric id.
                                        Toast.makeText(activity, 2131821357, Toast.LENGTH_SHORT).show();
                                    }
                                });

                                authManager.startAuth(WechatActivity.this);
                            }

                            @Override
                            public void onThirdOption() {
                                // QR login popup with no second argument; outside touches do not
                                // close it.
                                new DialogBuilder.PopupBuilder(activity)
                                        .isDestroyOnDismiss(true)
                                        .dismissOnBackPressed(true)
                                        .isViewMode(true)
                                        .dismissOnTouchOutside(false)
                                        .asCustom(new Wechat_QRcode_Login_Popup(activity,null))
                                        .show();
                            }
                        }))
                        .show();
            }
        });

        romType = DeviceUtils.getRomType(activity);

        // Removes any fragment already holding the agreement tag before showing a new agreement
        // dialog under that tag.
        findViewById(R.id.agreementText).setOnClickListener(v -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
            if (prev != null) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            yonghuxieyidialog dialog = yonghuxieyidialog.newInstance(StringDecryptor.decrypt("", ""));
            dialog.show(getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
        });


        // Hides the Play option when PermissionUtils disables it, leaving WeChat and Alipay.
        if (!PermissionUtils.isPlayPayEnabled(activity)) {
            findViewById(R.id.payPlay).setVisibility(View.GONE);
        }


    }


    /**
     * An unchecked box opens a consent popup with its cancel button hidden; confirming checks the
     * box and proceeds, while dismissing it stops the flow.
     */
    private void checkAgreement() {
        if (!agreeBox.isChecked()) {
            ConfirmPopupView popupView =  new DialogBuilder.PopupBuilder(activity)
                    .asConfirm(StringDecryptor.decrypt("", ""),
                            StringDecryptor.decrypt("", ""),
                            new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    agreeBox.setChecked(true);
                                    proceedPay();
                                }
                            }) .setConfirmText (StringDecryptor.decrypt("", ""));

            // 内容文字左对齐
            popupView.getContentTextView().setGravity(Gravity.LEFT);

            popupView.getCancelTextView().setVisibility(View.GONE);
            popupView.getConfirmTextView().setTextSize(22);
            // 设置提交按钮的背景
            popupView.getConfirmTextView().setBackground(getResources().getDrawable(R.drawable.pay_result_dialog_confirm_btn_bg));
            popupView.popupInfo.borderRadius = 0.0F;
            popupView.show();
        } else {
            proceedPay();
        }
    }


    /**
     * Sets up the toolbar (its back arrow finishes the screen) and builds one radio button per
     * tier from Wechat_conifg, whose tier list depends on the storage-permission flag.
     */
    private void initViews() {

        // ---------- 工具栏初始化 ----------
        Toolbar toolbar = findViewById(R.id.top_toolbar);
        toolbar.setTitle(R.string.action_upgrade_vip);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        // ---------- 初始化档位 RadioGroup ----------
        RadioGroup rg = findViewById(R.id.radioGroupAmount);

        boolean hasStoragePermission = PermissionUtils.hasStoragePermission(activity);
        Wechat_conifg config = Wechat_conifg.getconfig(activity,hasStoragePermission);
        ArrayList<Wechat_conifg.Tier> tiers = config.getTc();

        for (int i = 0; i < tiers.size(); i++) {
            Wechat_conifg.Tier tier = tiers.get(i);

            // 每个档位一个 RadioButton
            RadioButton rb = new RadioButton(this);

            // 用 tier 的公开字段构造文本：title 显示名 + 价格
            rb.setText(tier.title + "\n" + tier.price + StringDecryptor.decrypt("", ""));
            rb.setTextSize(20);

            rb.setBackgroundResource(R.drawable.rb_button_bg_bt);
            rb.setTextColor(getResources().getColorStateList(R.color.rb_button_text_bt));
            rb.setPadding(10, 20, 10, 20);  // 左、上、右、下的内边距

            // 居中显示文字
            rb.setGravity(Gravity.CENTER);

            // 设置等宽布局（横向权重）
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Width 0 with weight 1 shares the row equally: with three tiers each button takes a
            // third.
            lp.weight = 1;
            lp.gravity = Gravity.CENTER;  // 让按钮在自身父容器中水平+垂直居中

            // 仅仅给按钮打下标签 把当前按钮的下标记在标签上
            rb.setTag(i);
            rg.addView(rb, lp);

            // 默认选中第二档
            if (i == 1) rb.setChecked(true);
        }

        // ---------- 监听 RadioGroup 选择变化 ----------
        // 获取用户点击的档位
        rg.setOnCheckedChangeListener((g, checkedId) -> {
            RadioButton sel = (RadioButton) g.findViewById(g.getCheckedRadioButtonId());

            // 从点击对象单位里获取下标
            selectedTier = tiers.get((Integer) sel.getTag());
        });

        // 手动设置一档的配置金额和日期，用于当用户没有改变选择时，就使用这个！
        // 设置当前选择的档位
        selectedTier = tiers.get(1);

        // Payment channel group read by dispatchPay on every pay attempt.
        payGroup = findViewById(R.id.payGroup);

    }


    /**
     * With no active membership it pays at once; otherwise it asks for confirmation first and pays
     * only on confirm.
     */
    private void proceedPay() {
        if (!ConfigStore.isMembershipActive(activity)) {
            dispatchPay();
        } else {
            new DialogBuilder.PopupBuilder(activity)
                    .asConfirm(
                            "",
                            StringDecryptor.decrypt("", ""),
                            new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    dispatchPay();
                                }
                            }
                    )
                    .setConfirmText(StringDecryptor.decrypt("", ""))
                    .show();
        }
    }


    /**
     * Builds a non-cancelable dialog from the success or fail layout, so its button is the only
     * way to close it.
     */
    private void showResultDialog(boolean success) {

        // 如果已经存在一个 dialog，先关闭
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // 自定义 view
        View dialogView = success
                ? LayoutInflater.from(this).inflate(R.layout.pay_result_dialog_success, null)
                : LayoutInflater.from(this).inflate(R.layout.pay_result_dialog_fail, null);

        // 找到按钮并设置点击事件
        Button confirmBtn = dialogView.findViewById(R.id.btnDialogConfirm);
        confirmBtn.setOnClickListener(v -> {

            // Success closes the whole screen; failure only closes the dialog.
            if (success) {
                finish();
            }

            if ( dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // 构建 Dialog
        dialog = new AlertDialog.Builder(this).setCancelable(false).create();
        dialog.setView(dialogView);
        dialog.show();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs when the user returns from the WeChat app; the screen closes only if membership is
     * active and the WeChat reply was marked as purchased.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ConfigStore.isMembershipActive(activity) && this.purchased) {
            finish();            // 会员已生效且已发起微信支付时关闭窗口
        }
    }
}
