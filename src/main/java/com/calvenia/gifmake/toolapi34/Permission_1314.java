/*
 * Decides what to do after a permission request and reports the outcome through a Callback. The
 * caller requests the names from getRequiredPermissions and passes the grant map to
 * onPermissionResult. That method dismisses any tip popup, then checks in order: full grant,
 * partial grant, permanently denied, plain denial. Each case ends in onResult, a settings dialog
 * or a rationale dialog. The tipPopup field is shared between showTipPopup and onPermissionResult,
 * so a popup shown before the request is closed once the result arrives.
 */
package com.calvenia.gifmake.toolapi34;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.FullScreenPopupView;

import app.strings.StringDecryptor;
import popup.DialogBuilder;
import com.lxj.xpopup.enums.PopupAnimation;
import util.DensityUtils;

import java.util.Map;

/**
 * Permission_1314 - 核心请求与判定类
 *
 * 职责：
 * 1. 检测当前权限授予状态
 * 2. 判定是否因“勾选了不再询问”而被永久拒绝
 * 3. 引导用户前往设置开启权限
 */
public class Permission_1314 {

    /**
     * onResult gets true when only partial access was granted and false for a full grant;
     * onFinished fires after the tip popup is shown or the rationale dialog's positive button is
     * pressed.
     */
    public interface Callback {
        void onResult(boolean limitedAccess);
        void onFinished();
    }

    /**
     * May be null; onPermissionResult, showRationaleDialog and isPermanentlyDenied return early in
     * that case.
     */
    Activity activity;
    private Callback callback;
    /**
     * Holds at most one popup; it is set by showTipPopup and cleared by dismissTipPopup.
     */
    private BasePopupView tipPopup;

    public Permission_1314(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Setting the field to null after dismissing makes repeated calls no-ops.
     */
    private void dismissTipPopup() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private boolean allGranted(Map<String, Boolean> result) {
        // A key missing from the map counts as not granted, because Boolean.TRUE.equals(null) is
        // false; a live checkSelfPermission grant wins even if the map says otherwise.
        return (hasAllPermissions()
                || (Boolean.TRUE.equals(result.get(StringDecryptor.decrypt("", "")))
                && Boolean.TRUE.equals(result.get(StringDecryptor.decrypt("", "")))));
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private boolean isPermanentlyDenied() {
        // Returns true only when shouldShowRequestPermissionRationale is false for every checked
        // name: three on API 34 and up, two below, matching getRequiredPermissions.
        if (activity == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return !activity.shouldShowRequestPermissionRationale(StringDecryptor.decrypt("", "")) &&
                    !activity.shouldShowRequestPermissionRationale(StringDecryptor.decrypt("", "")) &&
                    !activity.shouldShowRequestPermissionRationale(StringDecryptor.decrypt("", ""));
        } else {
            return !activity.shouldShowRequestPermissionRationale(StringDecryptor.decrypt("", "")) &&
                    !activity.shouldShowRequestPermissionRationale(StringDecryptor.decrypt("", ""));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private boolean isPartialAccessGranted(Map<String, Boolean> result) {
        // Partial access exists only from API 34; it counts if the map grants the extra name or it
        // is already held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false;
        return Boolean.TRUE.equals(result.get(StringDecryptor.decrypt("", ""))) ||
                ContextCompat.checkSelfPermission(activity, StringDecryptor.decrypt("", "")) == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public String[] getRequiredPermissions() {
        // Three names from API 34 and up, two on API 33, so callers must not assume a fixed
        // length.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? new String[]{StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")}
                : new String[]{StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")};
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void onPermissionResult(Map<String, Boolean> result) {
        if (activity == null) return;
        dismissTipPopup();
        // The order matters: checking full grant first means a full grant is never reported as
        // limited, and checking partial next keeps partial access from opening the settings
        // dialog.
        if (allGranted(result)) {
            callback.onResult(false);
        } else if (isPartialAccessGranted(result)) {
            callback.onResult(true);
        } else if (isPermanentlyDenied()) {
            openAppSettings();
        } else {
            showRationaleDialog();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void showRationaleDialog() {
        if (activity == null || activity.isFinishing()) return;
        // The negative button has no listener, so it only closes the dialog without calling the
        // callback.
        new AlertDialog.Builder(activity)
                .setTitle(StringDecryptor.decrypt("", ""))
                .setMessage(StringDecryptor.decrypt("", ""))
                .setPositiveButton(StringDecryptor.decrypt("", ""), (dialog, which) -> {
                    dialog.dismiss();
                    callback.onFinished();
                })
                .setNegativeButton(StringDecryptor.decrypt("", ""), null)
                .show();
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public boolean hasAllPermissions() {
        return ContextCompat.checkSelfPermission(activity, StringDecryptor.decrypt("", "")) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, StringDecryptor.decrypt("", "")) == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public boolean canRequestPartialAccess() {
        // True on API 34 and up when the full pair is not held but the partial permission is.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !hasAllPermissions()
                && ContextCompat.checkSelfPermission(activity, StringDecryptor.decrypt("", "")) == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void showTipPopup(Activity activity) {
        dismissTipPopup();
        tipPopup = new PermissionTipPopupView(activity);
        new DialogBuilder.PopupBuilder(activity)
                .isViewMode(true).popupAnimation(PopupAnimation.TranslateFromTop).isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false).hasShadowBg(true).enableDrag(false)
                .asCustom(tipPopup).show();
        // Runs right after show, not when the popup is dismissed.
        callback.onFinished();
    }

    private static class PermissionTipPopupView extends FullScreenPopupView {
        Context context;
        PermissionTipPopupView(Context context) { super(context); this.context = context; }
        @Override protected int getImplLayoutId() { return 2131493116; }
        @Override protected int getPopupWidth() { return DensityUtils.getScreenWidth(context); }
    }

    /**
     * Any exception from building or starting the settings intent is caught and printed; the
     * dialog is dismissed either way.
     */
    public void openAppSettings() {
        String message = StringDecryptor.decrypt("", "");
        new AlertDialog.Builder(this.activity).setTitle(StringDecryptor.decrypt("", "")).setMessage(message)
                .setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(StringDecryptor.decrypt("", ""));
                            // Uri.fromParts with a null fragment yields scheme:packageName,
                            // pointing the intent at this app.
                            intent.setData(Uri.fromParts(StringDecryptor.decrypt("", ""), activity.getPackageName(), null));
                            activity.startActivityForResult(intent, 20230825);
                        } catch (Exception e) { e.printStackTrace(); }
                        dialog.dismiss();
                    }
                }).setCancelable(true).create().show();
    }
}
