/*
 * Settings panel that sends a numeric style value and a color to the draw controller. A seek bar
 * from 0 to 50 passes its value, together with the current color, to applyStyle, and a reset
 * button returns the bar to 0. An inline color picker and a full color dialog both update
 * selectedColor and forward it through miaobiancolor. The view is inflated in onCreateView, and
 * both setup helpers run from onViewCreated, so rootView already exists when they look up their
 * children. selectedColor is shared between the slider and the color callbacks, so a later slider
 * move reuses the last picked color.
 */
package com.calvenia.gifmake.drawgif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvenia.gifmake.R;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorPickerInActivityDrawgif;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import app.strings.StringDecryptor;
import app.util.Logger;

@SuppressLint("ValidFragment")
public  class drawFragmentBittwo extends drawbaseFragment {

    Context context;
    View rootView;

    /**
     * Starts as white and is replaced by whichever picker fired last, so every applyStyle call
     * from the slider carries the current color.
     */
    int selectedColor = Color.WHITE;
    RangeSeekBar rangeSeekBar;
    String key;


    public drawFragmentBittwo() {
    }

    public drawFragmentBittwo(String key) {
        this.key = key;
    }


    ColorPickerInActivityDrawgif colorPicker;
    /**
     * Wires the seek bar, its value label and the reset button; it reads rootView, so it only
     * works after onCreateView has returned a view.
     */
    private void  init_four(){
        TextView Value = rootView.findViewById(R.id.changemiaobianzuantext);
        ImageButton add = rootView.findViewById(R.id.rest5);
        rangeSeekBar = rootView.findViewById(R.id.changelinedilseekbar);
            // With this range and step, the label rounds with Math.round, so a left value of 12.6
            // shows as 13, while applyStyle receives the unrounded float.
            rangeSeekBar.setRange(0, 50,1);
            rangeSeekBar.setProgress(0);
            rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

                    Value.setText(""+Math.round(leftValue));
                    // The controller is looked up lazily through the parent fragment and may still
                    // be null, so the style call is skipped instead of throwing.
                    if(getDrawController()!=null){
                    getDrawController().applyStyle(leftValue,selectedColor);
                    }

                }
                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                }
            });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //reset
                Value.setText(StringDecryptor.decrypt("", ""));
                // The label is set first and then the bar is moved back to 0.
                rangeSeekBar.setProgress(0);

            }
        });

        Value.setText(StringDecryptor.decrypt("", ""));
    }



    private void  init_two(){

        // The inline picker gets the fragment's root view and starts at selectedColor; a tap
        // stores the color and forwards it through miaobiancolor when a controller is available.
        colorPicker = new ColorPickerInActivityDrawgif(false,getContext(), rootView, new ColorPickerInActivityDrawgif.ColorSelectclick() {
            @Override
            public void ColorOnclick(int color) {
                Logger.logDebug(StringDecryptor.decrypt("", "")+color);
                selectedColor = color;
                if(getDrawController()!=null){
                    getDrawController().miaobiancolor(selectedColor);
                }

            }
        },selectedColor, false);

        // Opens a custom dialog with no presets and no alpha slider; a transparent current color
        // is shown as white so the dialog opens on a visible color.
        rootView.findViewById(R.id.addcolor).setOnClickListener(v -> {

                ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setAllowPresets(false)
                        .setDialogId(0)
                        .setColor(selectedColor==Color.TRANSPARENT?Color.WHITE:selectedColor)
                        .setShowAlphaSlider(false)
                        .create();

                dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {

                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        selectedColor = color;
                        // Passes the dialog's choice to the inline picker as well, so both pickers
                        // work from the same color.
                        colorPicker.setFirstSelectColor(color);

                        if(getDrawController()!=null){
                            getDrawController().miaobiancolor(selectedColor);
                        }

                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                });
                // The dialog is shown through the activity's platform fragment manager, so
                // getActivity must be non-null when the button is clicked.
                dialog.show(getActivity().getFragmentManager(), StringDecryptor.decrypt("", ""));

        });


    }

    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.cutdrawfragmentthree,container,false);

        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();

        // init_four runs before init_two; they set up separate widgets and share only
        // selectedColor.
        init_four();
        init_two();
    }




}
