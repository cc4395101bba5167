/*
 * Lets the user choose a font color and sends it to the draw controller through fontcolor, from
 * either an inline color picker or a full color dialog. Both paths store the choice in
 * selectedColor, and the dialog opens on that stored color the next time. The dialog path also
 * updates the inline picker so the two agree. init_two finds its views through rootView, so it
 * runs from onViewCreated after onCreateView has set rootView.
 */
package com.calvenia.gifmake.drawgif;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorPickerInActivityDrawgif;

import app.util.Logger;
import app.strings.StringDecryptor;

public class drawFragmentBitThree extends drawbaseFragment {
    View rootView;
    Context context;



    String arg;
    public drawFragmentBitThree(){
    }

    public drawFragmentBitThree(String arg){
        this.arg=arg;
    }

    ColorPickerInActivityDrawgif colorPicker;
    /**
     * Starting color of both pickers; the dialog falls back to it when selectedColor is 0.
     */
    int selectedColor=0xff000000;
    private void init_two() {


            colorPicker=new ColorPickerInActivityDrawgif(false, getContext(), rootView, new ColorPickerInActivityDrawgif.ColorSelectclick() {
                @Override
                public void ColorOnclick(int position) {
                    Logger.logDebug(StringDecryptor.decrypt("", "") +position);
                    // The picker's callback value is used directly as the color.
                    selectedColor=(position);
                    // With no controller only the stored color changes, and this class does not
                    // send it again on its own.
                    if(getDrawController()!=null){
                        getDrawController().fontcolor(selectedColor);
                    }
                }
            },selectedColor,false);

        rootView.findViewById(2131296483).setOnClickListener(view -> {
            // A selectedColor of 0 opens the dialog on the starting color instead; the alpha
            // slider is hidden.
            final ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder()
                    .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                    .setAllowPresets(false)
                    .setDialogId(0)
                    .setColor(selectedColor==0?0xff000000:selectedColor)
                    .setShowAlphaSlider(false);
            final ColorPickerDialog dialog = builder.create();
            dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                @Override
                public void onColorSelected(int dialogId, @ColorInt int color) {
                    selectedColor=color;
                    colorPicker.setFirstSelectColor(color);
                    if(getDrawController()!=null){
                        getDrawController().fontcolor(selectedColor);
                    }
                }

                @Override
                public void onDialogDismissed(int dialogId) {

                }
            });
            // The dialog is shown through the activity's platform FragmentManager.
            dialog.show(getActivity().getFragmentManager(), StringDecryptor.decrypt("", ""));
        });

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492977  , container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        init_two();
    }
}
