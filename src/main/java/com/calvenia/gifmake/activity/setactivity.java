/*
 * Runs a settings screen. initView inflates the layout, wires the toolbar back arrow and binds
 * every row to a field. initData then attaches one shared click listener that switches on the
 * tapped view's id, and sets each row's visibility from values read through PermissionUtils,
 * PrefsHelper, DeviceUtils, ConfigStore and NetworkInit. Login state is held in three places:
 * ConfigStore, the loggedIn field and the login button's background level. refreshUserInfo runs
 * from onResume and from login callbacks, loads the stored user JSON into the name and avatar
 * views, and then re-syncs the button. initData reads fields that initView assigns, so initView
 * has to run first.
 */
package com.calvenia.gifmake.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.lannetro.fonttext.DataSharedPrefer;
import com.lannetro.myplay.CircleImageView;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.base.BaseDialogFragment;
import com.calvenia.gifmake.cls.apkdownutil.apkurlsbean;
import com.calvenia.gifmake.dialog.FontSelectFragment;
import com.calvenia.gifmake.dialog.SingleOptDialogFragment;
import com.calvenia.gifmake.dialog.fankuiOptDialogFragment;
import com.calvenia.gifmake.dialog.yonghuxieyidialog;
import com.calvenia.gifmake.noyinshimainactivity;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.calvenia.gifmake.wxapi.Wechat_UserInfoPoup;
import com.calvenia.gifmake.wxapi.Wechatloagopopup;
import com.calvenia.gifmake.zfbapi.AlipayAuthManager;
import com.calvenia.gifmake.zfbapi.Wechat_QRcode_Login_Popup;
import com.google.gson.Gson;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.AppStorage;
import app.util.AppUtils;
import app.util.Logger;
import app.util.PrefsHelper;
import app.strings.StringDecryptor;
import app.callbacks.CancelListener;
import app.callbacks.ConfirmListener;
import app.config.DeviceUtils;
import app.config.PermissionUtils;
import app.export.StoragePaths;
import popup.DialogBuilder;
import app.network.NetworkInit;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class overrides only initView, initData and onResume, and does not override
 * onSaveInstanceState. Every switch state, font label and row visibility is therefore rebuilt from
 * stored preferences and flags each time initData runs.
 */
public class setactivity  extends BaseActivity {
    private RelativeLayout headerRow;
    private RelativeLayout fontRow;
    private RelativeLayout clearCacheRow;
    private RelativeLayout updateRow;
    private RelativeLayout serviceTermsRow;
    private RelativeLayout agreementRow;
    private RelativeLayout termsRow;
    private RelativeLayout privacyRow;
    private RelativeLayout loginRow;
    private RelativeLayout rateRow;
    private RelativeLayout feedbackRow;
    private RelativeLayout tutorialRow;
    private RelativeLayout qqGroupRow;
    private RelativeLayout userInfoRow;
    private RelativeLayout notifyRow;
    private RelativeLayout copyRow;
    private CircleImageView avatarView;
    private TextView nicknameText;
    private TextView loginButton;
    /**
     * Self reference assigned as the last step of initView and null before that. Most calls below
     * pass it as the Context, so they depend on initView having finished.
     */
    private AppCompatActivity activity;
    private Toolbar toolbar;
    private TextView hintText;
    private RelativeLayout logoutRow;
    TextView linkText;
    private RelativeLayout toggleRow;
    /**
     * The switch only displays the stored boolean. Tapping toggleRow flips the preference and then
     * calls setChecked, so the preference is the source of truth and the switch follows it.
     */
    Switch pushSwitch;
    /**
     * Mirrors notifyRow's stored boolean in the same way pushSwitch mirrors toggleRow's. It is set
     * from the preference in initData and again after every notifyRow tap.
     */
    Switch notifySwitch;
    TextView fontPreview;
    /**
     * Created lazily on the first font-row tap and kept for the life of the activity. Later taps
     * reuse the same instance and its callback instead of building a new dialog.
     */
    FontSelectFragment fontFragment;
    private RelativeLayout permissionRow;
    /**
     * Set to true only in refreshUserInfo, after the stored user JSON parses, and reset to false
     * in both logout lambdas. The login_row branch reads this field, not ConfigStore.isLoggedIn,
     * so the two can disagree until refreshUserInfo has run.
     */
    boolean loggedIn = false;


    /**
     * Shows yonghuxieyidialog for the given url through the support fragment manager. Before that,
     * it looks up any fragment already registered under a tag and queues its removal in a new
     * transaction that also gets a back stack entry.
     */
    private void showAgreementDialog(String url) {
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        Fragment prev=getSupportFragmentManager().findFragmentByTag
                (StringDecryptor.decrypt("", ""));
        if (prev!=null) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            transaction.remove(prev);}
        transaction.addToBackStack(null);
        yonghuxieyidialog.newInstance(url)
                .show(getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
    }

    /**
     * Uses the login button's background drawable level as a record of which look was last
     * applied: level 2 is the logged-in look and level 1 the logged-out look. Each branch changes
     * text, clickability, drawable and level only when the level differs. Repeated calls, such as
     * the delayed one from refreshUserInfo, therefore change nothing when the state has not moved.
     */
    private void updateLoginButton() {
        if (ConfigStore.isLoggedIn(activity)) {
            if (!(loginButton.getBackground().getLevel() == 2)) {
                loginButton.setText(getString(2131821355));
                loginButton.setClickable(false);
                loginButton.getBackground().setLevel(2);
                loginButton.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.mipmap.d3), null, null, null);
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }
            // Only the logged-in branch re-evaluates qqGroupRow. The logged-out branch leaves that
            // row's visibility as it was.
            updateLogoutVisibility();
        } else {
            if (!(loginButton.getBackground().getLevel() == 1)) {
                loginButton.setText(getString(R.string.denglu));
                loginButton.setClickable(true);
                loginButton.getBackground().setLevel(1);
                loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Shows qqGroupRow only when ConfigStore reports a login and the group number from
     * PermissionUtils matches neither a decrypted string nor "". In every other case the row is
     * hidden.
     */
    private void updateLogoutVisibility() {
        String g = PermissionUtils.getQqGroupNumber(activity);
        boolean invalid = g.equals(StringDecryptor.decrypt("", ""));
        // The single | is a non-short-circuit boolean OR. Both equals calls have already run, so
        // it only combines their results, and notEmpty is true just when g matches neither string.
        boolean notEmpty = !(invalid | g.equals(""));
        if (ConfigStore.isLoggedIn(activity) && notEmpty) {
            qqGroupRow.setVisibility(View.VISIBLE);
        } else {
            qqGroupRow.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the shared click listener, attaches it to the rows, restores switch and font state
     * from preferences, applies the visibility flags and shows the update dot. Finally it wires
     * the login button, unless the account feature is off and no one is logged in.
     */
    @Override
    protected void initData() {
        // Dispatches on view.getId(). The numeric case labels are ids that initView binds to
        // agreementRow, termsRow, privacyRow, serviceTermsRow and logoutRow, so a resource
        // renumbered there has to be changed here as well.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.shezhi_hezuoyaoqingma:
                        String text = PermissionUtils.getCopyContent(activity);
                        String text1 =  StringDecryptor.decrypt("", "") ;
                        // text1 fills both placeholders of the formatted message, so the same
                        // decrypted string appears twice in the dialog body.
                        String text2 = String.format(activity.getString(R.string.shenqingdaililianjiede), text1, text1);
                        // The confirm and cancel listeners do the same work: each copies text1 to
                        // the clipboard as plain text and shows the same toast. The two buttons
                        // differ only in the labels set below.
                        new DialogBuilder.PopupBuilder(activity)
                                .asConfirm(activity.getString(R.string.fuzhi), text2,
                                        new ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(StringDecryptor.decrypt("", ""));
                                                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text1));
                                                Toast hehe = Toast.makeText(activity, getString(R.string.fuzhiliaondaliankebanm), Toast.LENGTH_SHORT);
                                                hehe.show();
                                            }
                                        }, new CancelListener() {
                                    @Override
                                    public void onCancel() {
                                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(StringDecryptor.decrypt("", ""));
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text1));
                                        Toast hehe = Toast.makeText(activity, getString(R.string.fuzhiliaondaliankebanm), Toast.LENGTH_SHORT);
                                        hehe.show();
                                    }
                                })
                                .setCancelText(getString(R.string.fuzhilianjiea))
                                .setConfirmText(getString(R.string.fuzhidaliankoulin))
                                .show();
                        break;
                    case R.id.pingfen:
                        // Stores a boolean preference as true before opening this package's own id
                        // through AppUtils.openLink.
                        PrefsHelper.putBoolean2(setactivity.this.activity, StringDecryptor.decrypt("", ""), true);
                        AppUtils.openLink(activity, getPackageName());
                        break;
                    case R.id.qqquntv:
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        // A plain AlertDialog. The negative button's handler is empty because
                        // AlertDialog buttons dismiss the dialog on their own after their listener
                        // returns.
                        AlertDialog.Builder build = new AlertDialog.Builder(activity);
                        build.setMessage(StringDecryptor.decrypt("", ""));
                        build.setCancelable(true);


                        build.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The group number is read again when the button is tapped, not
                                // when the dialog is built, so a value updated in between is the
                                // one used.
                                String g = PermissionUtils.getQqGroupNumber(activity);
                                boolean invalid = g.equals(StringDecryptor.decrypt("", ""));
                                boolean empty = g.equals("");
                                // The URL is built only when g matches neither the decrypted
                                // string nor "". Otherwise the tap just closes the dialog and
                                // nothing is launched.
                                if (!(invalid | empty)) {
                                    String url = StringDecryptor.decrypt("", "") + g;
                                    Intent intent = new Intent(StringDecryptor.decrypt("", ""));
                                    intent.setData(Uri.parse(url));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        });
                        build.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        build.create().show();
                        break;
                    case R.id.yonghufeedback:
                        // Successful feedback submissions are counted in an int preference that
                        // defaults to 0. Once the count reaches 3, a tap only shows a toast and
                        // returns. Example: a count of 2 opens the dialog, a successful submit
                        // writes 3, and the next tap is blocked. Failed submits leave the count
                        // unchanged.
                        int item = PrefsHelper.getInt(activity, StringDecryptor.decrypt("", ""), 0);
                        if (item >= 3) {
                            Toast.makeText(activity, getResources().getString(R.string.zuiduoshangchuan3), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Bundle ziduan = new Bundle();
                        ziduan.putBoolean(StringDecryptor.decrypt("", ""), true);
                        ziduan.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.tigankaihuyilei));
                        ziduan.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.xinjian));
                        ziduan.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.tuguidongtaishuiii));
                        // BaseDialogFragment.createFragment builds the dialog from the bundle: one
                        // boolean flag and three resource strings.
                        fankuiOptDialogFragment fankuite = (fankuiOptDialogFragment) BaseDialogFragment.createFragment(fankuiOptDialogFragment.class, ziduan);
                        fankuite.setOnClickDialogListener(new com.calvenia.gifmake.dialog.fankuiOptDialogFragment.OnConfirmDialogListener() {
                            @Override
                            public void onConfirm(View v, String text) {
                                // GET request to the URL returned by App.getChannel, with two
                                // parameters: a fixed decrypted key/value pair and the text the
                                // user typed. NO_CACHE means every submit goes to the network
                                // rather than returning a stored reply.
                                Request<String, ? extends Request> result = OkGo.<String>get(((App) getApplication()).getChannel())
                                        .tag(this)
                                        .cacheMode(CacheMode.NO_CACHE)
                                        .params(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
                                        .params(StringDecryptor.decrypt("", ""), text);

                                // this refers to the anonymous confirm listener, which is also the
                                // request's tag. Cancelling that tag first drops an earlier
                                // request from the same dialog that is still running, so repeated
                                // confirm taps leave only the newest one in flight.
                                OkGo.getInstance().cancelTag(this);
                                result
                                        .execute(new AbsCallback<String>() {
                                            @Override
                                            public String convertResponse(okhttp3.Response response) throws Throwable {
                                                // Returns the raw body text unchanged. onSuccess
                                                // then compares it against an exact string.
                                                String acp = response.body().string();
                                                return acp;
                                            }

                                            @Override
                                            public void onSuccess(Response<String> response) {
                                                // A submit counts as successful only when the body
                                                // equals one decrypted string exactly. Any other
                                                // body shows the failure toast and keeps the dialog
                                                // open. The new count is item + 1, where item is the
                                                // value read when the row was tapped.
                                                if (response.body() != null && response.body().equals(StringDecryptor.decrypt("", ""))) {
                                                    Toast.makeText(activity, getResources().getString(R.string.tijiaocheng), Toast.LENGTH_SHORT).show();
                                                    PrefsHelper.putInt2(activity, StringDecryptor.decrypt("", ""),
                                                            item + 1);
                                                    fankuite.dismiss();
                                                } else {
                                                    Toast.makeText(activity, getResources().getString(R.string.tijiaoshibai), Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });
                            }
                        });
                        fankuite.setOnCancelDialogListener(new com.calvenia.gifmake.dialog.fankuiOptDialogFragment.OnCancelDialogListener() {
                            @Override
                            public void onClick(View v) {
                                fankuite.dismiss();
                            }
                        });
                        fankuite.show(getSupportFragmentManager(), "");
                        break;
                    case R.id.cleancache:
                        try {
                            // 清除Glide缓存
                            Glide.get(activity).clearMemory();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                                        // The deletions run one after another on the worker
                                        // thread. An exception in any step skips the remaining
                                        // steps, including the Glide disk cache and the
                                        // ImageLoader memory cache, but the finally block still
                                        // posts the toast.
                                        PictureCacheManager.deleteAllCacheDirFile(setactivity.this.activity);
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (AppStorage.getInstance().getAppCacheDir()));
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (StoragePaths.picturesDir));
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (StoragePaths.moviesDir));
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (StoragePaths.downloadsDir));
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (StoragePaths.cacheDir));
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (StoragePaths.filesDir));
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (StoragePaths.externalDir));
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (StoragePaths.tempDir));
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (StoragePaths.gifDir));
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (AppStorage.getInstance().getCachePath() + StringDecryptor
                                                        .decrypt("", "")));
                                        AppStorage.getInstance().deleteRecursively(new File
                                                (AppStorage.getInstance().getExternalFilesPath() +
                                                        StringDecryptor
                                                                .decrypt("", "")));
                                        Glide.get(activity).clearDiskCache();
                                        ImageLoader.getInstance().clearMemoryCache();


                                    } catch (Exception e) {
                                        // failures still end with the toast below
                                    } finally {
                                        // The worker thread cannot show a Toast itself, so the
                                        // completion message is posted back to the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        } catch (Exception e) {
                            // This outer catch only covers work done before the thread starts,
                            // that is clearMemory and thread creation. Failures inside run() are
                            // handled by the inner try.
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                        }
                        break;
                    case R.id.wenzilianjieo:
                        // Starts an activity for a decrypted URL with a decrypted intent action.
                        // The flags request a new task and clear any activities above an existing
                        // instance.
                        String gxurl = StringDecryptor.decrypt("", "");
                        Intent intent2 =
                                new Intent(StringDecryptor.decrypt(
                                        "", ""),
                                        Uri.parse(gxurl));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                        break;
                    case R.id.putongsheng: {
                        // Confirmation dialog for the tutorial. The positive button starts
                        // tuxiaocaoactivity with a bundle that carries a single false boolean. The
                        // negative handler is empty, since the dialog dismisses itself.
                        AlertDialog.Builder tutorialBuilder = new AlertDialog.Builder(activity);
                        tutorialBuilder.setMessage(StringDecryptor.decrypt("", ""));
                        tutorialBuilder.setCancelable(true);
                        tutorialBuilder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle mZiduan = new Bundle();
                                mZiduan.putBoolean(StringDecryptor.decrypt("", ""), false);
                                Intent intent = new Intent(activity, tuxiaocaoactivity.class);
                                intent.putExtras(mZiduan);
                                activity.startActivity(intent);
                            }
                        });
                        tutorialBuilder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        tutorialBuilder.create().show();
                        break;
                    }
                    // This is agreementRow's id. One of two decrypted addresses is chosen by
                    // comparing DeviceUtils' ROM type against a decrypted string, and the chosen
                    // address is shown through showAgreementDialog.
                    case 2131297666:
                        String act;
                        if (DeviceUtils.getRomType(activity).equals(
                                StringDecryptor.decrypt("", ""))) {
                            act = StringDecryptor.decrypt("", "");
                        } else {
                            act = StringDecryptor.decrypt("", "");
                        }
                        showAgreementDialog(act);
                        break;
                    // termsRow, privacyRow and serviceTermsRow below follow the same pattern. Each
                    // passes its own fixed decrypted address to showAgreementDialog.
                    case 2131297114:
                        String yonghuagreent;
                        yonghuagreent = StringDecryptor.decrypt("", "");
                        showAgreementDialog(yonghuagreent);
                        break;
                    case 2131297095:
                        String fuwuagreent;
                        fuwuagreent = StringDecryptor.decrypt("", "");
                        showAgreementDialog(fuwuagreent);
                        break;
                    case 2131297667:
                        String serviceAgreement;
                        serviceAgreement = StringDecryptor.decrypt("", "");
                        showAgreementDialog(serviceAgreement);
                        break;
                    // logoutRow's confirmation. The confirm callback is empty. The cancel callback
                    // stores a boolean preference as false, logs out through ConfigStore, and
                    // restarts at noyinshimainactivity with NEW_TASK | CLEAR_TASK. CLEAR_TASK
                    // removes this screen and everything below it from the task, and finish()
                    // closes this instance as well.
                    case 2131296532:
                        new DialogBuilder.PopupBuilder(activity)
                                .asConfirm(StringDecryptor.decrypt("", ""),
                                        StringDecryptor.decrypt("",
                                                ""),
                                        StringDecryptor.decrypt("", ""),
                                        StringDecryptor.decrypt("", ""), new ConfirmListener() {
                                            @Override
                                            public void onConfirm() {

                                            }
                                        }, new CancelListener() {
                                            @Override
                                            public void onCancel() {
                                                PrefsHelper.putBoolean2(activity,
                                                        StringDecryptor.decrypt("", ""), false);
                                                ConfigStore.logout(activity);
                                                Intent eintent = new Intent(activity, noyinshimainactivity.class);
                                                eintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                activity.startActivity(eintent);
                                                activity.finish();
                                            }
                                        },
                                        false)
                                .show();
                        break;
                    case R.id.update:
                        // The update info is a JSON string, and "" means none is stored. Otherwise
                        // Gson maps it to apkurlsbean and its version code is compared with the
                        // installed one. Example: remote 15 against installed 14 opens the dialog,
                        // while 14 against 14 shows the same toast as having no data.
                        String ugrade = PermissionUtils.getUpdateInfo(activity);
                        if (!ugrade.equals("")) {
                            Gson gson = new Gson();
                            apkurlsbean ixinxibean = gson.fromJson(ugrade, apkurlsbean.class);
                            int gxcode = AppUtils.getVersionCode(activity);
                            if (ixinxibean.getVersionCode() > gxcode) {
                                Bundle binzibundle = new Bundle();
                                binzibundle.putBoolean(StringDecryptor.decrypt("", ""), true);
                                binzibundle.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.xinbanbenuser4ui));
                                binzibundle.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.quxiaouser4ui));
                                binzibundle.putString(StringDecryptor.decrypt("", ""), getResources().getString(R.string.buxui));
                                SingleOptDialogFragment ziteyi = (SingleOptDialogFragment) BaseDialogFragment.createFragment(SingleOptDialogFragment.class, binzibundle);
                                ziteyi.setOnClickDialogListener(new SingleOptDialogFragment.SingleClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The download address is read when the button is tapped.
                                        // An empty value, or one equal to the decrypted string,
                                        // makes the tap return without launching anything and
                                        // leaves the dialog open.
                                        String gxurl = PermissionUtils.getSettingsUrl(activity);
                                        if (gxurl.equals("")) {
                                            return;
                                        }
                                        if (gxurl.equals(StringDecryptor.decrypt("", ""))) {
                                            return;
                                        }
                                        Intent gxintent = new Intent();
                                        gxintent.setAction(StringDecryptor.decrypt("", ""));
                                        gxintent.setData(Uri.parse(gxurl));
                                        startActivity(gxintent);
                                    }
                                });
                                ziteyi.setOnCancelDialogListener(new SingleOptDialogFragment.SingleCancelListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ziteyi.dismiss();
                                    }
                                });
                                ziteyi.show(getSupportFragmentManager(), "");

                            } else {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                Toast.makeText(activity, getResources().getString(R.string.bushiyaoyongyouxin), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Logger.logDebug(StringDecryptor.decrypt("",
                                    ""));
                            Toast.makeText(activity, getResources().getString(R.string.bushiyaoyongyouxin), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Shows the same user-info popup as the logged-in branch of login_row.
                    // isDestroyOnDismiss means a fresh popup is built on every tap.
                    case R.id.yonghuxinxi: {
                        new DialogBuilder.PopupBuilder(activity)
                                .isDestroyOnDismiss(true).hasShadowBg(Boolean.TRUE).enableDrag(true)
                                .asCustom(new Wechat_UserInfoPoup(setactivity.this, () -> {
                                    // The logout lambda resets loggedIn, clears the login in
                                    // ConfigStore, restores the default nickname and avatar, and
                                    // hides userInfoRow. updateLoginButton then applies the
                                    // level-1 look, because ConfigStore now reports no login.
                                    loggedIn = false;
                                    ConfigStore.logout(activity);
                                    nicknameText.setText(getString(R.string.wei_gao_nv));
                                    Glide.with(activity).load(R.mipmap.d1)
                                            .into(avatarView);
                                    userInfoRow.setVisibility(View.GONE);
                                    updateLoginButton();
                                }))
                                .show();
                        break;
                    }
                    case R.id.login_row: {
                        // The branch depends on the loggedIn field. A stored account whose JSON
                        // has not yet been parsed by refreshUserInfo therefore takes the login
                        // path, not the user-info popup.
                        if (loggedIn) {
                            new DialogBuilder.PopupBuilder(activity)
                                    .isDestroyOnDismiss(true).hasShadowBg(Boolean.TRUE).enableDrag(true)
                                    .asCustom(new Wechat_UserInfoPoup(setactivity.this, () -> {
                                        loggedIn = false;
                                        ConfigStore.logout(activity);
                                        nicknameText.setText(getString(R.string.wei_gao_nv));
                                        Glide.with(activity).load(R.mipmap.d1)
                                                .into(avatarView);
                                        userInfoRow.setVisibility(View.GONE);
                                        updateLoginButton();
                                    }))
                                    .show();
                        } else {
                            // When PermissionUtils enables the choice, a popup offers three login
                            // routes. Otherwise the first route, the IWXAPI auth request, runs
                            // directly without a popup.
                            if (PermissionUtils.isLoginChoiceEnabled(activity)) {
                                new DialogBuilder.PopupBuilder(activity)
                                        .isDestroyOnDismiss(true).hasShadowBg(Boolean.TRUE).enableDrag(true)
                                        .asCustom(new Wechatloagopopup(activity, new
                                                Wechatloagopopup.ChoiceListener() {
                                                    @Override
                                                    public void onFirstOption() {
                                                        // The IWXAPI instance is created and registered with
                                                        // a decrypted app id before the SendAuth.Req is
                                                        // sent. sendReq only dispatches the request; its
                                                        // boolean result is ignored and the reply is not
                                                        // handled in this method.
                                                        IWXAPI api = WXAPIFactory.createWXAPI(activity,
                                                                StringDecryptor.decrypt("", ""));
                                                        api.registerApp(StringDecryptor.decrypt("",
                                                                ""));

                                                        SendAuth.Req req = new SendAuth.Req();
                                                        req.scope = StringDecryptor.decrypt("", "");
                                                        req.state = StringDecryptor.decrypt("", "");
                                                        api.sendReq(req);
                                                    }

                                                    @Override
                                                    public void onSecondOption() {
                                                        // On success AlipayAuthManager's callback shows a
                                                        // toast and calls refreshUserInfo, which loads the
                                                        // stored user into the views and re-syncs the
                                                        // button. On failure it only shows a toast.
                                                        AlipayAuthManager authManager = new AlipayAuthManager(new AlipayAuthManager.AuthCallback() {
                                                            @Override
                                                            public void onSuccess() {
                                                                Toast.makeText(activity, R.string.denglu_er, Toast.LENGTH_SHORT).show();
                                                                refreshUserInfo();
                                                            }

                                                            @Override
                                                            public void onFailure() {
                                                                Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast
                                                                        .LENGTH_SHORT).show();
                                                            }
                                                        });
                                                        authManager.startAuth(setactivity.this);
                                                    }

                                                    @Override
                                                    public void onThirdOption() {
                                                        // The QR-code popup cannot be dismissed by a touch
                                                        // outside it. Its success listener calls
                                                        // refreshUserInfo so the new login appears on this
                                                        // screen.
                                                        new DialogBuilder.PopupBuilder(activity)
                                                                .isDestroyOnDismiss(true).hasShadowBg(Boolean.TRUE).enableDrag(true)
                                                                .dismissOnTouchOutside(Boolean.FALSE)
                                                                .asCustom(new Wechat_QRcode_Login_Popup
                                                                        (activity, new Wechat_QRcode_Login_Popup.LoginListener() {
                                                                            @Override
                                                                            public void onSuccess() {
                                                                                refreshUserInfo();
                                                                            }
                                                                        }))
                                                                .show();
                                                    }
                                                }))
                                        .show();
                            } else {
                                IWXAPI api = WXAPIFactory.createWXAPI(activity,
                                        StringDecryptor.decrypt("", ""));
                                api.registerApp(StringDecryptor.decrypt("", ""));

                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = StringDecryptor.decrypt("", "");
                                req.state = StringDecryptor.decrypt("", "");
                                api.sendReq(req);
                            }
                        }

                        break;
                    }
                    case R.id.fnotify: {
                        // Flips a stored boolean that defaults to false, writes the inverse back,
                        // and mirrors it on notifySwitch. The toast is chosen by the new value: a
                        // stored false becomes true and shows the first message.
                        boolean flag = PrefsHelper.getBoolean(activity, StringDecryptor.decrypt("", ""), false);
                        PrefsHelper.putBoolean2(activity, StringDecryptor
                                .decrypt("", ""), !flag);
                        notifySwitch.setChecked(!flag);
                        if (!flag) {
                            Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.r1: {
                        // Same flip-and-mirror pattern as notifyRow, applied to a different stored
                        // boolean and to pushSwitch.
                        boolean isChecked = PrefsHelper.getBoolean(activity, StringDecryptor.decrypt("", ""), false);
                        PrefsHelper.putBoolean2(activity, StringDecryptor
                                .decrypt("", ""), !isChecked);
                        pushSwitch.setChecked(!isChecked);
                        if (!isChecked) {
                            Toast.makeText(activity,
                                    StringDecryptor.decrypt("", ""),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, StringDecryptor.decrypt("", ""),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.fonttype: {
                        // The fragment is created and its callback attached only on the first tap.
                        // Both callbacks dismiss the fragment without clearing the field, so later
                        // taps reuse it, and the isAdded check stops a second show while it is
                        // still attached.
                        if (fontFragment == null) {
                            FragmentTransaction transaction_ = getSupportFragmentManager()
                                    .beginTransaction();
                            Fragment prev = getSupportFragmentManager().findFragmentByTag
                                    (StringDecryptor.decrypt("", ""));
                            if (prev != null) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                transaction_.remove(prev);
                            }
                            transaction_.addToBackStack(null);
                            fontFragment = FontSelectFragment.newInstance();
                            fontFragment.setCallback(new FontSelectFragment.FontSelectCallback() {
                                @Override
                                public void onFontSelected(String fontName) {
                                    // Choosing a listed font stores its name and sets the stored
                                    // path to "". initData treats "" as no custom file and keeps
                                    // the default typeface.
                                    DataSharedPrefer.saveString(setactivity.this.activity,
                                            StringDecryptor
                                                    .decrypt("", ""), fontName);
                                    DataSharedPrefer.saveString(setactivity.this.activity,
                                            StringDecryptor.
                                                    decrypt("", ""),
                                            "");
                                    fontPreview.setText(fontName);
                                    fontPreview.setTypeface(Typeface.DEFAULT);
                                    fontFragment.dismiss();
                                }

                                @Override
                                public void onFontAdded(String fontName, String fontPath) {
                                    // An added font's name and path are stored before the typeface
                                    // is built. If Typeface.createFromFile throws, the preview
                                    // falls back to DEFAULT but the path stays stored, so initData
                                    // tries the same file again on its next run and catches the
                                    // error there too.
                                    try {
                                        Logger.logDebug(StringDecryptor.decrypt("", "") + fontName +
                                                StringDecryptor.decrypt("", "") + fontPath);
                                        DataSharedPrefer.saveString(setactivity.this.activity,
                                                StringDecryptor.
                                                        decrypt("", ""),
                                                fontName);
                                        DataSharedPrefer.saveString(setactivity.this.activity,
                                                StringDecryptor.
                                                        decrypt("", ""),
                                                fontPath);
                                        fontPreview.setText(fontName);
                                        fontPreview.setTypeface(Typeface.createFromFile(fontPath));
                                        fontFragment.dismiss();
                                    } catch (Exception e) {
                                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                                        fontPreview.setTypeface(Typeface.DEFAULT);
                                        fontFragment.dismiss();
                                    }
                                }
                            });
                        }
                        if (!fontFragment.isAdded()) {


                            fontFragment.show(getSupportFragmentManager(), StringDecryptor
                                    .decrypt("",
                                            ""));
                        }
                        break;

                    }
                    case R.id.rongliangme: {
                        try {
                            // Starts an activity with a decrypted action and a data URI built from
                            // a decrypted scheme plus this package name. Exceptions such as
                            // ActivityNotFoundException are printed and the tap does nothing else.
                            android.content.Intent settingsIntent = new android.content.Intent(StringDecryptor.decrypt("", ""));
                            settingsIntent.setData(android.net.Uri.fromParts(StringDecryptor.decrypt("", ""), activity.getPackageName(), null));
                            activity.startActivity(settingsIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // Each row gets the same listener instance. Registration order has no effect, since only
        // the tapped view's id selects the branch.
        headerRow.setOnClickListener(clickListener);
        fontRow.setOnClickListener(clickListener);
        updateRow.setOnClickListener(clickListener);
        feedbackRow.setOnClickListener(clickListener);
        tutorialRow.setOnClickListener(clickListener);
        rateRow.setOnClickListener(clickListener);
        qqGroupRow.setOnClickListener(clickListener);
        serviceTermsRow.setOnClickListener(clickListener);
        agreementRow.setOnClickListener(clickListener);
        clearCacheRow.setOnClickListener(clickListener);
        loginRow.setOnClickListener(clickListener);
        copyRow.setOnClickListener(clickListener);
        linkText.setOnClickListener(clickListener);
        // linkText's label is the invite-code string followed by a decrypted string. Tapping it
        // goes to the wenzilianjieo case.
        String shareLinkRaw = StringDecryptor.decrypt("", "");
        linkText.setText(getString(R.string.yaoqingma) + shareLinkRaw);
        userInfoRow.setOnClickListener(clickListener);
        notifyRow.setOnClickListener(clickListener);
        termsRow.setOnClickListener(clickListener);
        privacyRow.setOnClickListener(clickListener);
        logoutRow.setOnClickListener(clickListener);
        permissionRow.setOnClickListener(clickListener);
        toggleRow.setOnClickListener(clickListener);
        // Both switches start from stored booleans that default to false, so a fresh install shows
        // both switches off.
        pushSwitch.setChecked(PrefsHelper.getBoolean(activity, StringDecryptor
                .decrypt("", ""), false));
        boolean isNotificationEnabled = PrefsHelper.getBoolean(activity,
                StringDecryptor.decrypt("", ""), false);
        notifySwitch.setChecked(isNotificationEnabled);
        // notifyRow is hidden when DeviceUtils reports one particular ROM type and shown
        // otherwise.
        if (DeviceUtils.getRomType(activity).equals(StringDecryptor.decrypt
                ("", ""))) {
            notifyRow.setVisibility(View.GONE);
        } else {
            notifyRow.setVisibility(View.VISIBLE);
        }
        if (PermissionUtils.isToggleRowVisible(activity)) {
            toggleRow.setVisibility(View.VISIBLE);
        } else {
            toggleRow.setVisibility(View.GONE);
        }
        if (!PermissionUtils.isFontRowVisible(activity)) {
            fontRow.setVisibility(View.GONE);
        } else {
            fontRow.setVisibility(View.VISIBLE);
        }

        // The font label defaults to the resource string moren, and the path defaults to "", which
        // means no custom font file.
        String fontName = DataSharedPrefer.getString(activity,
                StringDecryptor.
                        decrypt("", ""),
                getResources().getString(R.string.moren));
        String fontPath = DataSharedPrefer.getString(activity,
                StringDecryptor.
                        decrypt("", ""),
                "");
        fontPreview.setText(fontName);
        // A custom typeface is applied only for a non-empty path. A missing or unreadable file is
        // caught, and the label keeps its default typeface.
        if (!fontPath.equals("")) {
            try {
                fontPreview.setTypeface(Typeface.createFromFile(fontPath));
            } catch (Exception e) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }
        }

        // The red dot reads the cached update JSON from NetworkInit, whereas the update row's
        // click reads PermissionUtils.getUpdateInfo. Both apply the same rule: a remote version
        // code above the installed one, e.g. 15 against 14, counts as newer.
        String ugrade =
                NetworkInit.getInstance().getCachedValue(
                        activity, StringDecryptor.decrypt("", ""));

        if (!ugrade.equals("")) {
            Gson gson = new Gson();
            apkurlsbean ixinxibean = gson.fromJson(ugrade, apkurlsbean.class);
            int gxcode = AppUtils.getVersionCode(activity);
            if (ixinxibean.getVersionCode() > gxcode) {
                ImageView image = findViewById(R.id.update_red);
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.mipmap.hongdo)).getBitmap());
            }
        }
        // Both feedback views stay visible only when the contact value equals the decrypted
        // string. Any other value hides them.
        String feedback = PermissionUtils.getFeedbackContact(activity);
        if (!feedback.equals(StringDecryptor.decrypt("", ""))) {
            findViewById(R.id.yonghufeedback).setVisibility(View.GONE);
            findViewById(R.id.qidaiyonghufankuiya).setVisibility(View.GONE);
        }
        if (!PermissionUtils.isTutorialEnabled(activity)) {
            findViewById(R.id.putongsheng).setVisibility(View.GONE);
        }

        if (PermissionUtils.isBadgeVisible(activity)) {
            ((TextView) findViewById(R.id.tuben)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.jnb, 0);
        } else {
            ((TextView) findViewById(R.id.tuben)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // rateRow is shown only when three conditions hold: the agreement flag is set, a stored
        // boolean is still false, and a login exists. The single & evaluates both sides. If any
        // condition fails, the row keeps its visibility from the layout.
        if (PermissionUtils.isAgreementRequired(activity) & !PrefsHelper.getBoolean(activity, StringDecryptor
                .decrypt("", ""), false)) {
            if (ConfigStore.isLoggedIn(activity))
                rateRow.setVisibility(View.VISIBLE);
        }
        updateLogoutVisibility();
        // copyRow is visible only when both the account feature and the notify flag are enabled.
        // Any other combination hides it.
        if (!PermissionUtils.isAccountFeatureEnabled(activity)) {
            copyRow.setVisibility(View.GONE);
        } else if (PermissionUtils.isNotifyEnabled(activity)) {
            copyRow.setVisibility(View.VISIBLE);
        } else {
            copyRow.setVisibility(View.GONE);
        }
        // These three views are bound here, not in initView. They are still assigned before the
        // early return below, so refreshUserInfo and updateLoginButton find them set on every
        // path.
        avatarView = (CircleImageView) findViewById(R.id.user_head);
        nicknameText = (TextView) findViewById(R.id.user_name);
        loginButton = (TextView) findViewById(R.id.login);
        // With the account feature off and no login, both account rows are hidden and the login
        // button is never wired. onResume tests the exact opposite condition, so refreshUserInfo
        // runs only when this return was not taken.
        if (!PermissionUtils.isAccountFeatureEnabled(activity) && !ConfigStore.isLoggedIn(activity)) {
            loginRow.setVisibility(View.GONE);
            userInfoRow.setVisibility(View.GONE);
            return;
        }
        // When logged in, a tap re-applies the logged-in look and shows a toast. When logged out,
        // it opens WechatActivity.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfigStore.isLoggedIn(activity)) {
                    updateLoginButton();
                    Toast.makeText(activity, activity.getString(2131821355), Toast
                            .LENGTH_SHORT).show();
                } else {
                    android.content.Intent wxApiIntent = new android.content.Intent(setactivity.this, WechatActivity.class);
                    startActivity(wxApiIntent);
                }
            }
        });

        // Must follow setOnClickListener. Registering a listener makes a view clickable, so only a
        // later setClickable(false) in the logged-in branch leaves the button unclickable.
        updateLoginButton();

    }

    @Override
    protected void initView() {
        setContentView(R.layout.setactivity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.shezhi));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(2131231252);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerRow = findViewById(R.id.user_view);
        fontRow = (RelativeLayout) findViewById(R.id.fonttype);
        updateRow = (RelativeLayout) findViewById(R.id.update);
        feedbackRow = (RelativeLayout) findViewById(R.id.yonghufeedback);
        rateRow = (RelativeLayout) findViewById(R.id.pingfen);
        qqGroupRow = (RelativeLayout) findViewById(R.id.qqquntv);
        tutorialRow = (RelativeLayout) findViewById(R.id.putongsheng);
        fontPreview = (TextView) findViewById(R.id.fonttypeall);
        hintText = (TextView) findViewById(R.id.goosdsses);
        loginRow = findViewById(R.id.login_row);
        copyRow = findViewById(R.id.shezhi_hezuoyaoqingma);
        // The rows bound with numeric ids here are matched by the numeric case labels in
        // initData's listener, so the two places must stay in step.
        serviceTermsRow = findViewById(2131297667);
        agreementRow = findViewById(2131297666);
        clearCacheRow = findViewById(R.id.cleancache);
        linkText = findViewById(R.id.wenzilianjieo);
        userInfoRow = findViewById(R.id.yonghuxinxi);
        notifyRow = findViewById(R.id.fnotify);
        notifySwitch = findViewById(R.id.fnotify_btng);
        termsRow = findViewById(2131297114);
        privacyRow = findViewById(2131297095);
        logoutRow = findViewById(2131296532);
        permissionRow = findViewById(R.id.rongliangme);
        toggleRow = findViewById(R.id.r1);
        pushSwitch = findViewById(R.id.r1_btn);
        // Assigned last. Nothing earlier in this method uses the field, and everything that does
        // runs after initView returns.
        activity = this;
    }


    /**
     * Loads the user from the JSON stored in ConfigStore. A non-empty string fills the nickname
     * and avatar and shows userInfoRow, while "" hides the row. Either way the login button is
     * re-synced now and again later.
     */
    protected void refreshUserInfo() {
        Logger.logDebug(StringDecryptor.decrypt("", ""));
        String json = ConfigStore.getUserId(activity);
        if (!json.equals("")) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            try {
                JSONObject obj = new JSONObject(json);
                // Two named fields are read from the JSON. If either is missing, JSONException is
                // caught: the nickname may already be set, loggedIn stays false, and userInfoRow
                // is still shown.
                nicknameText.setText(obj.getString(StringDecryptor.decrypt("", "")));
                Glide.with(activity).load(obj.getString(StringDecryptor.decrypt("", ""))).into(avatarView);
                loggedIn = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userInfoRow.setVisibility(View.VISIBLE);
        } else {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            userInfoRow.setVisibility(View.GONE);
        }
        // The button is re-synced once now and again 1700 ms later. Because of the level check in
        // updateLoginButton, the second call only changes the button if the login state moved in
        // between.
        updateLoginButton();
        // Handler() binds to the Looper of the calling thread, so the delayed update runs on that
        // same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                updateLoginButton();
            }
        }, 1700);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtils.isAccountFeatureEnabled(activity) || ConfigStore.isLoggedIn(activity)) {
            refreshUserInfo();
        }
    }

}
