/*
 * Builds a panel of four stroke controls and sends each change to the callback from
 * getTextCallBackInterface(), skipping the call when that callback is null. onCreateView inflates
 * text_fragment_text_five into rootView. onViewCreated then runs init_one (style, 0 to 2),
 * init_four (radius, 1 to 50), init_five (mohu, 1 to 100) and init_six (color bar), and each finds
 * its views in rootView. The radius slider and the color bar are kept in fields because the style
 * listener reads their current values and sends them with the style index through yangshi. Each
 * reset button passes its setup values back to its control.
 */
package com.lannetro.fonttext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannetro.colorselect.ColorSeekBar_Baohe;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

/**
 * 描边样式
 */
@SuppressLint("ValidFragment")
public class textFragmentBitfive extends textbaseFragment {

    Context context;
    View rootView;
    String Index;
    /**
     * Assigned in init_six. The style listener in init_one reads the current color from it.
     */
    ColorSeekBar_Baohe mColorSeekBar;
    /**
     * Assigned in init_four. The style listener in init_one reads the current radius from it.
     */
    RangeSeekBar mbanjingSeekBar;


    public textFragmentBitfive() {
    }

    public textFragmentBitfive(String index) {

        Index = index;
    }

    private void init_five() {

        TextView mmohu_number = (TextView) rootView.findViewById(R.id.mohu_number);
        ImageButton mbanjinRecovery = (ImageButton) rootView.findViewById(R.id.mohuRecovery);
        RangeSeekBar mmohuSeekBar = (RangeSeekBar) rootView.findViewById(R.id.mmohuSeekBar);

        mmohuSeekBar.setRange(1, 100, 1);
        mmohuSeekBar.setProgress(1);

        mmohuSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {


                // Math.round turns the float position into a whole number, so 37.6 becomes 38.
                // That integer is both shown in mmohu_number and sent to miaobianmohu.
                int k = Math.round(leftValue);
                mmohu_number.setText(k + "");
                if (getTextCallBackInterface() != null) {
                    getTextCallBackInterface().miaobianmohu(k);
                }


            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        mbanjinRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmohu_number.setText(1 + "");
                // The label and the slider both go back to 1, the value chosen in init_five.
                mmohuSeekBar.setProgress(1);
            }
        });
        // Starting label text, matching setProgress(1) above.
        mmohu_number.setText(1 + "");


    }

    //半径
    private void init_four() {
        TextView mbanjin_number = (TextView) rootView.findViewById(R.id.banjin_number);
        ImageButton mbanjinRecovery = (ImageButton) rootView.findViewById(R.id.banjinRecovery);
        mbanjingSeekBar = (RangeSeekBar) rootView.findViewById(R.id.mbanjinSeekBar);

        mbanjingSeekBar.setRange(1, 50, 1);
        mbanjingSeekBar.setProgress(7);

        mbanjingSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

                int k = Math.round(leftValue);
                mbanjin_number.setText(k + "");
                if (getTextCallBackInterface() != null) {
                    // The label shows the rounded k, but miaobianradius gets the unrounded
                    // leftValue. A leftValue of 7.4 would be shown as 7 but sent as 7.4.
                    getTextCallBackInterface().miaobianradius(leftValue);
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        mbanjinRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbanjin_number.setText(7 + "");
                mbanjingSeekBar.setProgress(7);
            }
        });
        mbanjin_number.setText(7 + "");

    }


    //样式
    private void init_one() {
        RangeSeekBar myangshiSeekBar = (RangeSeekBar) rootView.findViewById(R.id.myangshiSeekBar);
        ImageButton mbanjinRecovery = (ImageButton) rootView.findViewById(R.id.yangshiRecovery);
        myangshiSeekBar.setRange(0, 2, 1);
        myangshiSeekBar.setProgress(0);

        myangshiSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

                int k = Math.round(leftValue);
                Logger.i("样式==" + k);
                if (getTextCallBackInterface() != null) {
                    // Sends the style index together with the radius slider's progress, truncated
                    // by the int cast (7.9 would give 7), and the color bar's current color. Both
                    // fields are assigned by init_four and init_six, which run after this method.
                    getTextCallBackInterface().yangshi(k, (int) mbanjingSeekBar.getLeftSeekBar().getProgress(), mColorSeekBar.getColor());
                }


            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        mbanjinRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the slider is reset, because this control has no number label.
                myangshiSeekBar.setProgress(0);


            }
        });


    }

    private void init_six() {
        mColorSeekBar = (ColorSeekBar_Baohe) rootView.findViewById(R.id.mcolorpickerSeekBar);
        ImageButton mcolorpickerRecovery = (ImageButton) rootView.findViewById(R.id.colorpickerRecovery);


        mColorSeekBar.setShowBaoheBar(true);
        mColorSeekBar.setShowThumb(true);
        mColorSeekBar.setShowColorBar(true);
        mColorSeekBar.setThumbHeight(30);
        mColorSeekBar.initBarPositions(100, 4, 255, false);
        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar_Baohe.TextStyleListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

                Logger.i("渐变颜色");
                if (getTextCallBackInterface() != null) {
                    // The color goes straight to miaobiancolor here. The style listener reads it
                    // again separately through mColorSeekBar.getColor().
                    getTextCallBackInterface().miaobiancolor(color);
                }

            }
        });

        mcolorpickerRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same three values as initBarPositions above, so keep them in step.
                mColorSeekBar.resetBarPositions(100, 4, 255);
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.text_fragment_text_five, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();


        // init_one's listener reads mbanjingSeekBar and mColorSeekBar only when it fires. By then
        // the later calls to init_four and init_six must have assigned them.
        init_one();
        init_four();
        init_five();
        init_six();

    }


}
