/*
 * Previews a GIF file in a zoomable centered popup and lets the user save, share, delete or keep
 * editing it. onCreate decodes the file into a GifDrawable, shows its size and dimensions next to
 * the source Uri's size, and wires the buttons. A member's save copies the file on a worker thread
 * and posts a code-66 message to ResultHandler, which stores resultUri and swaps the pending
 * layout for the result layout. Delete and share act only once resultUri is set. Non-members get a
 * prompt dialog instead.
 */
package com.calvenia.gifmake.gifsicle;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

import java.io.File;
import java.io.IOException;

import app.callbacks.ConfirmListener;
import app.config.PermissionUtils;
import com.calvenia.gifmake.wxapi.ConfigStore;
import popup.DialogBuilder;
import app.strings.StringDecryptor;
import app.util.Logger;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class showGifsicleLookimgDilaog extends CenterPopupView {
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the popup, and the save thread's message is handled there.
     */
    public final ResultHandler resultHandler = new ResultHandler();
    private AppCompatActivity activity;
    /**
     * Stays null if decoding fails in onCreate, so every use checks it first.
     */
    GifDrawable gifDrawable;
    ImageView badgeView;
    /**
     * Finishes a save: reads the saved Uri from the message and switches the popup into its result
     * state.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 66 is the code the save thread uses in its message, and other codes are ignored.
            if(msg.what == 66){
                // A null Uri means the copy failed, so a toast is shown and the pending layout
                // stays visible.
                resultUri = IntentUriHelper.getUriFromMessage(msg, StringDecryptor.decrypt("", ""));
                if (resultUri == null) {
                    Toast.makeText(activity, R.string.outerror, Toast.LENGTH_SHORT).show();
                    return;
                }
                pendingLayout.setVisibility(GONE);
                resultLayout.setVisibility(VISIBLE);

                // Replaces the styled text from onCreate with plain text about the output only,
                // reusing the fileSize computed there.
                if (gifDrawable != null) {
                    String text = StringDecryptor.decrypt("", "") + fileSize;
                    text = text + StringDecryptor.decrypt("", "") + gifDrawable.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + gifDrawable.getIntrinsicHeight();
                    text = text + StringDecryptor.decrypt("", "");
                    infoText.setText(text);
                    infoText.setBackground(ContextCompat.getDrawable(activity, R.drawable.feather_result_tag_bg));
                }
            }
        }
    }
    /**
     * Path of the GIF that is previewed and saved, and an empty string makes the save button show
     * a toast instead.
     */
    public String filePath;
    /**
     * Input Uri whose size is shown for comparison and which is passed on when the user continues
     * editing.
     */
    Uri sourceUri;
    LinearLayout pendingLayout;
    LinearLayout resultLayout;
    TextView infoText;
    String fileSize;
    /**
     * Saved copy's Uri, and it stays null until a save succeeds, which gates delete and share.
     */
    Uri resultUri;

    /**
     * Only stores arguments, because views exist only after the popup inflates its layout in
     * onCreate.
     */
    public showGifsicleLookimgDilaog(@NonNull AppCompatActivity activity, String filePath,Uri sourceUri) {
        super(activity);
        this.activity = activity;
        this.filePath = filePath;
        this.sourceUri = sourceUri;
    }

    @Override
    protected int getMaxWidth() {
        // Upper bound on width at 90% of the screen, e.g. 1080 px gives 972.
        return (int)(App.getInstance().getScreenWidth() * 0.90);
    }

    @Override
    protected int getMaxHeight() {
        // Upper bound on height at 72% of the screen, e.g. 2400 px gives 1728.
        return (int)(App.getInstance().getScreenHeight() * 0.72);
    }

    /**
     * Called at the end of onCreate, and it starts in the pending state so result actions stay
     * hidden until ResultHandler reveals them.
     */
    private void bindClickListeners() {
        pendingLayout = findViewById(R.id.pending_layout);
        resultLayout = findViewById(R.id.result_layout);
        pendingLayout.setVisibility(VISIBLE);
        resultLayout.setVisibility(GONE);


        findViewById(R.id.deleteTv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogBuilder.PopupBuilder(getContext()).isDestroyOnDismiss(true)
                        .asConfirm("",StringDecryptor.decrypt("", ""),new ConfirmListener(){
                            @Override
                            public void onConfirm() {
                                // Deletes the saved copy at resultUri, not the file at filePath,
                                // then closes the popup, and nothing happens before a save.
                                if(resultUri != null && !resultUri.equals("")){
                                    MediaFileUtils.deleteUri(activity, resultUri);
                                    showGifsicleLookimgDilaog.this.dismiss();
                                }
                            }
                        } ).show();
            }
        });
        findViewById(R.id.shareTv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No-op until a save has produced resultUri.
                if(resultUri != null && !resultUri.equals("")){
                    ShareHelper.shareUri(activity, resultUri);
                }
            }
        });
        findViewById(R.id.continueTv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as continueText in onCreate: reopens the editor with the original
                // source Uri and closes this popup.
                IntentUriHelper.startActivityWithUri(activity, giflymsicleActivity.class, sourceUri);
                showGifsicleLookimgDilaog.this.dismiss();
            }
        });
    }
    /**
     * Called by the popup library once the layout from getImplLayoutId is inflated.
     */
    @Override
    protected void onCreate() {
        ((GestureView) findViewById(R.id.gestureView)).getController()
                .getSettings()
                .setMaxZoom(8f)
                .setMinZoom(0.5f)
                .setDoubleTapZoom(-1f) // Falls back to max zoom level
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f)
                .setFitMethod(Settings.Fit.NONE);

        // Clears any result from an earlier showing so delete and share start disabled.
        resultUri = null;

        GifImageView gifImageView = (GifImageView) findViewById(R.id.gifPreviewImage);
        // On IOException the preview stays empty and gifDrawable stays null, which skips the info
        // text below.
        try {
            gifDrawable = new GifDrawable(filePath);
            gifImageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGifsicleLookimgDilaog.this.dismiss();
            }
        });

        badgeView = findViewById(R.id.badgeView);
        // Checked once here, so the badge does not change if membership changes while the popup is
        // open.
        updateBadgeVisibility();

        findViewById(R.id.saveBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compared with equals, so filePath must not be null.
                if (!filePath.equals("")) {

                    // isLoggedIn is read at click time, so a membership activated after opening is
                    // honoured.
                    if (!isLoggedIn()) {
                        AlertDialog dialog = new AlertDialog.Builder(activity).create();
                        // show comes before setContentView because AlertDialog installs its own
                        // content when first shown, which would replace a layout set earlier.
                        dialog.show();
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.dialog_review);
                        TextView btnConfirm = dialog.findViewById(R.id.btnConfirm);
                        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
                        btnCancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        btnConfirm.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, WechatActivity.class);
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                    }
                    else {
                        // The copy runs off the UI thread, and its result returns through
                        // resultHandler, since views may only be touched on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // May return null on failure, and ResultHandler treats null as an
                                // error.
                                Uri createDstUri = MediaSaver.saveImageToPictures(activity, filePath);
                                resultHandler.sendMessage(IntentUriHelper.createMessage(activity, 66, StringDecryptor.decrypt("", ""), createDstUri, -1));
                            }
                        }).start();
                    }
                }
                else {
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                }
            }
        });

        infoText = findViewById(R.id.infoText);

        // The source size is read through the Uri and the output size from the file, so both can
        // appear side by side.
        String srcFileSize = MediaFileUtils.getFormattedUriSize(activity, sourceUri);
        fileSize = MediaFileUtils.getFormattedFileSize(activity, new File(filePath));
        if (gifDrawable != null) {
            String imageInfo = StringDecryptor.decrypt("", "") + fileSize;
            imageInfo = imageInfo + StringDecryptor.decrypt("", "") + gifDrawable.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + gifDrawable.getIntrinsicHeight();
            imageInfo = imageInfo + StringDecryptor.decrypt("", "");
            imageInfo = imageInfo + srcFileSize + StringDecryptor.decrypt("", "") + gifDrawable.getIntrinsicWidth() + StringDecryptor.decrypt("", "") + gifDrawable.getIntrinsicHeight();

            SpannableString spannableText = new SpannableString(imageInfo);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt("", "")));
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
            // Colors and enlarges fileSize.length() characters starting at index 5, e.g. a
            // 6-character size covers indices 5 to 10.
            spannableText.setSpan(foregroundColorSpan, 5, 5 + fileSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(sizeSpan, 5, 5 + fileSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoText.setText(spannableText);
        }

        findViewById(R.id.continueText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUriHelper.startActivityWithUri(activity, giflymsicleActivity.class, sourceUri);
                showGifsicleLookimgDilaog.this.dismiss();
            }
        });
        bindClickListeners();

        CheckerboardDrawable alphaPatternDrawable = CheckerboardDrawable.create();
        // The checkerboard makes transparent parts visible behind the alpha seek bar.
        findViewById(R.id.alphaSeekBar).setBackground(alphaPatternDrawable);
    }
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if(gifDrawable != null && gifDrawable.isRunning()){
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            gifDrawable.stop();
            gifDrawable.recycle();
        }
    }
    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_gifsicle_editgif;
    }
    /**
     * Shows the badge to non-members and hides it for members, and the null check tolerates a
     * layout without badgeView.
     */
    private void updateBadgeVisibility() {
        if (isLoggedIn()) {
            if (badgeView != null) badgeView.setVisibility(View.GONE);
        } else {
            if (badgeView != null) badgeView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Membership is read fresh on each call, not cached in a field.
     */
    private boolean isLoggedIn() {
        return ConfigStore.isMembershipActive(activity);
    }
    @Override
    protected int getPopupWidth() {
        // 返回弹窗宽度
        return (int) (App.getInstance().getScreenWidth() * 0.9);
    }

    @Override
    protected int getPopupHeight() {
        // 返回弹窗高度
        return (int) (App.getInstance().getScreenHeight() * 0.72);
    }
}
