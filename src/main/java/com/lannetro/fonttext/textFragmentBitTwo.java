/*
 * Lets the user pick a font color in three ways and sends each choice to the callback from
 * getTextCallBackInterface() through fontcolor, skipping the call when that callback is null.
 * onCreateView inflates text_fragment_text_two into rootView. onViewCreated then runs init_one for
 * the saturation color bar and init_two for the swatch picker and the full color dialog. Both init
 * methods look up their views in rootView, so it must already be set. The swatch picker and the
 * dialog share initColor as their starting color, and only the dialog writes it back.
 */
package com.lannetro.fonttext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannetro.colorselect.ColorSeekBar_Baohe;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorPickerInActivitySmall;

/**
 * 字体颜色
 */
@SuppressLint("ValidFragment")
public class textFragmentBitTwo extends textbaseFragment {

    Context context;
    View rootView;
    String Index;
    /**
     * Starting color for the swatch picker and the dialog. It begins as the entry at index 1 of
     * MATERIAL_COLORS and is replaced whenever a dialog choice is delivered while a callback is
     * set.
     */
    int initColor = ColorPickerInActivitySmall.MATERIAL_COLORS[1];
    ColorSeekBar_Baohe mColorSeekBar;


    /**
     * Used by the system when it recreates the fragment.
     */
    public textFragmentBitTwo() {
    }


    /**
     * This constructor takes an argument, which is why the ValidFragment lint check is
     * suppressed.
     */
    public textFragmentBitTwo(String index) {

        Index = index;
    }


    private void init_one() {
        mColorSeekBar = rootView.findViewById(R.id.mcolorpickerSeekBar);
        ImageButton mcolorpickerRecovery = (ImageButton) rootView.findViewById(R.id.colorpickerRecovery);


        mColorSeekBar.setShowBaoheBar(true);
        mColorSeekBar.setShowThumb(true);
        mColorSeekBar.setShowColorBar(true);
        mColorSeekBar.setThumbHeight(30);
        // The reset button below passes the same first three values to resetBarPositions, so
        // change both calls together to keep setup and reset in step.
        mColorSeekBar.initBarPositions(0, 4, 255, false);
        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar_Baohe.TextStyleListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                if (getTextCallBackInterface() != null) {
                    getTextCallBackInterface().fontcolor(color);
                }
            }
        });

        mcolorpickerRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColorSeekBar.resetBarPositions(0, 4, 255);
            }
        });
    }


    private void init_two() {

        // The picker is not stored. It receives rootView and the current initColor as a plain int,
        // so later dialog choices do not change this picker's starting color. Its taps arrive in
        // ColorOnclick.
        new ColorPickerInActivitySmall(getContext(), rootView, new ColorPickerInActivitySmall.ColorSelectclick() {
            @Override
            public void ColorOnclick(int ColorCode) {
                Logger.i("手绘color==" + ColorCode);
                if (getTextCallBackInterface() != null) {
                    getTextCallBackInterface().fontcolor(ColorCode);
                }
            }
        }, initColor);

        rootView.findViewById(R.id.btselectcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                        .setDialogType(0)
                        .setAllowPresets(false)
                        .setDialogId(0)
                        .setColor(initColor)
                        .setShowAlphaSlider(true)
                        .create();

                dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        if (getTextCallBackInterface() != null) {
                            // initColor is written only inside the null check, so when no callback
                            // is set the next dialog opens on the previous color.
                            initColor = color;
                            getTextCallBackInterface().fontcolor(color);
                        }
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {
                    }
                });
                // The dialog is shown through the activity's framework FragmentManager under a
                // fixed tag.
                dialog.show(getActivity().getFragmentManager(), "colorSha2-picker-dialog");
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.text_fragment_text_two, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();

        // rootView was assigned in onCreateView, and both init methods search it for their views.
        init_one();
        init_two();


    }


}
