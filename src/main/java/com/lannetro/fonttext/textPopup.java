/*
 * Hosts a full-screen editor for styling one line or block of text. onCreate sets up the edit
 * field, attaches the style fragment and gives it a callback whose methods each change the field's
 * paint, border, shadow, background, font, spacing or layout. When an existing field is passed in,
 * its text and look are copied over first. The cancel and confirm buttons set the shared addLayout
 * flag and dismiss, and dismiss reports the result to the listener before detaching the fragment.
 * The edit field is enabled in normal layout and disabled while it shows the column layout, whose
 * source text is kept in the field's vertical-row text.
 */
package com.lannetro.fonttext;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lxj.xpopup.impl.FullScreenPopupView;

public class textPopup extends FullScreenPopupView {
    /**
     * The styled edit field inside this popup's layout; assigned in onCreate, so the getter
     * returns null before the popup is created.
     */
    myTextEdit mmyTextEdit;
    private AppCompatActivity context;
    /**
     * Field whose text and style seed the editor; null when a new text is being made, which
     * ToisUpdateTextEdit checks for.
     */
    myTextEdit againTextEdit;
    TextPopupDissListener mTextPopupDissListener;
    boolean haveadv ;
    boolean vipfont ;

    /**
     * May be null; isfontvip then falls back to the vipfont flag given at construction.
     */
    vipmainInterface mvipmainInterface;



    public textPopup(@NonNull AppCompatActivity context, myTextEdit mytext, boolean haveadv ,boolean vipfont , vipmainInterface mvipmainInterface,TextPopupDissListener textPopupDissListener) {
        super(context);
        this.context = context;
        this.againTextEdit=mytext;
        this.mTextPopupDissListener=textPopupDissListener;
        // Field initialisers run before this body, so the flag array already exists here;
        // resetting it means a reused instance starts as not confirmed.
        addLayout[0]=false;
        this.haveadv=haveadv;
        this.vipfont=vipfont;
        this.mvipmainInterface=mvipmainInterface;
    }




    public myTextEdit getMmyTextEdit() {
        return mmyTextEdit;
    }
    textFragment fragmentText;
    private textCallBackInterface mtextCallBackCallback;
    /**
     * One-element flag: the confirm button sets it true, cancel sets it false, and dismiss reads
     * it to choose between onAddSticker and onRemoveLayout.
     */
    final boolean[] addLayout = {false};
    /**
     * Receives the popup's outcome: onAddSticker after a confirmed dismiss, onRemoveLayout after
     * any other dismiss, isLoadingOver once showing finishes, and showadv or showvip forwarded
     * from the fragment's callback.
     */
    public interface TextPopupDissListener{
        void onAddSticker(textPopup mTextPopup);
        void onRemoveLayout(textPopup mTextPopup);
        void isLoadingOver();

        void showadv();

        void showvip();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.textpopup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // initPaint and every callback below use this field, so it must be looked up first.
        mmyTextEdit=findViewById(R.id.mytextedit);
        initPaint();
        FragmentManager fragmentManager=context.getSupportFragmentManager();
        // The fragment is found by container id in the activity's manager and committed again
        // under a tag, so dismiss can later remove the same instance.
        fragmentText=(textFragment)fragmentManager.findFragmentById(R.id.fragment_text);
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_text,fragmentText,"textfragmentag");
        fragmentTransaction.commit();
        mtextCallBackCallback=new textCallBackInterface() {
            @Override
            public boolean isfontvip() {
                // Prefers the live value from the interface so a state change after construction
                // is seen; the constructor flag is only the fallback.
                if (mvipmainInterface!=null)
                    return mvipmainInterface.getfontvip();
                else
                    return vipfont;
            }









            @Override
            public boolean ishaveadv() {
                return haveadv;
            }

            @Override
            public void showadv() {
                mTextPopupDissListener.showadv();
            }

            @Override
            public void showvip() {
                mTextPopupDissListener.showvip();
            }

            @Override
            public void miaobianmohu(int Mohu) {
                // Applies a blur of radius Mohu to the border text only; BlurMaskFilter needs a
                // positive radius.
                mmyTextEdit.getBorderText().getPaint().setMaskFilter(new BlurMaskFilter(Mohu,
                        BlurMaskFilter.Blur.NORMAL));
                mmyTextEdit.invalidate();
            }



            @Override
            public void miaobianradius(float radius) {
                mmyTextEdit.getBorderText().getPaint().setStrokeWidth(radius);
                mmyTextEdit.invalidate();
            }

            @Override
            public void miaobiancolor(int colorselected) {
                mmyTextEdit.getBorderText().setTextColor(colorselected);
                mmyTextEdit.invalidate();
            }

            @Override
            public void yangshi(int judge, int widthsize,int color) {
                Logger.i("widthsize=="+widthsize+"  ; color=="+color);
                // Mode 0 turns the border off, 1 draws outline only, 2 draws filled outline; in
                // modes 1 and 2 colour and stroke width are set before the border is opened. Any
                // other value leaves the border as it was but still redraws.
                switch (judge){
                    case 0:
                        mmyTextEdit.setMiaoBianClose();
                        break;
                    case 1:
                        mmyTextEdit.getBorderText().getPaint().setStyle(Paint.Style.STROKE);
                        mmyTextEdit.getBorderText().setTextColor(color);
                        mmyTextEdit.getBorderText().getPaint() .setStrokeWidth(widthsize);
                        mmyTextEdit.setMiaoBianOpen();
                        break;
                    case 2:
                        mmyTextEdit.getBorderText().getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                        mmyTextEdit.getBorderText().setTextColor(color);
                        mmyTextEdit.getBorderText().getPaint() .setStrokeWidth(widthsize);
                        mmyTextEdit.setMiaoBianOpen();
                        break;
                }
                mmyTextEdit.invalidate();
            }




            @Override
            public void shadow(float luoying, float x, float y, int color) {
                Logger.i("radius=="+luoying+"; dx=="+x+"; dy=="+y+"; color=="+color);
                // A radius of 0 removes the shadow layer.
                mmyTextEdit.setShadowLayer(luoying,x,y,color);
            }

            @Override
            public void rowspacing(int rowspacing) {
                // Spacing is an extra pixel amount with multiplier 1, so it adds to, not scales,
                // the line height.
                mmyTextEdit.setLineSpacing(rowspacing,1.0f);
            }

            @Override
            public void openbg(int what, int color) {
                mmyTextEdit.setBgAndOpen(what,color);
            }


            @Override
            public void TextSkewX(boolean what) {
                if (what){
                    // A skew of -0.25 slants glyphs to the right as a fake italic.
                    mmyTextEdit.getPaint().setTextSkewX(-0.25f);
                }else {
                    mmyTextEdit.getPaint().setTextSkewX(0f);
                }
                // Changing the paint directly does not make the view re-measure; nudging the text
                // size up and back forces a re-layout and redraw while keeping the size within
                // float rounding of where it was. The same pair follows each direct paint change
                // below.
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mmyTextEdit.getTextSize()+ 0.0001f);
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mmyTextEdit.getTextSize()- 0.0001f);
            }

            @Override
            public void Underline(boolean what) { mmyTextEdit.getPaint().setUnderlineText(what);
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mmyTextEdit.getTextSize()+ 0.0001f);
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mmyTextEdit.getTextSize()- 0.0001f);
            }

            @Override
            public void shupaipai() {
                // Disables editing while the text is shown as columns; the trimmed source text is
                // stored first so hengpai and the alignment handlers can rebuild from it.
                mmyTextEdit.setEnabled(false);
                String mtext =mmyTextEdit.getText().toString().trim();
                if (mtext.length()>0){
                    mmyTextEdit.setVerticalRow_Text(mtext);
                    setTextShuPai(mtext);
                }
            }

            @Override
            public void FakeBold(boolean what) {
                mmyTextEdit.getPaint().setFakeBoldText(what);
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mmyTextEdit.getTextSize()+ 0.0001f);
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mmyTextEdit.getTextSize()- 0.0001f);
            }

            @Override
            public void StrikeThru(boolean what) {
                mmyTextEdit.getPaint().setStrikeThruText(what);
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mmyTextEdit.getTextSize() + 0.0001f);
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mmyTextEdit.getTextSize()- 0.0001f);
            }

            @Override
            public void closebg() { mmyTextEdit.setBgClose(); }
            @Override
            public void zitifont(String fontname,String fontpath) {
                // The chosen name and path are saved so initPaint can load the same font the next
                // time the popup opens.
                DataSharedPrefer.saveString(context,"nowfonttype",fontname);
                DataSharedPrefer.saveString(context,"nowfontpath",fontpath);
                try {
                    mmyTextEdit.setTypeface(Typeface.createFromFile(fontpath));
                } catch (Exception e) {
                    Logger.i("加载地址=出错");
                    // If the file cannot be turned into a typeface, the default face is used,
                    // though the saved path stays as given.
                    mmyTextEdit.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void colspacing(float colsp) {
                mmyTextEdit.setLetterSpacing(colsp);
            }


            @Override
            public void fontcolor(int color) {
                // A plain colour clears any gradient shader and the stored gradient, otherwise the
                // shader would still override the colour.
                mmyTextEdit.getPaint().setShader(null);
                mmyTextEdit.setmLinearGradient(null);
                mmyTextEdit.setTextColor(color);
            }

            @Override
            public void fontsize(int fontsize) {
                // The value is scaled by the system scaledDensity before use as pixels, e.g. 20
                // with a scaledDensity of 3 gives 60 px.
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        fontsize * Resources.getSystem().getDisplayMetrics().scaledDensity);
            }


            @Override
            public void hengpai() {
                // Restores normal layout: the stored source text wins if present, else the current
                // text is kept; the cursor moves to the end and the stored text is cleared.
                mmyTextEdit.setEnabled(true);
                if (!mmyTextEdit.getVerticalRow_Text().equals("")){
                    mmyTextEdit.setText(mmyTextEdit.getVerticalRow_Text());
                    mmyTextEdit.setSelection(mmyTextEdit.getVerticalRow_Text().length());
                }else {
                    String mtext = mmyTextEdit.getText().toString();
                    if (mtext.length()>0) {
                        mmyTextEdit.setText(mtext);
                        mmyTextEdit.setSelection(mtext.length());
                    }
                }
                mmyTextEdit.setVerticalRow_Text("");
            }

            @Override
            public void zitiDefaultfont(String fontname) {
                DataSharedPrefer.saveString(context,"nowfonttype",fontname);
                // An empty saved path makes initPaint skip loading a font file.
                DataSharedPrefer.saveString(context,"nowfontpath","");
                mmyTextEdit.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void duiqileft() { mmyTextEdit.setGravity(Gravity.START| Gravity.CENTER_VERTICAL);
                // The column layout pads lines according to gravity, so it is rebuilt after each
                // alignment change; ifTextShuPaiGravityChange does nothing in normal layout.
                ifTextShuPaiGravityChange();
            }

            @Override
            public void duiqicenter() { mmyTextEdit.setGravity(Gravity.CENTER);
                ifTextShuPaiGravityChange();
            }

            @Override
            public void duiqiright() { mmyTextEdit.setGravity(Gravity.END| Gravity.CENTER_VERTICAL);
                ifTextShuPaiGravityChange();
            }

            @Override
            public void ColorGradient( boolean isruleTextWidth,float lineColorWidth, float lineColorHeight, int[] mcolor, float[] lineColorPosition) {
                String mtext=mmyTextEdit.getText().toString();
                if (isruleTextWidth){
                    if (mtext.equals("") || mcolor==null) {
                        mmyTextEdit.getPaint().setShader(null);
                        mmyTextEdit.setmLinearGradient(null);
                    }else {
                        // Horizontal case: x extent is the text width times lineColorWidth (or the
                        // plain width when 0), and y extent is lineColorHeight percent of that x
                        // extent. For width 200, lineColorWidth 0.5 and lineColorHeight 30: x is
                        // 100 and y is 30/(100/100) = 30. A lineColorHeight of 0 gives a purely
                        // horizontal gradient.
                        float mheight=mmyTextEdit.getPaint().measureText(mtext);
                        float mwidth;
                        if (lineColorWidth!=0){
                            mwidth=mheight*lineColorWidth;
                        }else {
                            mwidth=mheight;
                        }
                        if (lineColorHeight!=0){
                            mheight=lineColorHeight/(100/mwidth);
                        }else {
                            mheight=0;
                        }
                            LinearGradient mLinearGradient = new LinearGradient(0, 0, mwidth, mheight, mcolor, lineColorPosition, Shader.TileMode.REPEAT);
                            mmyTextEdit.getPaint().setShader(mLinearGradient);
                            mmyTextEdit.setmLinearGradient(mLinearGradient);
                    }
                }else {
                    if (mtext.equals("") || mcolor==null) {
                        mmyTextEdit.getPaint().setShader(null);
                        mmyTextEdit.setmLinearGradient(null);
                    }else {
                        // Vertical case: y extent is the line height times lineColorWidth when
                        // non-zero, and x extent is lineColorHeight percent of that y extent; a
                        // lineColorHeight of 0 gives a purely vertical gradient.
                        float mwidth = mmyTextEdit.getPaint().measureText(mtext);
                        float  mheight = mmyTextEdit.getPaint().measureText(mtext,0,1);
                        float mheight2=mmyTextEdit.getLineHeight();
                        if (lineColorWidth!=0){
                            mheight2=mheight2*lineColorWidth;
                        }
                        if (lineColorHeight!=0){
                            mwidth=lineColorHeight/(100/mheight2);
                        }else {
                            mwidth=0;
                        }
                            LinearGradient mLinearGradient = new LinearGradient(0, 0, mwidth, mheight2, mcolor, lineColorPosition, Shader.TileMode.REPEAT);
                            mmyTextEdit.getPaint().setShader(mLinearGradient);
                            mmyTextEdit.setmLinearGradient(mLinearGradient);
                    }
                }
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mmyTextEdit.getTextSize()+ 0.0001f);
                mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mmyTextEdit.getTextSize()- 0.0001f);

            }
        };
        // The callback must be registered before the fragment's controls are used; then an
        // existing field's state is copied in.
        fragmentText.setextCallBackListener(mtextCallBackCallback);
        ToisUpdateTextEdit();
        findViewById(R.id.ibCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLayout[0] =false;
                dismiss();

            }
        });
        findViewById(R.id.btok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is refused with a toast and the popup stays open.
                if (!mmyTextEdit.getText().toString().trim().equals("")) {
                    addLayout[0] = true;
                    dismiss();
                }else {
                    Toast.makeText(context, context.getString(R.string.text_noempty), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void ToisUpdateTextEdit() {
        if (againTextEdit!=null) {
            // A disabled source field is in column layout, so its stored source text is taken
            // instead of the transposed text; the copy then shows in normal layout.
            if (againTextEdit.isEnabled()) {
                mmyTextEdit.setText(againTextEdit.getText().toString());
            } else {
                mmyTextEdit.setText(againTextEdit.getVerticalRow_Text());
            }
            try {
                mmyTextEdit.setTypeface(againTextEdit.getTypeface());
            }catch (Exception e){}
            mmyTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,againTextEdit.getTextSize());
            mmyTextEdit.getPaint().setTextSkewX(againTextEdit.getPaint().getTextSkewX());
            mmyTextEdit.getPaint().setFakeBoldText(againTextEdit.getPaint().isFakeBoldText());
            mmyTextEdit.getPaint().setStrikeThruText(againTextEdit.getPaint().isStrikeThruText());
            mmyTextEdit.getPaint().setUnderlineText(againTextEdit.getPaint().isUnderlineText());
            mmyTextEdit.setLineSpacing(againTextEdit.getLineSpacingExtra(),againTextEdit.getLineSpacingMultiplier());
            mmyTextEdit.setLetterSpacing(againTextEdit.getLetterSpacing());
            mmyTextEdit.setScaleX(againTextEdit.getScaleX());
            mmyTextEdit.setScaleY(againTextEdit.getScaleY());
            mmyTextEdit.setGravity(againTextEdit.getGravity());
          mmyTextEdit.setAlpha(againTextEdit.getAlpha());
            // A stored gradient is applied as the paint shader and takes the place of the text
            // colours; only without one are the colours copied.
            if (againTextEdit.getmLinearGradient() !=null ) {
                mmyTextEdit.setmLinearGradient(againTextEdit.getmLinearGradient());
                mmyTextEdit.getPaint().setShader(againTextEdit.getmLinearGradient());
            } else {
                mmyTextEdit.setTextColor(againTextEdit.getTextColors());
            }
            mmyTextEdit.setShadowLayer(againTextEdit.getShadowRadius(), againTextEdit.getShadowDx(),againTextEdit.getShadowDy()
                    ,againTextEdit.getShadowColor());
            // Border style, colour, width and blur are copied only when the source's border is
            // open, so a closed border leaves this field's defaults.
            if (againTextEdit.isOpenMiaobian()){
                mmyTextEdit.setMiaoBianOpen();
                mmyTextEdit.getBorderText().getPaint().setStyle(againTextEdit.getBorderText().getPaint().getStyle());
                mmyTextEdit.getBorderText().setTextColor(againTextEdit.getBorderText().getTextColors());
                mmyTextEdit.getBorderText().getPaint() .setStrokeWidth(againTextEdit.getBorderText().getPaint().getStrokeWidth());
                mmyTextEdit.getBorderText().getPaint().setMaskFilter(againTextEdit.getBorderText().getPaint().getMaskFilter());
            }
            if (againTextEdit.isOpenBg()){
                mmyTextEdit.setBgAndOpen(againTextEdit.getBgColor(),againTextEdit.getDrawable());
            }
        }
    }

    private void ifTextShuPaiGravityChange(){
        // Only rebuilds when the field is in column layout and holds a stored source text.
        if ( !mmyTextEdit.isEnabled()&&!mmyTextEdit.getVerticalRow_Text().equals("")){
            String mtext=mmyTextEdit.getVerticalRow_Text().trim();
            if (mtext.length()>0){
                setTextShuPai(mtext);
            }
        }
    }

    private void initPaint() {
        mmyTextEdit.getPaint().setStyle(Paint.Style.FILL);
        mmyTextEdit.getPaint().setAntiAlias(true);
        mmyTextEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mmyTextEdit.setEnabled(true);


        //加上这一句可以禁用掉组件内部的存储，即禁用掉onSaveInstanceState方法。
        mmyTextEdit.setSaveEnabled(false);

        mmyTextEdit.getPaint().setAntiAlias(true);
        // Loads the font saved by zitifont; an empty path keeps the current face and a failed load
        // is ignored.
        String mpath=DataSharedPrefer.getString(context,"nowfontpath","");
        if (!mpath.equals("")){

        try {
            mmyTextEdit.setTypeface(Typeface.createFromFile(mpath));
        }catch (Exception e){}
        }
    }



    /**
     * Lays the text out as columns: each input line becomes one column and row i holds character i
     * of every line, ended by a newline. With lines "ab" and "cdef" the grid has 4 rows and 3
     * columns, giving "ac", "bd", " e", " f". The result is converted to full-width so spaces and
     * letters take equal cells.
     */
    private void setTextShuPai(String mText) {
        String mStr[] = mText.split("\n");
        int mIndex = 0;
        // Finds the longest line; on a tie the first one wins, and its length sets the row count.
        for (int i = 1; i < mStr.length; i++) {
            if (mStr[i].length() > mStr[mIndex].length()) {
                mIndex = i;
            }
        }
        String[][] mStr2 = new String[mStr[mIndex].length()][mStr.length + 1];
        int typemode=0;
        // Only CENTER gravity selects mode 1; every other gravity, including right alignment,
        // falls through to mode 0, which places characters from the top.
        if (mmyTextEdit.getGravity()!=(Gravity.START | Gravity.CENTER_VERTICAL)){
            if (mmyTextEdit.getGravity()==Gravity.CENTER){
                typemode=1;
            }else {
                int mgravity=mmyTextEdit.getGravity();
                if (mgravity==(Gravity.END|Gravity.CENTER_VERTICAL)){
                    typemode=0;
                }
            }
        }
        Logger.i("typeMode=="+typemode);
/*
typeMode==1 表示居中
*/
        for (int i = 0; i < mStr[mIndex].length(); i++) {
            for (int j = 0; j < mStr.length + 1; j++) {
                switch (typemode){
                    default:break;
                    case 0 :
                        if (j < mStr.length) {
                            if (i < mStr[j].length()) {
                                mStr2[i][j] = String.valueOf(((mStr[j].charAt(i))));
                            } else {
                                mStr2[i][j] = " ";
                            }
                        } else {
                            mStr2[i][j] = "\n";
                        }
                        break;
                    case 1:
                        if (j < mStr.length) {
                            //补充空格 文字居中
                            if (mStr[j].length() < mStr[mIndex].length()) {
                                // A shorter line is shifted down by half the length difference,
                                // rounded down. For "ab" beside "cdef" the shift is (4-2)/2 = 1,
                                // so the rows become " c", "ad", "be", " f".
                                int inter = mStr[mIndex].length() - mStr[j].length();
                                inter = inter / 2;
                                if (i >= inter && i - inter < mStr[j].length()) {
                                    mStr2[i][j] = String.valueOf(((mStr[j].charAt(i - inter))));
                                } else {
                                    mStr2[i][j] = " ";
                                }
                            } else {
                                if (i < mStr[j].length()) {
                                    mStr2[i][j] = String.valueOf(((mStr[j].charAt(i))));
                                } else {
                                    mStr2[i][j] = " ";
                                }
                            }
                        } else {
                            mStr2[i][j] = "\n";
                        }

                        break;
                }
            }
        }
        StringBuffer mBuffer=new StringBuffer();
        for (int i = 0; i < mStr[mIndex].length(); i++)
        {
            for (int j = 0; j < mStr.length + 1; j++)
            {
                mBuffer.append(mStr2[i][j]);
            }
        }
        // Drops the newline after the last row; the length check covers text that yields no rows.
        if (mBuffer.length()>0)
        mBuffer.deleteCharAt(mBuffer.length()-1);
        //转为全角模式
        try
        {
            mmyTextEdit.setText(textTools.ToSBC(mBuffer.toString()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The listener is told after the base dismiss, and the fragment is removed last so the
        // next popup can attach it again.
        super.dismiss();
        Logger.i("dismiss-----");
        if (addLayout[0]){
            mTextPopupDissListener.onAddSticker(textPopup.this);
        }else {
            mTextPopupDissListener.onRemoveLayout(textPopup.this);
        }
        if(fragmentText!=null){
            FragmentTransaction fragmentTransaction=context.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragmentText);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        Logger.i("--doAfterShow--好像是最后执行？？-");
        // Signals the listener that the popup has finished showing.
        mTextPopupDissListener.isLoadingOver();
    }
    public myTextEdit getAgainTextEdit() {
        return againTextEdit;
    }



}
