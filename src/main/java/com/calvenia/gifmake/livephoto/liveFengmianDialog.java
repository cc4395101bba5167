/*
 * A bottom popup for choosing a frame with a seek bar. Releasing the bar reports its position
 * through onFrameScrubbed, and the set button reports the final position through onFramePicked and
 * then closes the popup. The listener is optional and is read only when an event happens, so it
 * can be set after construction, and events without a listener are skipped. The title and message
 * passed to the constructor fill the two header texts once onCreate runs.
 */
package com.calvenia.gifmake.livephoto;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvenia.gifmake.R;
import com.lxj.xpopup.core.BottomPopupView;

public class liveFengmianDialog extends BottomPopupView {
    OnFengmianSelectListener listener;
    Activity activity;
    String title;
    String message;

    public liveFengmianDialog(@NonNull Activity context, String title, String messgae) {
        super(context);
        this.activity = context;
        this.title = title;
        this.message = messgae;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_livefengmian;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        SeekBar seekBar = (SeekBar) findViewById(R.id.frame_seek_bar);
        final TextView set = (TextView) findViewById(R.id.frame_set);

        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The raw seek bar progress is passed as the frame index; its range comes from
                    // the layout.
                    listener.onFramePicked(seekBar.getProgress());
                }
                // The popup closes whether or not a listener was set.
                dismiss();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener is notified once per drag, on release, not on every progress
                // change.
                if (listener != null) {
                    listener.onFrameScrubbed(seekBar.getProgress());
                }
            }
        });
        TextView tv = (TextView) findViewById(R.id.livefengmiantitle);
        TextView tv_1 = (TextView) findViewById(R.id.livefengmiantitle_);
        tv.setText(title);
        tv_1.setText(message);
    }


    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Both callbacks receive unmodified seek bar progress values.
     */
    interface OnFengmianSelectListener {
        void onFramePicked(int frameIndex);

        void onFrameScrubbed(int previewFrameIndex);
    }

    public void setOnLiveFengmianSelectListener(OnFengmianSelectListener listener) {
        this.listener = listener;
    }
}
