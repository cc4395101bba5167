/*
 * Splash screen that gates startup on a stored privacy consent flag. If consent is missing, it
 * shows a non-cancelable privacy dialog. Agreeing initializes the App libraries, stores the flag
 * and continues; declining opens a second dialog that either quits or opens noyinshimainactivity.
 * With consent, it either shows a splash ad or goes straight on, and scheduleMainStart opens
 * mainactivity no sooner than delayMillis after startTime. Two clickable spans in the dialog text
 * open web links through an intent.
 */
package com.calvenia.gifmake;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lannetro.adsnonono.splashads;

import app.util.ActivityManager;
import app.util.PrefsHelper;
import app.util.Logger;

import app.strings.StringDecryptor;

import app.config.DeviceUtils;
import app.config.PermissionUtils;

public class SplashActivity extends splashads {
    /**
     * Minimum splash duration in milliseconds, and also the fixed delay before the
     * declined-consent screen opens.
     */
    private int delayMillis = 2000;
    /**
     * Set in checkConsentAndNext; if it were still 0, the elapsed time would exceed delayMillis
     * and the wait would be 0.
     */
    private long startTime = 0;
    /**
     * Uses the main looper so delayed launches run on the UI thread; onDestroy clears its pending
     * callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onSplashStart() {
        ActivityManager.getInstance().addActivity(this);
        checkPrivacyAndStart();
    }

    @Override
    public void onSplashEnd() {
        // Called by the ad base class when the splash ad flow ends.
        scheduleMainStart();
    }

    private void scheduleMainStart() {
        Logger.logDebug(StringDecryptor.decrypt("", "") );
        // 已经消耗的时间
        long usedTime = System.currentTimeMillis() - startTime;
        // 还需要等待的最短时间
        long waitTime = (usedTime > delayMillis) ? 0 : (delayMillis - usedTime);
        // With delayMillis 2000 and 500 ms already used, the launch is posted 1500 ms later; after
        // 2500 ms it is posted with no delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, mainactivity.class);
                startActivity(intent);
                // Finishing the splash keeps it out of the back stack, so back from mainactivity
                // does not return here.
                SplashActivity.this.finish();
            }
        }, waitTime);
    }

    private void checkConsentAndNext() {
        // The minimum-display clock starts here, after consent, so time spent in the privacy
        // dialog is not counted.
        startTime = System.currentTimeMillis();
        // activity is not declared here and comes from the base class.
        if (PermissionUtils.isSplashAdEnabled(activity)) {
            showSplashAd();
        } else {
            scheduleMainStart();
        }
    }

    AlertDialog dialog;
    private void showPrivacyDialog() {
        dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        // The custom layout goes on the window after show. Cancel is disabled, so back and outside
        // touches are ignored and one of the two buttons must be used.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_privacy_layout);

        window.findViewById(R.id.privacyAgreeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The libraries are initialized before the flag is stored and before the ad or
                // main flow starts.
                App.getInstance().initAll();
                PrefsHelper.putBoolean2(activity, StringDecryptor.decrypt("", "") , true);
                checkConsentAndNext();
                dialog.dismiss();
            }
        });

        window.findViewById(R.id.privacyDisagreeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first dialog is dismissed before the second is built, and the same field
                // then holds the second so onDestroy can dismiss whichever one is showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                AlertDialog.Builder dialog2 = new AlertDialog.Builder(activity);
                dialog2.setTitle(StringDecryptor.decrypt("", "") );
                dialog2.setMessage(StringDecryptor.decrypt("", "") );
                dialog2.setCancelable(false);

                dialog2.setPositiveButton(StringDecryptor.decrypt("", "") , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // This button finishes the splash without opening another screen.
                        SplashActivity.this.finish();
                    }
                });

                dialog2.setNegativeButton(StringDecryptor.decrypt("", "") , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Opens the restricted screen after delayMillis (2000 ms) instead of
                        // mainactivity.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SplashActivity.this, noyinshimainactivity.class);
                                startActivity(intent);
                                SplashActivity.this.finish();
                            }
                        }, delayMillis);
                    }
                });
                dialog = dialog2.create();
                dialog.show();
            }
        });

        String str = getString(R.string.privacy2);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        TextView tv = window.findViewById(R.id.privacy2TV);
        // Both spans are placed from the end of the text, six characters each: for a 50-character
        // string they cover 30–35 and 37–42. The resource text must keep the link words at these
        // offsets and be at least 20 characters long, or setSpan throws.
        spannableStringBuilder.setSpan(new PrivacyLinkSpan(true), str.length() - 20, str.length() - 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new PrivacyLinkSpan(false), str.length() - 13, str.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringBuilder);
        // ClickableSpan clicks are only delivered when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void checkPrivacyAndStart() {
        // Without the stored flag, the dialog appears on every launch.
        boolean isReqNetworkPermission = PrefsHelper.getBoolean(activity, StringDecryptor.decrypt("", "") , false);
        if (!isReqNetworkPermission) {
            Logger.logDebug(StringDecryptor.decrypt("", "") );
            showPrivacyDialog();
        } else {
            checkConsentAndNext();
        }
    }

    /**
     * Span for one link in the dialog text. true selects the first link, and false selects one of
     * two links chosen by device ROM type.
     */
    private class PrivacyLinkSpan extends ClickableSpan {
        boolean privacyLink;
        public PrivacyLinkSpan(boolean privacyLink){
            this.privacyLink = privacyLink;
        }

        @Override
        public void onClick(@NonNull View view) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment privacyFragment = getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", "") );
            if (privacyFragment != null) {
                Logger.logDebug(StringDecryptor.decrypt("", "") );
                transaction.remove(privacyFragment);
            }
            transaction.addToBackStack(null);

            String url;
            if (privacyLink) {
                url = StringDecryptor.decrypt("", "") ;
            } else {
                // The second link depends on the ROM type reported by DeviceUtils.
                String romType = DeviceUtils.getRomType(activity);
                if (romType.equals(StringDecryptor.decrypt("", ""))) {
                    url = StringDecryptor.decrypt("", "") ;
                } else {
                    url = StringDecryptor.decrypt("", "") ;
                }

            }
            Intent intent = new Intent(StringDecryptor.decrypt("", "") , Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Both spans get the same colour and underline each time the text is drawn.
            ds.setColor(getResources().getColor(R.color.green1));
            ds.setUnderlineText(true);
            privacyLink = this.privacyLink;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so its window does not outlive the activity, and pending delayed
        // launches are removed so no screen opens after destruction.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        destroySplashAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isReqNetworkPermission = PrefsHelper.getBoolean(activity, StringDecryptor.decrypt("", "") , false);
        // The ad is stopped only once consent is stored, matching checkConsentAndNext, which
        // starts ads only after consent.
        if (isReqNetworkPermission) {
            stopSplashAd();
        }
    }
}
