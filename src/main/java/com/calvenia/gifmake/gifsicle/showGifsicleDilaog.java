/*
 * Shows a GIF from a local file path in a centered, zoomable popup at 90% of screen width and 72%
 * of screen height, with only a return button. onCreate decodes the file into a GifDrawable kept
 * in a field, and onDismiss stops and recycles it if it is still running.
 */
package com.calvenia.gifmake.gifsicle;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.strings.StringDecryptor;
import app.util.Logger;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class showGifsicleDilaog extends CenterPopupView {

    public showGifsicleDilaog(@NonNull AppCompatActivity activity, String localPath) {
        super(activity);
        this.activity=activity;
        this.gifPath=localPath;
    }
    private AppCompatActivity activity;
    public String gifPath;

    GifDrawable gifDrawable;

    @Override
    protected int getMaxWidth() {
        // Truncated to int, so a 1080 by 2400 screen gives a 972 by 1728 popup; the maximum and
        // fixed sizes use the same fractions.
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
        return R.layout.gifview_lobby_2;
    }

    @Override
    protected void onCreate() {
        GestureView gestureView = findViewById(R.id.demo_image);
        // Zoom ranges from 0.5x to 8x with no overscroll, and Fit.NONE keeps the image at its own
        // size.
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
        // A failed decode is only printed, leaving an empty preview and a null drawable that
        // onDismiss skips.
        try {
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

    }














    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Recycling releases the decoded frames, so the drawable cannot be shown again after
        // dismiss.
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
