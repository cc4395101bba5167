/*
 * Bottom popup for building a color gradient from up to four swatch radio buttons. The checked
 * swatch is tracked in nowCheckView, and three inputs set its color: a saturation seek bar, an
 * inline small picker and a full picker dialog. Each change recomputes the list of set swatch
 * colors and sends it to updatecolor as a live preview. The OK button sends the list to
 * resultColorGratiden and closes the popup. Both calls happen only when at least two swatches hold
 * a color. Views are looked up and wired in onCreate, so the swatch fields are null before then.
 */
package com.lannetro.fonttext;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lannetro.colorselect.ColorSeekBar_Baohe;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorPickerInActivitySmall;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;

public class colorgratidenPopup extends BottomPopupView {

    private resultColorGratidenInterface ColorGratidenInterface;
    ColorSeekBar_Baohe mColorSeekBar;
    /**
     * Starting color for the full picker dialog; each pick in that dialog replaces it, so the
     * dialog reopens on the last chosen color.
     */
    int initColor = ColorPickerInActivitySmall.MATERIAL_COLORS[0];
    Activity context;
    RadioGroup rgpParent;
    /**
     * nowCheckView is the swatch every color input writes to; rgp1 to rgp4 are the four swatches
     * in display order.
     */
    myRadioButton nowCheckView,rgp1,rgp2,rgp3,rgp4;
    public colorgratidenPopup(@NonNull Activity context,resultColorGratidenInterface li) {
        super(context);
        this.context=context;
        this.ColorGratidenInterface=li;
    }
    /**
     * Collects swatch colors in order rgp1 to rgp4 and skips swatches with no color. For example,
     * with only rgp1 and rgp3 set, the result is [color1, color3]. With fewer than two colors it
     * returns null, which both callers treat as not enough colors.
     */
    private ArrayList<Integer> getcolorgratiden(){
        ArrayList<Integer> list =new ArrayList<>();
        if(rgp1.getmColor()!=null){
            list.add(rgp1.getmColor());
        }
        if(rgp2.getmColor()!=null){
            list.add(rgp2.getmColor());
        }
        if(rgp3.getmColor()!=null){
            list.add(rgp3.getmColor());
        }
        if(rgp4.getmColor()!=null){
            list.add(rgp4.getmColor());
        }
        if(list.size()>=2){
            return  list;
        }else{
            return  null;
        }

    }
    /**
     * Sets up the seek bar and its reset button. Each color change is written to the checked
     * swatch and then previewed.
     */
    private void initColorView(){
        mColorSeekBar = (ColorSeekBar_Baohe) findViewById(R.id.mcolorpickerSeekBar);
        ImageButton mcolorpickerRecovery =  (ImageButton) findViewById(R.id.colorpickerRecovery);
        mColorSeekBar.setShowBaoheBar(true);
        mColorSeekBar.setShowThumb(true);
        mColorSeekBar.setShowColorBar(true);
        mColorSeekBar.setThumbHeight(30f);
        mColorSeekBar.initBarPositions(0,4,255,false);
        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar_Baohe.TextStyleListener() {
            @Override
            public void onColorChangeListener(int progressA, int progressB,int ocolor) {
                if(nowCheckView!=null)nowCheckView.setDrawbgColor(ocolor);
                updatacolorinview();

            }
        });
        // Reset puts the bar back to its start positions and clears the checked swatch to null, so
        // that swatch drops out of the gradient list.
        mcolorpickerRecovery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mColorSeekBar.initBarPositions(0,4,255,false);
                if(nowCheckView!=null)nowCheckView.setDrawbgColor(null);
                updatacolorinview();
            }
        });
    }
    private void initColorView2(){

        // The inline picker is built with this popup as its host and is not kept in a field. Its
        // clicks color the checked swatch the same way the seek bar does.
        new ColorPickerInActivitySmall(getContext(), colorgratidenPopup.this,  new ColorPickerInActivitySmall.ColorSelectclick() {
            @Override
            public void ColorOnclick(int color) {
                if(nowCheckView!=null)nowCheckView.setDrawbgColor(color);
                updatacolorinview();
            }
        },initColor);
        findViewById(R.id.btselectcolor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                        final ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                                .setAllowPresets(false)
                                .setDialogId(0)
                                .setColor(initColor)
                                .setShowAlphaSlider(true)
                                .create();
                        dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                            @Override
                            public void onColorSelected(int dialogId, int color) {
                                Logger.i("dialogId=="+dialogId+"   color=="+color);
                                // Save the pick first so the next dialog opens on it, then apply
                                // it to the checked swatch and refresh the preview.
                                initColor = color;
                                if(nowCheckView!=null)nowCheckView.setDrawbgColor(initColor);
                                updatacolorinview();
                            }
                            @Override
                            public void onDialogDismissed(int dialogId) {

                            }
                        });
                        // Shown through the Activity's framework FragmentManager, which is why the
                        // popup keeps the Activity and not only a Context.
                        dialog.show(context.getFragmentManager(), "colorSha3-picker-dialog");

            }
        });
    }
    /**
     * Cancel only dismisses. OK returns the colors and dismisses only when getcolorgratiden gives
     * a list. Otherwise it shows a toast and the popup stays open.
     */
    private void initOther(){
        findViewById(R.id.ibCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> mbuffer = getcolorgratiden();
                if(mbuffer!=null){
                    // The listener may be null; the popup still closes after a valid selection.
                    if (ColorGratidenInterface != null) {
                        ColorGratidenInterface.resultColorGratiden(mbuffer);
                    }
                    dismiss();
                }else{
                    Toast.makeText(getContext(),context.getString(R.string.text_colorgra_htwo),Toast.LENGTH_SHORT).show();

                }

            }
        });
    }
    private void initviews(){
        //找到组件的id
        rgpParent =(RadioGroup) findViewById(R.id.sekuairadiogroup);
        rgp1 =(myRadioButton) findViewById(R.id.check_color1);
        rgp2 =(myRadioButton) findViewById(R.id.check_color2);
        rgp3 =(myRadioButton) findViewById(R.id.check_color3);
        rgp4 =(myRadioButton) findViewById(R.id.check_color4);
        // rgp1 is checked before the change listener is attached, so nowCheckView is set by hand
        // to match.
        rgpParent.check(R.id.check_color1);
        nowCheckView = rgp1;
        rgpParent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rgp1.getId()) {
                    nowCheckView = rgp1;
                } else if (checkedId == rgp2.getId()) {
                    nowCheckView = rgp2;
                } else if (checkedId == rgp3.getId()) {
                    nowCheckView = rgp3;
                } else  {
                    nowCheckView = rgp4;
                }

            }
        });
        // These run after the swatch fields are found, because their listeners write through
        // nowCheckView.
        initColorView();
        initColorView2();
        initOther();
    }

    /**
     * Live preview. It is skipped when there is no listener or fewer than two colors are set.
     */
    private void updatacolorinview(){
        if (ColorGratidenInterface != null) {
            ArrayList<Integer> mbuffer =   getcolorgratiden();
            if(mbuffer!=null){
                ColorGratidenInterface.updatecolor(mbuffer);
            }
        }
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.colorgradientdialog;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        initviews();
    }




    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * updatecolor receives each intermediate list while editing; resultColorGratiden receives the
     * final list when OK is pressed.
     */
    public interface resultColorGratidenInterface {
        void resultColorGratiden(ArrayList<Integer> colores);
        void updatecolor(ArrayList<Integer> colores);
    }

    public void setResultColorGratidenInterface(resultColorGratidenInterface inli) {

        ColorGratidenInterface = inli;
    }
}
