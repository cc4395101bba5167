/*
 * A dialog edits a sticker's text and styling, previews every change live on an EditText, and
 * re-renders the sticker when the user confirms. onCreateView reads the textbitmapbean from the
 * BubbleTextView given to setBubbleTextView, so that setter must run before the dialog is shown.
 * The segment tabs, the color picker and the three seek bars all write into that bean and restyle
 * the preview at the same moment. selectedMode, set by the tabs, decides which bean field a picked
 * color goes to. On confirm, TextBitmapBuilder renders a bitmap from the bean's current fields,
 * and the bean and bitmap are handed back to the bubble view.
 */
package com.calvenia.gifmake.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lannetro.fonttext.DataSharedPrefer;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.jaredrummler.android.colorpicker.ColorPickerInActivityHor;
import com.lcl.bubbleseekbar.BubbleSeekBar;
import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.textbitmapbean;

import app.strings.StringDecryptor;
import app.util.Logger;
import textimage.TextBitmapBuilder;

public class ColorSelectFragmentEdit extends DialogFragment {
    /**
     * Sets the background alpha from 0 to 255 and is visible only in mode 1.
     */
    BubbleSeekBar alphaSeekBar;
    /**
     * Sets the shadow's x and y offset and, like radiusSeekBar, is visible only in mode 2.
     */
    BubbleSeekBar offsetSeekBar;
    BubbleSeekBar radiusSeekBar;
    /**
     * The font picker is created on the first click of tab 3 and reused after that, keeping the
     * callback it was given then.
     */
    private FontSelectFragment fragment;

    private Context context;
    private EditText editText;
    private BubbleTextView bubbleTextView;
    textbitmapbean textBitmapBean = null;
    /**
     * Holds the last color from the picker, and is also the shadow color a shadow bar falls back
     * on when the bean has none.
     */
    private int selectedColor = 0xFFFFC107;
    private SegmentControl segmentControl;
    private View view;

    /**
     * Holds the index of the active tab: applyColor treats 0 as text color, 1 as background and 2
     * as shadow, and 3 opens the font picker.
     */
    private int selectedMode=0;
    String[] tabTitles;


    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Must be called before onCreateView, which reads the bean from this view at once.
     */
    public void setBubbleTextView(BubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar);
        // This context is later used for toasts, preferences, color lookups and the bitmap
        // builder.
        context = getActivity();
        // The order of the titles matches the mode indices used in onSegmentClick and applyColor.
        tabTitles = new String[]{getResources().getString(R.string.text), getResources().getString(R.string.text_bg_color), getResources().getString(R.string.text_color), getResources().getString(R.string.text_font)};

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.white50)));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(true);
        // Makes the dialog 96% of the screen width, cast down: on a 1080 px screen that is 1036.8,
        // so 1036 px.
        getDialog().getWindow().setLayout(
                (int) (App.getInstance().getScreenWidth() *0.96), WindowManager.LayoutParams.WRAP_CONTENT);
        view = inflater.inflate(R.layout.layout_color_selectfont, null);

        ((Button) view.findViewById(R.id.tvConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only text shows a toast and keeps the dialog open, so a
                // blank bitmap is never built.
                if(!editText.getText().toString().trim().equals("")) {
                    textBitmapBean.etText=editText.getText().toString().trim();
                    // Every styling field is read from the bean at confirm time, so the result
                    // matches what the seek bars, picker and font choice last wrote.
                    TextBitmapBuilder builder = new TextBitmapBuilder(context, textBitmapBean.etText,
                            textBitmapBean.fontstyle, textBitmapBean.etsize, textBitmapBean.ettextcolor,
                            textBitmapBean.etbgcolor, textBitmapBean.etbgapal, textBitmapBean.etshadowcolor,
                            textBitmapBean.etDxy, textBitmapBean.etRadius);
                    // Bean and bitmap are set before invalidate so the redraw uses the new image.
                    bubbleTextView.settextBitmapBean(textBitmapBean);
                    bubbleTextView.setBitmap(builder.createBitmap());
                    bubbleTextView.invalidate();
                    dismiss();
                }else {
                    Toast.makeText(context,getResources().getString(R.string.please_input_text),Toast. LENGTH_SHORT).show();
                }

            }
        });
        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // Touches on the dialog root dismiss it when the finger lifts above the top of boxLayout.
        // For example, with a box top of 300 px, a release at y = 120 closes the dialog. Returning
        // true consumes every touch on the root.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent mEvent) {
                int y = view.findViewById(R.id.boxLayout).getTop();
                int newY = (int) mEvent.getY();
                if (mEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (newY < y) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // The bean must be non-null, since every preview step below and every later listener
        // dereferences it.
        textBitmapBean= bubbleTextView.gettextBitmapBean();
        editText=view.findViewById(R.id.textEntery);

        editText.setText(textBitmapBean.etText);
        if(textBitmapBean.ettextcolor!=null)
            editText.setTextColor(textBitmapBean.ettextcolor);
        if(textBitmapBean.etbgcolor!=null){
            editText.setBackgroundColor(textBitmapBean.etbgcolor);
        }
        // The alpha is applied after the background color, because it changes whichever background
        // drawable the EditText holds at that point.
        if(textBitmapBean.etbgapal!=null){
            editText.getBackground().setAlpha(textBitmapBean.etbgapal);
        }
        if(textBitmapBean.etRadius!=null) {
            // A missing offset counts as 0, so a saved radius alone draws a shadow centred under
            // the text.
            float dxy = textBitmapBean.etDxy != null ? textBitmapBean.etDxy : 0;
            editText.setShadowLayer(textBitmapBean.etRadius, dxy, dxy ,textBitmapBean.etshadowcolor );
        }
        if(textBitmapBean.fontstyle!=null) {
            try {
                // If the stored font file cannot be loaded, the preview falls back to the default
                // typeface.
                Typeface tf = Typeface.createFromFile(textBitmapBean.fontstyle);
                editText.setTypeface(tf);
            }catch (Exception e){
                editText.setTypeface(Typeface.DEFAULT);
            }
        }
        segmentControl=view.findViewById(R.id.wvSelectTool);
        segmentControl.setText(tabTitles);
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
            @Override
            public void onSegmentClick(int index) {
                selectedMode=index;
                // Mode 2 shows the radius and offset bars, mode 1 shows the alpha bar, and modes 0
                // and 3 hide all three.
                if(selectedMode==2){
                    radiusSeekBar.setVisibility(View.VISIBLE);
                    offsetSeekBar.setVisibility(View.VISIBLE);
                    alphaSeekBar.setVisibility(View.GONE);
                }else if (selectedMode==1){
                    alphaSeekBar.setVisibility(View.VISIBLE);
                    radiusSeekBar.setVisibility(View.GONE);
                    offsetSeekBar.setVisibility(View.GONE);
                }else{
                    radiusSeekBar.setVisibility(View.GONE);
                    offsetSeekBar.setVisibility(View.GONE);
                    alphaSeekBar.setVisibility(View.GONE);
                }
                 if(selectedMode==3){
                    if (fragment == null) {
                        final FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag(StringDecryptor.decrypt("",""));
                        if (prev != null) {
                            Logger.logDebug(StringDecryptor.decrypt("",""));
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        fragment = FontSelectFragment.newInstance();
                        fragment.setCallback(new FontSelectFragment.FontSelectCallback() {
                            @Override
                            public void onFontSelected(String fontName) {
                                // When a listed font is chosen, the bean's font path is cleared,
                                // the name is saved and the stored path blanked, and the preview
                                // goes back to the default typeface.
                                textBitmapBean.fontstyle="";
                                DataSharedPrefer.saveString(context, StringDecryptor.decrypt("",""), fontName);
                                DataSharedPrefer.saveString(context, StringDecryptor.decrypt("",""),"");
                                editText.setTypeface(Typeface.DEFAULT);
                                fragment.dismiss();
                            }

                            @Override
                            public void onFontAdded(String fontName, String fontPath) {
                                // When a font file is added, its path goes into the bean and
                                // preferences before loading. The picker is dismissed whether or
                                // not the typeface loads.
                                textBitmapBean.fontstyle=fontPath;
                                DataSharedPrefer.saveString(context, StringDecryptor.decrypt("",""), fontName);
                                DataSharedPrefer.saveString(context, StringDecryptor.decrypt("",""), fontPath);
                                try {
                                    Logger.logDebug(StringDecryptor.decrypt("","")+fontName+StringDecryptor.decrypt("","")+fontPath);
                                    Typeface tf = Typeface.createFromFile(fontPath);
                                    editText.setTypeface(tf);
                                    fragment.dismiss();
                                }catch (Exception e){
                                    Logger.logDebug(StringDecryptor.decrypt("",""));
                                    editText.setTypeface(Typeface.DEFAULT);
                                    fragment.dismiss();
                                }
                            }
                        });

                    }
                    // The picker is shown through the child manager only when it is not already
                    // added, because showing an added fragment again would throw.
                    if (!fragment.isAdded()) {
                        fragment.show(getChildFragmentManager(), StringDecryptor.decrypt("",""));
                    }
                }
            }
        });
        alphaSeekBar=view.findViewById(R.id.seekbarTransparence);
        // With 255 sections over 0 to 255, each step is one alpha unit.
        alphaSeekBar.getConfigBuilder().min(0).max(255).sectionCount(255).trackColor(ContextCompat.getColor(context,com.just.agentweb.R.color.white)).secondTrackColor(ContextCompat.getColor(context,com.lcl.bubbleseekbar.R.color.orangeColor)).showSectionText().showThumbText().build();

        if(textBitmapBean.etbgapal!=null) {
            alphaSeekBar.setProgress(textBitmapBean.etbgapal);
        }else {
            // Without a stored alpha the bar starts fully opaque at 255.
            alphaSeekBar.setProgress(255.00f);
        }
        radiusSeekBar=view.findViewById(R.id.seekbarRadius);
        // With 25 sections over 0 to 25, each section is a 1.0 step of blur radius.
        radiusSeekBar.getConfigBuilder().min(0).max(25).floatType().sectionCount(25).trackColor(ContextCompat.getColor(context,com.just.agentweb.R.color.white)).secondTrackColor(ContextCompat.getColor(context,com.lcl.bubbleseekbar.R.color.orangeColor)).showSectionText().showThumbText().build();
        if(textBitmapBean.etRadius!=null) {
            radiusSeekBar.setProgress(textBitmapBean.etRadius);
        }

        offsetSeekBar=view.findViewById(R.id.seekbarOffset);
        // With 50 sections over a span of 100, each section is 2.0 px. One value drives both dx
        // and dy, so the shadow moves diagonally.
        offsetSeekBar.getConfigBuilder().min(-50).max(50).floatType().sectionCount(50).trackColor(ContextCompat.getColor(context,com.just.agentweb.R.color.white)).secondTrackColor(ContextCompat.getColor(context,com.lcl.bubbleseekbar.R.color.orangeColor)).showSectionText().showThumbText().build();

        if(textBitmapBean.etDxy!=null) {
            offsetSeekBar.setProgress(textBitmapBean.etDxy);
        }

        radiusSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // The radius is stored, and the shadow is redrawn with the offset bar's current
                // value so the two bars stay consistent.
                textBitmapBean.etRadius=progressFloat;
                if(textBitmapBean.etshadowcolor==null){
                    textBitmapBean.etshadowcolor=getSelectedColor();
                    }
                editText.setShadowLayer(progressFloat, offsetSeekBar.getProgressFloat(), offsetSeekBar.getProgressFloat(), textBitmapBean.etshadowcolor );
            }
            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }
        });


        offsetSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // Mirrors the radius listener: the offset is stored and combined with the radius
                // bar's current value.
                textBitmapBean.etDxy=progressFloat;
                if(textBitmapBean.etshadowcolor==null){
                    textBitmapBean.etshadowcolor=getSelectedColor();

                }
                editText.setShadowLayer(radiusSeekBar.getProgressFloat(), progressFloat, progressFloat, textBitmapBean.etshadowcolor );
            }
        });


        alphaSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // The whole-number progress is stored as the alpha, and the same value goes to the
                // preview's background drawable.
                textBitmapBean.etbgapal=progress;

                editText.getBackground().setAlpha(progress);
            }

        });

        // The picker is built into the inflated view, and each color it reports is stored and then
        // sent to the field for the current mode.
        new ColorPickerInActivityHor(context,view,new ColorPickerInActivityHor.ColorSelectclick() {
            @Override
            public void ColorOnclick(int color) {
                selectedColor=color;
                applyColor();
            }


        },null );
        return view;
    }
    public void applyColor()
    {
        // Mode 3, or any other index, falls through the switch, so picking a color while on the
        // font tab changes nothing.
        switch (selectedMode){
            case 0://设置文本颜色
                textBitmapBean.ettextcolor=getSelectedColor();
                editText.setTextColor(getSelectedColor());
                break;
            case 1://设置背景颜色
                textBitmapBean.etbgcolor=getSelectedColor();
                editText. setBackgroundColor(getSelectedColor());
                // Reapplies the alpha bar's value after the new color, so the chosen transparency
                // stays.
                editText.getBackground().setAlpha(alphaSeekBar.getProgress());
                break;
            case 2://阴影设置
                textBitmapBean.etshadowcolor=getSelectedColor();
                // The shadow uses both bars' current values, so only its color changes here.
                editText.setShadowLayer(radiusSeekBar.getProgressFloat(), offsetSeekBar.getProgressFloat(), offsetSeekBar.getProgressFloat(), getSelectedColor());
                break;
        }
    }
}
