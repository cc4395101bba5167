/*
 * Drives a four-value setting on the draw controller: three seek bars running from 0 to 100 and
 * one color are sent together through getDrawController().setMargins(color, first, second, third).
 * The control that changed supplies its new value, and the other three values come from the
 * fields, so every call carries the full current state. The color can come from an inline picker
 * or from a dialog, and both paths update selectedColor. A separate button calls closebg and moves
 * all three bars to 0.
 */
package com.calvenia.gifmake.drawgif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorPickerInActivityDrawgif;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import app.util.Logger;
import app.strings.StringDecryptor;

@SuppressLint("ValidFragment")
public class drawFragmentBitFive extends drawbaseFragment {
    View rootView;
    Context context;
    String arg;
    public drawFragmentBitFive(){
    }

    /**
     * arg is set only by this constructor; the system recreates the fragment through the empty
     * one.
     */
    public drawFragmentBitFive(String arg){
        this.arg=arg;
    }
    /**
     * These are fields rather than locals because every listener reads the progress of all three
     * bars to build the full setMargins call.
     */
    RangeSeekBar firstSeekBar,secondSeekBar,thirdSeekBar;

    ColorPickerInActivityDrawgif colorPicker;
    /**
     * Starting color; the dialog also falls back to it when selectedColor is 0.
     */
    int selectedColor=0xffffc107;
    private void initColorPicker() {

       colorPicker=new ColorPickerInActivityDrawgif(false, getContext(), rootView, new ColorPickerInActivityDrawgif.ColorSelectclick() {
            @Override
            public void ColorOnclick(int position) {
                Logger.logDebug(StringDecryptor.decrypt("", "") +position);
               // The value the inline picker passes is stored as the color itself and sent along
               // with the three current bar values.
               selectedColor=(position);
               if(getDrawController()!=null) {
                   getDrawController().setMargins(selectedColor, (int)firstSeekBar.getLeftSeekBar().getProgress(),(int)secondSeekBar.getLeftSeekBar().getProgress(),(int)thirdSeekBar.getLeftSeekBar().getProgress());
               }
            }
        },selectedColor,false);


        rootView.findViewById(2131296483).setOnClickListener(view -> {
            // The dialog opens on the current color. A selectedColor of 0, for example after the
            // inline picker reports 0, opens it on the starting color instead. Presets and the
            // alpha slider are turned off.
            final ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder()
                    .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                    .setAllowPresets(false)
                    .setDialogId(0)
                    .setColor(selectedColor==0?0xffffc107:selectedColor)
                    .setShowAlphaSlider(false);
            final ColorPickerDialog dialog = builder.create();
            dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                @Override
                public void onColorSelected(int dialogId, @ColorInt int color) {
                    selectedColor=color;
                    // Pushes the dialog's choice back into the inline picker so both controls show
                    // the same color.
                    colorPicker.setFirstSelectColor(color);
                    if(getDrawController()!=null) {
                        getDrawController().setMargins(selectedColor, (int)firstSeekBar.getLeftSeekBar().getProgress(),(int)secondSeekBar.getLeftSeekBar().getProgress(),(int)thirdSeekBar.getLeftSeekBar().getProgress());
                    }
                }

                @Override
                public void onDialogDismissed(int dialogId) {

                }
            });
            // The dialog is shown through the activity's platform FragmentManager, not this
            // fragment's child manager.
            dialog.show(getActivity().getFragmentManager(), StringDecryptor.decrypt("", ""));
        });

    }

    private void initSecondSeekBar() {
       TextView textView=( TextView)rootView.findViewById(2131296784);
        View button=(ImageButton) rootView.findViewById(2131296782);
         secondSeekBar=(RangeSeekBar) rootView.findViewById(2131296783);
        // Whole steps from 0 to 100, starting at 50, so the (int) casts on progress lose nothing.
        // setProgress runs before the listener is attached, so this starting value is not sent to
        // the controller.
        secondSeekBar.setRange(0,100,1);
        secondSeekBar.setProgress(50);
        secondSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The label shows the truncated value, e.g. 42.0 becomes "42". It changes even
                // when getDrawController returns null and the controller update is skipped.
                textView.setText(""+(int)leftValue);
                if(getDrawController()!=null) {
                    // This bar's new value takes the third slot; the first and fourth values come
                    // from selectedColor and the first bar.
                    getDrawController().setMargins(selectedColor, (int)firstSeekBar.getLeftSeekBar().getProgress(), (int)leftValue,(int)thirdSeekBar.getLeftSeekBar().getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(StringDecryptor.decrypt("", ""));
                secondSeekBar.setProgress(50);
            }
        });
        textView.setText(StringDecryptor.decrypt("", ""));
    }
    private void initThirdSeekBar() {
        TextView textView=( TextView)rootView.findViewById(2131297173);
        View button=(ImageButton) rootView.findViewById(2131297171);
        thirdSeekBar=(RangeSeekBar) rootView.findViewById(2131297172);
        thirdSeekBar.setRange(0,100,1);
        // Unlike the other two bars, this one starts at 0 and resets to 0.
        thirdSeekBar.setProgress(0);
        thirdSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                textView.setText(""+(int)leftValue);
                if(getDrawController()!=null) {
                    // The new value goes in the last argument, after the first and second bars'
                    // current progress.
                    getDrawController().setMargins(selectedColor, (int)firstSeekBar.getLeftSeekBar().getProgress(),(int)secondSeekBar.getLeftSeekBar().getProgress(),(int)leftValue);
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(StringDecryptor.decrypt("", ""));
                thirdSeekBar.setProgress(0);
            }
        });
        textView.setText(StringDecryptor.decrypt("", ""));
    }
    private void initFirstSeekBar() {
        TextView textView=( TextView)rootView.findViewById(2131297631);
        View button=(ImageButton) rootView.findViewById(2131297629);
        firstSeekBar=(RangeSeekBar) rootView.findViewById(2131297630);
        firstSeekBar.setRange(0,100,1);
        firstSeekBar.setProgress(50);
        firstSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                textView.setText(""+(int)leftValue);
                if(getDrawController()!=null) {
                    // The new value is the second argument, right after the color.
                    getDrawController().setMargins(selectedColor, (int)leftValue, (int)secondSeekBar.getLeftSeekBar().getProgress(),(int)thirdSeekBar.getLeftSeekBar().getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(StringDecryptor.decrypt("", ""));
                firstSeekBar.setProgress(50);
            }
        });
        textView.setText(StringDecryptor.decrypt("", ""));
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(2131492974  , container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // All three bars are built before the color picker, whose callbacks read every bar field.
        initFirstSeekBar();
        initSecondSeekBar();
        initThirdSeekBar();
        initColorPicker();


        // closes the background and zeroes all three seek bars
        rootView.findViewById(2131296543).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bars are zeroed whether or not a controller is attached.
                    if(getDrawController()!=null){
                        getDrawController().closebg();
                    }
                    firstSeekBar.setProgress(0);
                    secondSeekBar.setProgress(0);
                    thirdSeekBar.setProgress(0);
                }
            });


    }
}
