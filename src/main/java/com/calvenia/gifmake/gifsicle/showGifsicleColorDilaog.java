/*
 * Previews a GIF from a local file path in a centered popup and lets a member save it to the
 * pictures collection, then delete or share the saved copy. Tapping the select panel with a
 * non-empty path shows an upsell dialog to non-members. For members it saves on a background
 * thread and posts message 0x42 to messageHandler. The handler stores the returned Uri in savedUri
 * and swaps the select panel for the result panel, whose buttons act only once savedUri is set.
 * onCreate must assign selectPanel before bindButtons runs, and onDismiss stops and recycles the
 * drawable.
 */
package com.calvenia.gifmake.gifsicle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.toolapi34.ShareHelper;
import com.calvenia.gifmake.wxapi.WechatActivity;
import com.lannetro.koutulibrary.CheckerboardDrawable;
import com.lxj.xpopup.core.CenterPopupView;

import app.callbacks.ConfirmListener;
import app.config.PermissionUtils;
import com.calvenia.gifmake.wxapi.ConfigStore;
import popup.DialogBuilder;
import app.strings.StringDecryptor;
import app.util.Logger;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class showGifsicleColorDilaog extends CenterPopupView {
    /**
     * Null until a save finishes and reset in each onCreate, so delete and share do nothing before
     * the GIF has been saved.
     */
    Uri savedUri;

    public showGifsicleColorDilaog(@NonNull AppCompatActivity activity, String localPath) {
        super(activity);
        this.activity = activity;
        this.gifPath = localPath;
    }

    private AppCompatActivity activity;
    public String gifPath;
    /**
     * Built with the no-argument Handler constructor during popup construction, so messages run on
     * that thread's looper, which lets handleMessage change views.
     */
    public final ResultHandler messageHandler = new ResultHandler();
    GifDrawable gifDrawable;
    LinearLayout selectPanel;

    LinearLayout resultPanel;

    private class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 0x42 is the only code handled, matching the code the save thread sends; any
                // other message is ignored.
                case 0x42:
                    // Recovers the Uri the save thread packed into the message, then hides the
                    // select panel and shows the result panel.
                    savedUri = IntentUriHelper.getUriFromMessage(msg, StringDecryptor.decrypt("", ""));

                    selectPanel.setVisibility(GONE);
                    resultPanel.setVisibility(VISIBLE);
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    }

    /**
     * Reads selectPanel, so it must run after onCreate has looked that panel up; calling it
     * earlier throws a NullPointerException.
     */
    private void bindButtons() {

        resultPanel = findViewById(R.id.result_panel);

        // Each create starts in the select state with the result panel hidden.
        selectPanel.setVisibility(VISIBLE);
        resultPanel.setVisibility(GONE);
        findViewById(R.id.delete_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogBuilder.PopupBuilder(getContext()).isDestroyOnDismiss(true).asConfirm("", StringDecryptor.decrypt("", ""), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // With no saved Uri, confirming does nothing and the popup stays open;
                        // deleting removes only the saved copy, not the file at gifPath.
                        if (savedUri != null && !savedUri.equals("")) {
                            MediaFileUtils.deleteUri(activity, savedUri);
                            dismiss();
                        }
                    }
                }).show();


            }
        });

        findViewById(R.id.share_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (savedUri != null && !savedUri.equals("")) {
                    ShareHelper.shareUri(activity, savedUri);
                }
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        return (int) (App.getInstance().getScreenWidth() * .9);
    }

    @Override
    protected int getMaxHeight() {
        return (int) (App.getInstance().getScreenHeight() * .72);
    }


    @Override
    protected int getPopupWidth() {
        return (int) (App.getInstance().getScreenWidth() * .9);
    }

    @Override
    protected int getPopupHeight() {
        return (int) (App.getInstance().getScreenHeight() * .72);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.gifsiclebypallte_lobby;
    }

    ImageView vipBadge;
    /**
     * Asks ConfigStore on every call, so a membership activated after the popup opened counts on
     * the next tap.
     */
    private boolean isVip() {
        return ConfigStore.isMembershipActive(activity);
    }
    /**
     * The badge is shown for non-members and hidden for members; it is refreshed only from
     * onCreate.
     */
    private void updateVipBadge() {
        if (isVip()) {

            if (vipBadge != null) {
                vipBadge.setVisibility(View.GONE);
            }
        } else {
            if (vipBadge != null) {
                vipBadge.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onCreate() {
        // Same zoom setup as the other preview popups: 0.5x to 8x, pan and double tap on, no
        // overscroll, image kept at its own size.
        GestureView gestureView = findViewById(R.id.demo_image);
        Settings settings = gestureView.getController().getSettings()
                .setMaxZoom(8f)
                .setMinZoom(0.5f)
                .setDoubleTapZoom(-1f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f)
                .setFitMethod(Settings.Fit.NONE);
        savedUri = null;
        GifImageView imageView = findViewById(R.id.placeholder_image);
        try {
            // Loads from the file path; on IOException gifDrawable stays null and onDismiss skips
            // cleanup.
            gifDrawable = new GifDrawable(gifPath);
            imageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        findViewById(R.id.return_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        vipBadge=findViewById(R.id.vipimageView);
        updateVipBadge();
        selectPanel = findViewById(R.id.select_panel);

        selectPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty path shows a toast instead of saving.
                if (!gifPath.equals("")) {
                    if (!isVip()) {
                        // The dialog is shown before setContentView because AlertDialog installs
                        // its own layout when first shown, which would replace a layout set
                        // earlier; the button lookups below need this layout in place.
                        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        alertDialog.show();
                        alertDialog.setCancelable(true);
                        alertDialog.setContentView(R.layout.dialog_reward_pro);
                        TextView GoandReward_btn = (TextView) alertDialog.findViewById(R.id.rewardBtn);
                        TextView ActiveNative_btn = (TextView) alertDialog.findViewById(R.id.nativeBtn);
                        // This button only closes the dialog.
                        GoandReward_btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        ActiveNative_btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens WechatActivity and closes the dialog; the membership check
                                // runs again on the next tap.
                                Intent intent = new Intent(activity, WechatActivity.class);
                                activity.startActivity(intent);
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        // Saving runs off the main thread and reports back through messageHandler
                        // with code 0x42, so the view changes happen on the handler's thread;
                        // tapping again during a save starts another save.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                Uri savegifUri = MediaSaver.saveImageToPictures(activity, gifPath);
                                messageHandler.sendMessage(
                                        IntentUriHelper.createMessage(
                                                activity,
                                                0x42,
                                                StringDecryptor.decrypt("", ""),
                                                savegifUri,
                                                Activity.RESULT_OK)
                                );
                            }
                        }).start();
                    }
                } else {
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();

                }
            }
        });
        bindButtons();

        CheckerboardDrawable tranpdrawable = CheckerboardDrawable.create();
        findViewById(R.id.box_show).setBackground(tranpdrawable);

    }


    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Stops and recycles only a running animation, releasing its frames when the popup closes.
        if (gifDrawable != null && gifDrawable.isRunning()) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            gifDrawable.stop();
            gifDrawable.recycle();
        }

    }


    @Override
    protected void onShow() {
        super.onShow();
    }
}
