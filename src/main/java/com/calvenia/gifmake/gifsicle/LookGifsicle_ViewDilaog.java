/*
 * Shows an existing GIF, given by a content Uri, in a centered zoomable popup sized to 90% of
 * screen width and 72% of screen height. onCreate decodes the Uri into a GifDrawable and wires
 * return, delete and share buttons that all act on that same Uri. When decoding works it also
 * writes a size and dimension line. The drawable is held in a field so onDismiss can stop and
 * recycle it. A failed decode leaves it null, which skips both the info text and the cleanup.
 */
package com.calvenia.gifmake.gifsicle;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.toolapi34.MediaFileUtils;
import com.calvenia.gifmake.toolapi34.ShareHelper;
import com.lannetro.koutulibrary.CheckerboardDrawable;
import com.lxj.xpopup.core.CenterPopupView;

import app.callbacks.ConfirmListener;
import popup.DialogBuilder;
import app.strings.StringDecryptor;
import app.util.Logger;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LookGifsicle_ViewDilaog extends CenterPopupView {

    public LookGifsicle_ViewDilaog(@NonNull AppCompatActivity activity, Uri uri) {
        super(activity);
        this.activity=activity;
        this.uri=uri;
    }
    /**
     * Kept for the content resolver, the delete and share helpers and the file size lookup.
     */
    private AppCompatActivity activity;
    public Uri uri;
    GifDrawable gifDrawable;
    @Override
    protected int getMaxWidth() {
        // Truncates to int, so a 1080-pixel-wide screen gives 972; the maximum and fixed widths
        // use the same fraction, so the two stay equal.
        return (int) (App.getInstance().getScreenWidth() * .9);
    }

    @Override
    protected int getMaxHeight() {
        // On a 2400-pixel-tall screen, 0.72 gives 1728.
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
        return R.layout.gifview_lobby;
    }
    TextView infoView;
    @Override
    protected void onCreate() {
        GestureView gestureView = findViewById(R.id.demo_image);
        // Allows 0.5x to 8x zoom with overzoom factor 2 and no overscroll; Fit.NONE leaves the
        // image at its own size instead of scaling it to the view. The returned settings object is
        // not used afterwards.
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
        GifImageView imageView = findViewById(R.id.placeholder_image);
        // A decoding failure is only printed; gifDrawable then stays null and the popup still
        // opens with an empty preview.
        try {
            gifDrawable = new GifDrawable(activity.getContentResolver(), uri);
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

        findViewById(R.id.delete_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only on confirmation, and the popup then closes so nothing acts
                // on the removed Uri again.
                new DialogBuilder.PopupBuilder(getContext()).isDestroyOnDismiss(true).asConfirm("", StringDecryptor.decrypt("", ""), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        MediaFileUtils.deleteUri(activity,uri);
                        dismiss();
                    }
                }).show();


            }
        });

        findViewById(R.id.share_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uri!=null&&!uri.equals("")) {
                    ShareHelper.shareUri(activity, uri);
                }
             }
        });
        infoView=findViewById(R.id.info_text);
        // Guarded so size and dimensions appear only for a decoded GIF; the text alternates fixed
        // labels with the formatted file size, then the intrinsic width and height in pixels.
        if (gifDrawable != null) {
            String filesize= MediaFileUtils.getFormattedUriSize(activity,uri);
            StringBuilder message = new StringBuilder();
            message.append(StringDecryptor.decrypt("", ""));
            message.append(filesize);
            message.append(StringDecryptor.decrypt("", ""));
            message.append(gifDrawable.getIntrinsicWidth());
            message.append(StringDecryptor.decrypt("", ""));
            message.append(gifDrawable.getIntrinsicHeight());
            message.append(StringDecryptor.decrypt("", ""));
            String s=message.toString();
            infoView.setText(s);
        }

        CheckerboardDrawable tranpdrawable = CheckerboardDrawable.create();
        findViewById(R.id.box_show).setBackground(tranpdrawable);

    }




    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Cleanup runs only while the animation is still running; after recycle the drawable's
        // frames are released and it cannot be drawn again.
        if (gifDrawable!=null&&gifDrawable.isRunning()) {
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
