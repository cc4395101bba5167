/*
 * Shows a GIF from a content Uri in a pinch-zoomable view inside a centered popup, with a line of
 * file facts and buttons that share it, delete it or pass its Uri to other screens. onCreate does
 * all setup in one pass: it configures the gesture view, decodes the GIF into gifDrawable, fills
 * the info text, wires each button, optionally loads a banner, and calls
 * FreeQuotaChecker.consumeFreeQuota every time it runs. onDismiss stops and recycles that same
 * drawable, so the decoded GIF is used only between creation and dismissal. The activity given to
 * the constructor serves as the ContentResolver source, as the launcher for other screens, and as
 * the screen that the last menu entry finishes.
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
import com.calvenia.gifmake.activity.cutgifActivity;
import com.calvenia.gifmake.gifsicle.giflymsicleActivity;
import com.calvenia.gifmake.mainactivity;
import com.calvenia.gifmake.newgifedit.neweidtgifactivity;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.ShareHelper;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.lxj.xpopup.core.CenterPopupView;

import app.callbacks.ConfirmListener;
import app.callbacks.ItemSelectListener;
import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.Logger;
import popup.DialogBuilder;
import ads.AdBanner;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Centered popup previewing a GIF, with share, delete and edit actions.
 */
public class showDrawgifPopupwin extends CenterPopupView {
    public static String logTag = StringDecryptor.decrypt("", "");
    /**
     * The host activity supplies the ContentResolver for decoding, starts every follow-up screen,
     * and is finished by the last "more" menu entry.
     */
    private AppCompatActivity activity;
    public Uri fileUri;
    private Uri pendingUri = null;
    View anchorView;
    /**
     * Shared between onCreate, which creates it, and onDismiss, which releases it; it stays null
     * if decoding fails.
     */
    GifDrawable gifDrawable;

    /**
     * Only stores its arguments; the Uri is not opened until onCreate, so an unreadable Uri
     * surfaces there, not here.
     */
    public showDrawgifPopupwin(@NonNull AppCompatActivity context, Uri src, View anchorView) {
        super(context);
        this.activity = context;
        this.fileUri = src;
        this.anchorView = anchorView;
    }

    @Override
    protected int getImplLayoutId() { return R.layout.dialog_showdrawgif; }

    /**
     * Height limits are 80 percent of screen height, truncated by the int cast: a 2400 px tall
     * screen gives 1920 px.
     */
    @Override protected int getMaxHeight() { return (int) (App.getInstance().getScreenHeight() * 0.8); }
    /**
     * Maximum width is 90 percent of screen width, for example 1080 px gives 972 px.
     */
    @Override protected int getMaxWidth() { return (int) (App.getInstance().getScreenWidth() * 0.9); }
    @Override protected int getPopupHeight() { return (int) (App.getInstance().getScreenHeight() * 0.8); }
    @Override protected int getPopupWidth() { return  App.getInstance().getScreenWidth()*1 ;}

    @Override
    protected void onCreate() {
        GestureView gestureView = findViewById(R.id.gestureview);
        // Zoom is bounded to 0.5x–8x with panning and double tap on; overscroll is zero, and an
        // overzoom factor of 2 lets a pinch briefly pass the zoom limits before settling back.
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
            // Opening the Uri can throw IOException; the catch is local to this block, so on
            // failure the image and info text stay empty but every button below is still wired.
            gifDrawable = new GifDrawable(activity.getContentResolver(), fileUri);
            gifImageView.setImageDrawable(gifDrawable);
            TextView gifInfo = findViewById(R.id.gifinfo);
            if (fileUri != null && !fileUri.equals("")) {
                int w = gifDrawable.getIntrinsicWidth();
                int h = gifDrawable.getIntrinsicHeight();
                int framecount = gifDrawable.getNumberOfFrames();
                // getDuration is in milliseconds, so dividing by 1000f gives seconds as a float,
                // for example 2500 ms becomes 2.5 before formatting.
                String runlongstr = String.format(StringDecryptor.decrypt("", "" ), gifDrawable.getDuration() / 1000f) + StringDecryptor.decrypt("", "");
                // Builds one line from the size prefix resource, the formatted file size, width,
                // height, frame count and duration, joined by separator strings from
                // StringDecryptor.
                gifInfo.setText(getResources().getString(R.string.gen_file_sizePrefix) + MediaFileUtils.getFormattedUriSize(activity, fileUri) +
                    StringDecryptor.decrypt("", "") + w + StringDecryptor.decrypt("", "") + h +
                    StringDecryptor.decrypt("", "") + framecount + StringDecryptor.decrypt("", "") + runlongstr);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Both checks must pass for the WeChat button to appear; otherwise it keeps the layout's
        // own visibility and gets no click listener.
        if (PermissionUtils.hasPermission(activity, PermissionUtils.PermissionType.DEFAULT) && PermissionUtils.isReady(activity)) {
            TextView tvwechat = findViewById(R.id.weicatshare);
            tvwechat.setVisibility(View.VISIBLE);
            tvwechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WechatActivity is started without the GIF Uri, and the popup closes
                    // afterwards.
                    Intent intent = new Intent(activity, WechatActivity.class);
                    activity.startActivity(intent);
                    dismiss();
                }
            });
        }
        findViewById(R.id.othershare).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing leaves the popup open, so the user returns to the preview afterwards.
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
                // Deletion is deferred to a confirm dialog; nothing is deleted if the user backs
                // out or cancels.
                new DialogBuilder.PopupBuilder(getContext())
                    .dismissOnBackPressed(true)
                    .asConfirm("", StringDecryptor.decrypt("", ""), new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The popup closes right after deletion, and onDismiss then releases
                            // the drawable that was reading the removed file.
                            MediaFileUtils.deleteUri(activity, fileUri);
                            dismiss();
                        }
                    }).show();
            }
        });
        findViewById(R.id.giflymise).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the lymsicle screen with the same Uri and keeps this popup open
                // underneath.
                IntentUriHelper.startActivityWithUri(activity, giflymsicleActivity.class, fileUri);
            }
        });
        findViewById(R.id.moreaction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four labels are in the same order as the switch cases below; pos 0 to 3
                // select cut, lymsicle, edit and the main screen.
                new DialogBuilder.PopupBuilder(activity)
                    .atView(v)
                    .asAttachList(new String[]{
                        StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", "")
                    }, new int[]{}, new ItemSelectListener() {
                        @Override
                        public void onSelect(int pos, String item) {
                            switch (pos) {
                                case 0: IntentUriHelper.startActivityWithUri(activity, cutgifActivity.class, fileUri); break;
                                case 1: IntentUriHelper.startActivityWithUri(activity, giflymsicleActivity.class, fileUri); break;
                                case 2: IntentUriHelper.startActivityWithUri(activity, neweidtgifactivity.class, fileUri); break;
                                // dismiss runs before finish, so this popup's onDismiss cleanup
                                // happens while the hosting activity is still alive.
                                case 3: 
                                    activity.startActivity(new Intent(activity, mainactivity.class));
                                    dismiss();
                                    activity.finish();
                                    break;
                            }
                        }
                    }).show();
            }
        });
        // The banner is placed into the adslot container only when shouldShowAd returns true.
        if (PermissionUtils.shouldShowAd(activity)) {
            AdBanner adBanner = new AdBanner(activity, (ViewGroup) findViewById(R.id.adslot));
            adBanner.load();
        }
        // Runs on every onCreate, whether or not the GIF decoded successfully.
        FreeQuotaChecker.consumeFreeQuota(activity);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Release happens only while the drawable is animating; after recycle its native frame
        // buffer is freed and it must not be drawn again.
        if (gifDrawable != null && gifDrawable.isRunning()) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            gifDrawable.stop();
            gifDrawable.recycle();
        }
    }

    @Override protected void onShow() { super.onShow(); }
}
