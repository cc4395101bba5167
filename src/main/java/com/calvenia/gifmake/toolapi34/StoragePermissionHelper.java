/*
 * Settles storage access before the caller continues. From Q on it reports a grant immediately,
 * with no request. Below Q it shows a rationale and requests two permissions through a launcher
 * that the constructor registers. A grant goes to PermissionCallback.onGranted, while a denial
 * reaches only the rationale.
 */
package com.calvenia.gifmake.toolapi34;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import permission.PermissionRationale;
import app.strings.StringDecryptor;

import java.util.Map;

public class StoragePermissionHelper {

    /**
     * Registered only below Q and otherwise null; the request path checks for null before
     * launching.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;
    private final PermissionCallback callback;
    private final Context appContext;
    /**
     * Replaced on each legacy request so a denial goes to the rationale that is currently shown.
     */
    PermissionRationale rationale;

    /**
     * Value passed to onGranted after an immediate or launcher grant; onProceed passes its own
     * decrypted argument instead.
     */
    public static final String GRANTED_VALUE = StringDecryptor.decrypt("", "");

    public StoragePermissionHelper(
            ActivityResultCaller caller,
            Context appContext,
            PermissionCallback callback
    ) {
        this.appContext = appContext.getApplicationContext();
        this.callback = callback;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissionLauncher = caller.registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> onPermissionResult(callback, result)
            );
        }
    }

    /**
     * The grant is decided by one map entry, and an absent key counts as denied; a denial never
     * calls PermissionCallback.
     */
    private void onPermissionResult(PermissionCallback callback, Map<String, Boolean> result) {
        Boolean v = result.get(StringDecryptor.decrypt("", ""));
        boolean granted = v != null && v;

        if (granted)
        {
            app.util.Logger.logDebug(StringDecryptor.decrypt("", ""));
            callback.onGranted(GRANTED_VALUE);
        }
        else {
            if(rationale!=null){
                rationale.onPermissionDenied();
            }

        }
    }

    /**
     * The launcher must already be registered by the constructor, because the request happens
     * later from the rationale.
     */
    public void requestPermission(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            app.util.Logger.logDebug(StringDecryptor.decrypt("", ""));
            callback.onGranted(GRANTED_VALUE);
        }
        else{
            app.util.Logger.logDebug(StringDecryptor.decrypt("", ""));
            rationale=new PermissionRationale(activity);
            rationale.show(new PermissionRationale.RationaleCallback() {
                @Override
                public void onRequestPermission() {
                    if(permissionLauncher!=null){
                        permissionLauncher.launch(new String[]{
                                StringDecryptor.decrypt("", ""),
                                StringDecryptor.decrypt("", "")});
                    }
                }

                @Override
                public void onProceed() {
                    app.util.Logger.logDebug(StringDecryptor.decrypt("", ""));
                    callback.onGranted(StringDecryptor.decrypt("", ""));
                }
            });
        }
    }

    /**
     * The string argument lets the receiver tell the grant path apart from the
     * proceed-without-request path.
     */
    public interface PermissionCallback {
        void onGranted(String type);
    }
}
