/*
 * Screen where the user picks a file, previews it, chooses one of five output extensions and
 * converts it. Its package-private fields are the state it shares with FormatClickListener and
 * DownloadTask. selectedUri and formatButton feed the click checks, and ffmpegKit and cancelled
 * link the worker to the back-key cancel dialog. messageHandler is how the worker reaches the UI:
 * it shows a loading popup for what 0, and for what 2 it closes the popup and reports the outcome.
 */
package com.calvenia.gifmake.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import codepig.ffmpegcldemo.FFmpegKit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.calvenia.gifmake.base.BaseActivity;
import com.calvenia.gifmake.common.LoadingPopup;
import com.calvenia.gifmake.dialog.ExitDialogHelper;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaPicker;
import com.just.agentweb.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.callbacks.ConfirmListener;
import app.callbacks.ItemSelectListener;
import helpers.ToastHelper;
import popup.DialogBuilder;
import app.strings.StringDecryptor;
import app.util.Logger;

import java.util.ArrayList;

public class giftovideoActivity extends BaseActivity {

    FrameLayout pickerFrame;
    ImageView preview;
    TextView placeholderText;
    TextView infoText;
    TextView statusText;
    Button formatButton;
    /**
     * Set by showPreview; while it is null, a convert click stops with a toast.
     */
    Uri selectedUri;
    /**
     * Assigned to this in initView; the listeners, the handler and the worker all go through this
     * field, so it must be set before any click or message arrives.
     */
    Activity activity;
    String selectedFormat;
    /**
     * Replaced on each DownloadTask run and read by the back-key cancel dialog to stop the job
     * that is running.
     */
    FFmpegKit ffmpegKit;
    /**
     * Set to true by the cancel dialog and reset by each run; it decides whether the result is
     * saved and which outcome the what 2 message reports.
     */
    protected boolean cancelled = false;
    private final String tag = StringDecryptor.decrypt("", "");
    ConfirmPopupView confirmPopup;
    /**
     * Shown on what 0 and dismissed on what 2, on failure and on cancel; onKeyDown treats
     * "showing" as "a job is running".
     */
    LoadingPopup loadingPopup;
    ConfirmPopupView dialogPopup;
    private MediaPicker fileChooser;
    BasePopupView popupView;


    /**
     * The Handler is created while the activity is constructed, on the main thread, so
     * handleMessage does the UI work that the worker thread cannot do.
     */
    class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        @SuppressLint("")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Any popup left over from an earlier run is dismissed before it is replaced,
                    // so no stray window stays on screen.
                    if (loadingPopup != null) {
                        loadingPopup.dismiss();
                    }
                    loadingPopup = new LoadingPopup(activity);
                    loadingPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    // Window alpha drops to 0.9 while the popup is showing. The dismiss listener
                    // sets it back to 1, so every dismiss path, including cancel and failure,
                    // restores it.
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 0.9f;
                    activity.getWindow().setAttributes(params);
                    loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                            params.alpha = 1f;
                            activity.getWindow().setAttributes(params);

                        }
                    });
                    break;
                case 2:
                    if (loadingPopup != null) {
                        loadingPopup.dismiss();
                    }
                    // There are three outcomes. If the run was not cancelled and the URI is null,
                    // the output error toast is shown. If it was not cancelled and a URI is
                    // present, the status turns green and the success dialog opens. If it was
                    // cancelled, the cancelled toast is shown whatever the URI.
                    if (!cancelled && IntentUriHelper.getUriFromMessage(msg, imagelookactivity.defaultSuffix) == null) {
                        Toast.makeText(activity, activity.getString(R.string.outerror), Toast.LENGTH_SHORT).show();
                    } else if (!cancelled) {
                        statusText.setTextColor(activity.getResources().getColor(com.lannetro.fonttext.R.color.yes_no_green));
                        statusText.setText(StringDecryptor.decrypt("", ""));
                        showConfirmPopup("", StringDecryptor.decrypt("", ""));
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.task_cancelled), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * The handler is public, final and created together with the activity, so it already exists
     * before any worker is given it.
     */
    public final MessageHandler messageHandler = new MessageHandler();


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(com.just.agentweb.R.layout.image_to_gif);
        // This must be assigned before the listeners below are built, because they and the handler
        // use activity rather than this.
        activity = this;


        Toolbar toolbar = findViewById(com.just.agentweb.R.id.toolbar);
        toolbar.setTitle(getString(com.just.agentweb.R.string.d_gif_to_video));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.just.agentweb.R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        pickerFrame = findViewById(com.just.agentweb.R.id.picker_frame);
        pickerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker();
            }
        });
        preview = findViewById(com.just.agentweb.R.id.preview_image);
        placeholderText = findViewById(com.just.agentweb.R.id.placeholder_text);
        infoText = findViewById(com.just.agentweb.R.id.info_text);
        statusText = findViewById(com.just.agentweb.R.id.status_text);
        formatButton = findViewById(com.just.agentweb.R.id.format_button);

        // This initial text is also what FormatClickListener reads as the extension until the user
        // picks one from the list.
        formatButton.setText(StringDecryptor.decrypt("", ""));

        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen list entry becomes the button text, which is the value
                // FormatClickListener later normalizes and validates.
                new DialogBuilder.PopupBuilder(activity).asCenterList(StringDecryptor.decrypt("", ""), new String[]{StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")}, new ItemSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        formatButton.setText(text);
                        selectedFormat = text;
                    }
                }) .show();

            }
        });


        View convertButton = findViewById(com.just.agentweb.R.id.convert_button);
        // FormatClickListener reaches this activity's fields through its activity reference.
        convertButton.setOnClickListener(new FormatClickListener(this));

        fileChooser = new MediaPicker(this, this, new MediaPicker.PickCallback() {
            @Override
            public void onCancelled(String tag) {

            }

            @Override
            public void onPicked(ArrayList<Uri> uris, String tag, boolean cancelled) {
                // Only results with the expected tag are handled. filterGifUris narrows them and
                // the first remaining URI is previewed; an empty result leaves the current
                // selection unchanged.
                if (tag.equals(StringDecryptor.decrypt("", ""))) {
                    // picked files!
                    ArrayList<Uri> urilist = MediaFileUtils.filterGifUris(activity, uris);
                    if (urilist.size() > 0) {
                        showPreview(urilist.get(0));
                    }
                }
            }

        }, true);
    }


    private void openFilePicker() {
        // The tag field is passed so that onPicked can recognize this request's result.
        fileChooser.showPicker(activity, StringDecryptor.decrypt("", ""), 1, tag);
    }

    /**
     * selectedUri is set first and the old status is cleared. A null uri clears the selection, the
     * preview and the info text, and shows a toast.
     */
    private void showPreview(Uri uri) {
        selectedUri = uri;
        statusText.setText("");
        if (uri != null) {
            placeholderText.setVisibility(View.INVISIBLE);

            Glide.with(activity)
                    .asDrawable()
                    .load(uri).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(2131624033)
                    .error(2131624001)
                    .into(preview);

        } else {
            selectedUri = null;
            infoText.setText("");
            placeholderText.setVisibility(View.VISIBLE);
            Glide.with(activity).clear(preview);
            ToastHelper.show(activity, StringDecryptor.decrypt("", ""));
        }
    }


    /**
     * Any open dialogPopup is replaced by a confirm dialog whose confirm action does nothing and
     * whose cancel button is hidden, so it only informs the user.
     */
    private void showConfirmPopup(String title, String content) {
        if (dialogPopup != null) {
            if (!dialogPopup.isDismiss() || dialogPopup.isShow()) {
                dialogPopup.dismiss();
            }
        }
        dialogPopup = new DialogBuilder.PopupBuilder(activity).asConfirm(title, content, new ConfirmListener() {
            @Override
            public void onConfirm() {
            }
        });
        dialogPopup.isHideCancel = true;
        dialogPopup.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. While the loading popup is showing, it asks before cancelling;
        // otherwise it closes popupView if that is showing, and if not it shows the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            if (loadingPopup != null && loadingPopup.isShowing()) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.confirm_cancel_action));
                // The negative button does nothing, so the job keeps running.
                builder.setNegativeButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(StringDecryptor.decrypt("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before the encoder is stopped, so that when DownloadTask
                        // checks it after runthree returns it skips saving and the what 2 message
                        // reports a cancel.
                        cancelled = true;
                        if (ffmpegKit != null) {
                            ffmpegKit.outffmpeg();
                        }
                        if (loadingPopup != null) {
                            loadingPopup.dismiss();
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else
            {
                if (popupView != null && popupView.isShow())
                {
                    popupView.dismiss();
                }
                else {
                    ExitDialogHelper.showExitDialog(this);
                }

            }


            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }


}
