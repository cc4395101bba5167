/*
 * Shows a GIF from a content Uri in a zoomable view inside a taller centered popup, with file
 * facts and buttons to edit, share, delete or pass the Uri to the lymsicle screen. Like
 * showDrawgifPopupwin it does all setup in onCreate and releases gifDrawable in onDismiss. It
 * differs in four ways: the edit button closes the popup, the WeChat button is explicitly hidden
 * when the permission check fails, a PermissionPopup bound to anchorView is checked, and
 * AdInitializer.initialize runs after the quota call. Each onCreate therefore triggers the
 * permission check, an optional banner, the quota call and ad initialization, in that order.
 */
package com.calvenia.gifmake.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.gifsicle.giflymsicleActivity;
import com.calvenia.gifmake.newgifedit.neweidtgifactivity;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.ShareHelper;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.lxj.xpopup.core.CenterPopupView;

import app.callbacks.ConfirmListener;
import app.config.PermissionPopup;
import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.Logger;
import popup.DialogBuilder;
import ads.AdBanner;
import ads.AdInitializer;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Centered popup previewing a GIF, with share, delete and edit actions.
 */
public class showGifimagePopupwin extends CenterPopupView {
    public static String logTag = StringDecryptor.decrypt("", "");
    private AppCompatActivity activity;
    public Uri fileUri;
    /**
     * Kept only to anchor the PermissionPopup created in onCreate.
     */
    View anchorView;
    /**
     * Created in onCreate and released in onDismiss; remains null when the Uri cannot be decoded.
     */
    GifDrawable gifDrawable;
    private Uri pendingUri = null;
    public showGifimagePopupwin(@NonNull AppCompatActivity context, Uri src, View anchorView) {
        super(context);
        this.activity = context;
        this.fileUri = src;
        this.anchorView = anchorView;
    }

    @Override
    protected int getImplLayoutId() { return R.layout.dialog_giffileattr; }

    /**
     * Height limits are 92 percent of screen height, for example 2000 px gives 1840 px; width uses
     * the whole screen.
     */
    @Override protected int getMaxHeight() { return (int) (App.getInstance().getScreenHeight() * 0.92); }
    @Override protected int getMaxWidth() { return  App.getInstance().getScreenWidth()*1 ;}
    @Override protected int getPopupHeight() { return (int) (App.getInstance().getScreenHeight() * 0.92); }
    @Override protected int getPopupWidth() { return  App.getInstance().getScreenWidth()*1 ;}

    @Override
    protected void onCreate() {
        GestureView gestureView = findViewById(R.id.gestureview);
        // Same gesture setup as the other preview popup: 0.5x–8x zoom, no overscroll, overzoom
        // factor 2.
        gestureView.getController().getSettings()
            .setMaxZoom(8f)
            .setMinZoom(0.5f)
            .setDoubleTapZoom(-1f)
            .setPanEnabled(true)
            .setZoomEnabled(true)
            .setDoubleTapEnabled(true)
            .setOverscrollDistance(0f, 0f)
            .setOverzoomFactor(2f)
            .setFitMethod(Settings.Fit.NONE);

        GifImageView gifImageView = findViewById(R.id.gifImage);
        try {
            // A failed open leaves the preview blank, and the buttons below are still wired
            // because the catch covers only this block.
            gifDrawable = new GifDrawable(activity.getContentResolver(), fileUri);
            gifImageView.setImageDrawable(gifDrawable);
            TextView gifInfo = findViewById(R.id.gifinfo);
            if (fileUri != null && !fileUri.equals("")) {
                int w = gifDrawable.getIntrinsicWidth();
                int h = gifDrawable.getIntrinsicHeight();
                int framecount = gifDrawable.getNumberOfFrames();
                // Duration in milliseconds is turned into seconds, for example 1200 ms becomes
                // 1.2, before formatting.
                String runlongstr = String.format(StringDecryptor.decrypt("", "" ), gifDrawable.getDuration() / 1000f) + StringDecryptor.decrypt("", "");
                gifInfo.setText(getResources().getString(R.string.gen_file_sizePrefix) + MediaFileUtils.getFormattedUriSize(activity, fileUri) +
                    StringDecryptor.decrypt("", "") + w + StringDecryptor.decrypt("", "") + h +
                    StringDecryptor.decrypt("", "") + framecount + StringDecryptor.decrypt("", "") + runlongstr);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        View fravortetv = findViewById(R.id.editgif);
        fravortetv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the lymsicle button, editing closes this popup once the editor screen is
                // started.
                IntentUriHelper.startActivityWithUri(activity, neweidtgifactivity.class, fileUri);
                dismiss();
            }
        });
        TextView tvwechat = findViewById(2131296762);
        // Only the DEFAULT permission check decides the WeChat button here; the other preview
        // popup also requires PermissionUtils.isReady.
        final boolean isFree = PermissionUtils.hasPermission(activity, PermissionUtils.PermissionType.DEFAULT);
        if (isFree) {
            tvwechat.setVisibility(View.VISIBLE);
            // The label is set from the share_wechat string resource whenever the button is shown.
            tvwechat.setText(activity.getString(R.string.share_wechat));
            tvwechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WechatActivity.class);
                    activity.startActivity(intent);
                    dismiss();
                }
            });
        } else {
            // GONE removes the button from layout so it takes no space.
            tvwechat.setVisibility(View.GONE);
        }
        findViewById(R.id.othershare).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareUri(activity, fileUri);
            }
        });
        findViewById(R.id.dismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.deletegif).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogBuilder.PopupBuilder(getContext())
                    .dismissOnBackPressed(true)
                    .asConfirm("", StringDecryptor.decrypt("", ""), new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Deletion runs only after confirmation; the following dismiss
                            // releases the drawable through onDismiss.
                            MediaFileUtils.deleteUri(activity, fileUri);
                            dismiss();
                        }
                    }).show();
            }
        });
        findViewById(R.id.giflymise).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUriHelper.startActivityWithUri(activity, giflymsicleActivity.class, fileUri);
            }
        });
        // A new PermissionPopup anchored at anchorView is created and checked on every onCreate.
        new PermissionPopup(activity, anchorView).check();
        if (PermissionUtils.shouldShowAd(activity)) {
            AdBanner adBanner = new AdBanner(activity, (ViewGroup) findViewById(R.id.adslot));
            adBanner.load();
        }
        // Called once per onCreate, after the banner decision and whether or not decoding
        // succeeded.
        FreeQuotaChecker.consumeFreeQuota(activity);
        // The cast requires the activity's Application object to be an App instance.
        AdInitializer.initialize((App)activity.getApplication());
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Stop and recycle happen only when the drawable is still running at dismissal.
        if (gifDrawable != null && gifDrawable.isRunning()) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            gifDrawable.stop();
            gifDrawable.recycle();
        }
    }

    @Override protected void onShow() { super.onShow(); }
}
