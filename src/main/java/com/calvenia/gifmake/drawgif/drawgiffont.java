/*
 * A full-screen popup for styling a drawgifTextEdit: it shows an editable preview and hosts a
 * drawFragment whose TextStyleCallback events are mapped onto that preview. onCreate finds the
 * fragment, gives it the listener, and then copies the look of the source edit when one was
 * passed; otherwise it applies a default colour, centring and a font read from preferences. The
 * confirm and back buttons each report to FontPanelCallback and then dismiss. dismiss removes the
 * fragment and calls isLoadingOver. Callers read the styled preview through getMmyTextEdit and the
 * original through getAgainTextEdit.
 */
package com.calvenia.gifmake.drawgif;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.strings.StringDecryptor;
import app.util.Logger;

import com.lannetro.fonttext.DataSharedPrefer;
import com.calvenia.gifmake.R;
import com.lxj.xpopup.impl.FullScreenPopupView;

import colors.ColorUtils2;

public class drawgiffont extends FullScreenPopupView {

    private AppCompatActivity activity;

    /**
     * Found in onCreate and removed again in dismiss.
     */
    drawFragment fragment;

    /**
     * The preview being styled; it stays null until onCreate.
     */
    drawgifTextEdit textEdit;

    TextStyleCallback listener;



    /**
     * The edit being restyled, or null when new text is created.
     */
    drawgifTextEdit sourceEdit;
    FontPanelCallback callback;
    /**
     * onConfirm and onCancel receive this popup so the caller can read both edits; isLoadingOver
     * follows every dismiss.
     */
    public interface FontPanelCallback {
        void onConfirm(drawgiffont textPanel);
        void onCancel(drawgiffont textPanel);
        void isLoadingOver();
    }



    public drawgiffont(@NonNull AppCompatActivity context, drawgifTextEdit editText, FontPanelCallback fontPanelCallback) {
        super(context);

        activity = context;
        callback = fontPanelCallback;
        sourceEdit = editText;

    }


    /**
     * The fragment is removed so it does not stay in the activity's fragment manager after the
     * popup closes; isLoadingOver fires on both confirm and cancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
        if(callback != null){
            callback.isLoadingOver();
        }

    }

    public drawgifTextEdit getAgainTextEdit() {
        return sourceEdit;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_drawgif_text_edit;
    }

    public drawgifTextEdit getMmyTextEdit() {
        return textEdit;
    }


    /**
     * The size is copied in pixels so it is not rescaled, and a typeface that fails to apply is
     * skipped. The alpha comes from this popup's own getAlpha, not from the source edit.
     */
    private void ToisUpdateTextEdit() {
        if (sourceEdit != null){
            textEdit.setText(sourceEdit.getText().toString());
            try {
                textEdit.setTypeface(sourceEdit.getTypeface());
            }catch (Exception e){

            }

            textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,sourceEdit.getTextSize());
            textEdit.setTextColor(sourceEdit.getTextColors());
            textEdit.getPaint().setTextSkewX(sourceEdit.getPaint().getTextSkewX());
            textEdit.getPaint().setFakeBoldText(sourceEdit.getPaint().isFakeBoldText());
            textEdit.getPaint().setStrikeThruText(sourceEdit.getPaint().isStrikeThruText());
            textEdit.getPaint().setUnderlineText(sourceEdit.getPaint().isUnderlineText());
            textEdit.setLineSpacing(sourceEdit.getLineSpacingExtra(), sourceEdit.getLineSpacingMultiplier());
            textEdit.setLetterSpacing(sourceEdit.getLetterSpacing());
            textEdit.setScaleX(sourceEdit.getScaleX());
            textEdit.setScaleY(sourceEdit.getScaleY());
            textEdit.setGravity(sourceEdit.getGravity());
            textEdit.setTextGravity(sourceEdit.getTextGravity());
            textEdit.setAlpha(getAlpha());

            // The outline is copied only when the source has it on: the border text's paint style,
            // colour, stroke width and mask filter.
            if (sourceEdit.isOpenMiaobian()){
                textEdit.setMiaoBianOpen();
                textEdit.getBorderText().getPaint().setStyle(sourceEdit.getBorderText().getPaint().getStyle());
                textEdit.getBorderText().setTextColor(sourceEdit.getBorderText().getTextColors());
                textEdit.getBorderText().getPaint().setStrokeWidth(sourceEdit.getBorderText().getPaint().getStrokeWidth());
                textEdit.getBorderText().getPaint().setMaskFilter(sourceEdit.getBorderText().getPaint().getMaskFilter());

            }
            // The background box carries its colour, width and height percentages and corner
            // radius.
            if (sourceEdit.isOpenBg()){
                textEdit.setBgStyle(sourceEdit.bgColor,sourceEdit.bgWidthPercent,sourceEdit.bgHeightPercent,sourceEdit.bgRadius);
            }
        }else {
            // New text gets the default colour, centring, and a typeface loaded from a stored file
            // path when that path is non-empty; a file that fails to load leaves the default
            // typeface.
            textEdit.setTextColor(ColorUtils2.defaultColor());
            textEdit.setGravity(Gravity.CENTER);
            textEdit.setTextGravity(Gravity.CENTER);

            String defaultFontName = DataSharedPrefer.getString(activity, StringDecryptor.decrypt("", ""), "");
            if (!defaultFontName.equals("")){
                try {
                    Typeface typeface = Typeface.createFromFile(defaultFontName);
                    textEdit.setTypeface(typeface);
                }catch (Exception e){

                }
            }

        }

    }

    @Override
    protected void onCreate() {

        textEdit = (drawgifTextEdit) findViewById(R.id.baoluipaipai_custom_text_view);
        FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment is looked up by container id in the activity and committed again under a
        // tag, then cast to drawFragment.
        fragment = (drawFragment) fm.findFragmentById(R.id.fragmentLayout);
        fm.beginTransaction().replace(R.id.fragmentLayout, fragment, StringDecryptor.decrypt("", "")).commit();



        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onCancel(drawgiffont.this);
                }
               dismiss();
            }
        });
        findViewById(R.id.iv_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onConfirm(drawgiffont.this);
                }
                dismiss();
            }
        });

        listener = new TextStyleCallback() {
            @Override
            public void fontsize(int position) {
                // The position is taken as sp and converted to pixels, e.g. 20 at a scaledDensity
                // of 3.0 gives 60 px.
                float siz = position*Resources.getSystem().getDisplayMetrics().scaledDensity;

                textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, siz);
            }

            @Override
            public void fontcolor(int position) {
                // Palette positions are turned into colours by ColorUtils2.toColor.
                textEdit.setTextColor(ColorUtils2.toColor(position));



            }

            @Override
            public void rowspacing(int position) {
                // Adds the position as extra pixels between lines, with the multiplier kept at 1.
                textEdit.setLineSpacing(position, 1.0f);
            }

            @Override
            public void colspacing(float position) {
                // Letter spacing is measured in ems.
                textEdit.setLetterSpacing(position);
            }

            @Override
            public void miaobiancolor(int color) {
                // Sets both the border text colour and its paint colour so the outline uses the
                // new colour.
                textEdit.getBorderText().setTextColor(ColorUtils2.toColor(color));
                textEdit.getBorderText().getPaint().setColor(ColorUtils2.toColor(color));

                textEdit.invalidate();
            }

            @Override
            public void closebg() {
                textEdit.setBgClose();
            }

            @Override
            public void applyStyle(float width, int color) {
                // A width of 0 turns the outline off; any other width enables a stroke outline
                // with that width and colour.
                if (width == 0){
                    textEdit.setMiaoBianClose();
                }else {
                    textEdit.getBorderText().getPaint().setStyle(Paint.Style.STROKE);
                    textEdit.getBorderText().setTextColor(ColorUtils2.toColor(color));
                    textEdit.getBorderText().getPaint().setColor(ColorUtils2.toColor(color));
                    textEdit.getBorderText().getPaint().setStrokeWidth(width);
                    textEdit.setMiaoBianOpen();
                }
                textEdit.invalidate();
            }

            @Override
            public void setMargins(int color, int widthPercentages, int heightPercentages,int yuanjiao) {
                // A zero width or height percentage removes the background instead of drawing an
                // empty box.
                if(widthPercentages == 0 || heightPercentages == 0){
                    (textEdit).setBgClose();
                }else {
                    textEdit.setBgStyle(ColorUtils2.toColor(color), widthPercentages, heightPercentages,yuanjiao);
                }
            }

            @Override
            public void duiqicenter() {
                // View gravity and text gravity are set together so the two stay in line.
                textEdit.setGravity(Gravity.CENTER);
                textEdit.setTextGravity(     Gravity.CENTER);
            }

            @Override
            public void duiqileft() {
                textEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                textEdit.setTextGravity(    Gravity.START | Gravity.CENTER_VERTICAL);
            }

            @Override
            public void duiqiright() {
                textEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                textEdit.setTextGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            }

            @Override
            public boolean isfontvip() {

              return false;
            }

            @Override
            public void showvip() {


            }

            @Override
            public boolean ishaveadv() {

                return false;
            }

            @Override
            public void showadv() {


            }

            @Override
            public void zitifont(String name, String path) {
                DataSharedPrefer.saveString(activity, StringDecryptor.decrypt("", ""), name);
                DataSharedPrefer.saveString(activity, StringDecryptor.decrypt("", ""), path);

                try {
                    Typeface typeface = Typeface.createFromFile(path);
                    textEdit.setTypeface(typeface);
                }catch (Exception e){
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    textEdit.setTypeface(Typeface.DEFAULT);
                }

            }

            @Override
            public void zitiDefaultfont( String name) {
                DataSharedPrefer.saveString(activity, StringDecryptor.decrypt("", ""), name);
                DataSharedPrefer.saveString(activity, StringDecryptor.decrypt("", ""), "");
                textEdit.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void FakeBold(boolean position) {
                // Paint flag changes alone do not relayout the view. Nudging the size up and back
                // by 0.0001 px forces a re-measure, and the net size stays the same apart from
                // float rounding.
                textEdit.getPaint().setFakeBoldText(position);
                //重绘
                textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textEdit.getTextSize()+0.0001f);
                textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textEdit.getTextSize()-0.0001f);
            }

            @Override
            public void StrikeThru(boolean position) {
                textEdit.getPaint().setStrikeThruText(position);
                //重绘
                textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textEdit.getTextSize()+0.0001f);
                textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textEdit.getTextSize()-0.0001f);
            }

            @Override
            public void Underline(boolean position) {
                textEdit.getPaint().setUnderlineText(position);
                //重绘
                textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textEdit.getTextSize()+0.0001f);
                textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textEdit.getTextSize()-0.0001f);
            }

            @Override
            public void TextSkewX(boolean position) {
                if(position){
                    // A negative skew slants the glyphs to the right, giving a false italic; 0
                    // removes it.
                    textEdit.getPaint().setTextSkewX(-0.25f);
                } else{
                    textEdit.getPaint().setTextSkewX(0.0f);
                }
                //重绘
                textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textEdit.getTextSize()+0.0001f);
                textEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textEdit.getTextSize()-0.0001f);
            }

        };

        // The listener is handed over before the source style is copied, so the fragment's events
        // act on the prepared preview.
        fragment.setListener(listener);
        ToisUpdateTextEdit();
    }

}
