/*
 * A bottom popup panel that edits the text and styling of a BubbleTextView's text bitmap: text
 * color, background color and alpha, shadow color, radius and offset, and font. setBubbleTextView
 * must be called before the popup is created, because onCreate reads the view's textbitmapbean
 * into mtext and uses its nullable fields to set up the EditText and three seek bars. A segment
 * control chooses which property the shared color picker and seek bars act on, and every change is
 * written into mtext and previewed on the EditText. The confirm button renders mtext into a new
 * bitmap with TextBitmapBuilder, hands both to the view and dismisses.
 */
package com.calvenia.gifmake.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lannetro.fonttext.DataSharedPrefer;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.jaredrummler.android.colorpicker.ColorPickerInActivitySmall;
import com.lcl.bubbleseekbar.BubbleSeekBar;
import com.lxj.xpopup.core.BottomPopupView;
import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.textbitmapbean;
import app.strings.StringDecryptor;
import app.util.Logger;
import textimage.TextBitmapBuilder;

/**
 * Description: 设置文本下的面板
 */
public class TextEditTextCenterPopupEdit extends BottomPopupView {
    /**
     * sb_4 sets background alpha (0 to 255), mRadiusSeekBar sets shadow radius (0 to 25) and
     * mShadowOffsetSeekBar sets one value used for both shadow dx and dy (-50 to 50); all three
     * are found and configured in onCreate.
     */
    BubbleSeekBar sb_4 ,  mRadiusSeekBar ,  mShadowOffsetSeekBar;
    private SegmentControl segmentControl;
    String[] tabTitles;
    private FontSelectFragment fontFragment;

    /**
     * Index of the last clicked segment; it starts at 0, so picked colors go to the text color
     * until another segment is clicked.
     */
    private int selectedMode;

    private EditText et_1;
    private BubbleTextView textView;
     /**
      * The bean being edited, replaced in onCreate by the one returned from the text view; every
      * listener below writes its value into it, and the confirm button builds the bitmap from it.
      */
     textbitmapbean mtext=null;
    /**
     * Last color chosen in the picker; the picker callback overwrites it before calling
     * applyColor.
     */
    private int color = ColorPickerInActivitySmall.MATERIAL_COLORS[0];

    public int getColor() {
        return color;
    }

    private Context mcontext;

    public TextEditTextCenterPopupEdit(@NonNull Context context) {
        super(context);
        mcontext=context;
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_center2;
    }

    /**
     * Sends the current color to the property chosen by selectedMode, storing it in mtext and
     * previewing it on et_1; modes other than 0, 1 and 2 (the font tab) do nothing.
     */
    public void applyColor() {
        switch (selectedMode) {
            case 0:
               mtext.ettextcolor = getColor();
                et_1.setTextColor(getColor());
                break;
            case 1:
               mtext.etbgcolor= getColor();
                et_1.setBackgroundColor(getColor());
                // The alpha from sb_4 is applied again after the background color changes, so the
                // chosen transparency stays in the preview.
                et_1.getBackground().setAlpha(sb_4.getProgress());
                break;
            case 2:
                mtext.etshadowcolor = getColor();
                // The single offset value is used for both dx and dy, so the shadow always moves
                // diagonally.
                et_1.setShadowLayer(mRadiusSeekBar.getProgressFloat(), mShadowOffsetSeekBar.getProgressFloat(), mShadowOffsetSeekBar.getProgressFloat(), getColor());
                break;

        }
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // The order of these titles fixes the segment indices used everywhere else: 0 text color,
        // 1 background color, 2 shadow, 3 font.
        tabTitles = new String[]{getResources().getString(R.string.color),getResources().getString(R.string.bg_color),getResources().getString(R.string.shadow),getResources().getString(R.string.font)};

            ((Button)findViewById(R.id.btn)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is trimmed before checking, so whitespace-only input shows the
                    // reminder toast and keeps the popup open; otherwise the trimmed text, e.g. "
                    // hi " becoming "hi", is stored.
                    if(!et_1.getText().toString().trim().equals("")){
                      mtext.etText=(  et_1.getText().toString().trim());
                        TextBitmapBuilder texttoimage = new TextBitmapBuilder(
                                mcontext, mtext.etText,
                                mtext.fontstyle,
                                mtext.etsize,
                                mtext.ettextcolor, mtext.etbgcolor,
                                mtext.etbgapal, mtext.etshadowcolor, mtext.etDxy, mtext.etRadius);
                        // The view gets both the edited bean and the bitmap rendered from it, then
                        // is invalidated so it redraws before the popup closes.
                        textView.settextBitmapBean(mtext);
                        textView.setBitmap(texttoimage.createBitmap() );
                        textView.invalidate();

                        dismiss();
                    }else {
                        Toast.makeText(mcontext, getResources().getString(R.string.text_input_null_remind),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            findViewById(R.id.close).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dismiss();
                        }
                    });

            // dismiss when the touch is released above the panel
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ll_color's top edge, in the same coordinates as the touch, marks the upper
                    // edge of the panel; a release above it dismisses, and returning true consumes
                    // every touch.
                    int screenTop = findViewById(R.id.ll_color).getTop();
                    int y = (int) event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (y < screenTop) {
                                dismiss();
                            }
                            break;
                    }
                    return true;
                }
    });


    // init data
    mtext=  textView.gettextBitmapBean();

    // mtext was read from textView just above, so textView must already be set when onCreate runs.
    et_1 = (EditText) findViewById(R.id.text_view);

        et_1.setText(mtext.etText);


    // Each bean field is a nullable wrapper; null means the property was never set and the
    // EditText keeps its layout default.
    if (mtext.ettextcolor  != null) {
        et_1.setTextColor(mtext.ettextcolor);
    }
    if (mtext.etbgcolor != null) {
        et_1.setBackgroundColor(mtext.etbgcolor);
    }
    // Alpha is applied after the background color because it acts on the background drawable set
    // just above.
    if (mtext.etbgapal != null) {
        et_1.getBackground().setAlpha(mtext.etbgapal);
    }
    if (mtext.etRadius != null) {
        // The shadow is restored only when a radius is stored; a missing offset falls back to 0
        // and is used for both axes.
        float dxy = mtext.etDxy != null ? mtext.etDxy : 0;
        et_1.setShadowLayer(mtext.etRadius, dxy, dxy, mtext.etshadowcolor);
    }
    if (mtext.fontstyle  != null) {

        // createFromFile throws for a path it cannot load, and the preview then falls back to the
        // default typeface.
        try {
            Typeface typeface = Typeface.createFromFile(mtext.fontstyle);
            et_1.setTypeface(typeface);
        } catch (Exception ex) {
            et_1.setTypeface(Typeface.DEFAULT);
        }
    }

    segmentControl = findViewById(R.id.segment_control);
    segmentControl.setText(tabTitles);



    segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
        @Override
        public void onSegmentClick(int selectedSegment) {
            // Shows only the seek bars for the chosen mode: shadow shows radius and offset,
            // background shows alpha, and any other mode hides all three.
            selectedMode = selectedSegment;
            if(selectedMode==2){
                mRadiusSeekBar.setVisibility(View.VISIBLE);
                mShadowOffsetSeekBar.setVisibility(View.VISIBLE);
                sb_4.setVisibility(View.GONE);

            }else if(selectedMode==1)
            {
                sb_4.setVisibility(View.VISIBLE);
                mRadiusSeekBar.setVisibility(View.GONE);
                mShadowOffsetSeekBar.setVisibility(View.GONE);

            }else {
                mRadiusSeekBar.setVisibility(View.GONE);
                mShadowOffsetSeekBar.setVisibility(View.GONE);
                sb_4.setVisibility(View.GONE);
            }
            // The font fragment is created once and reused; later clicks on the font tab only show
            // it again.
            if (selectedMode == 3) {
                if (fontFragment == null) {
                    // Casting mcontext requires the popup to have been built with an
                    // AppCompatActivity.
                    FragmentTransaction transaction = ((AppCompatActivity) mcontext).getSupportFragmentManager().beginTransaction();
                    Fragment prev = ((AppCompatActivity) mcontext).getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
                    if (prev != null) {
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        transaction.remove(prev);
                    }
                    transaction.addToBackStack(null);

                    fontFragment = FontSelectFragment.newInstance();
                    fontFragment.setCallback(new FontSelectFragment.FontSelectCallback() {
                        @Override
                        public void onFontSelected(String fontName) {
                            // 用户选择了系统字体
                            mtext.fontstyle = "";
                            // A system font clears fontstyle in mtext and resets the preview to
                            // the default typeface, while the font name and an empty path are
                            // saved to shared preferences.
                            DataSharedPrefer.saveString(mcontext, StringDecryptor.decrypt("", ""), fontName);
                            DataSharedPrefer.saveString(mcontext, StringDecryptor.decrypt("", ""), "");
                            et_1.setTypeface(Typeface.DEFAULT);
                            fontFragment.dismiss();
                        }

                        @Override
                        public void onFontAdded(String fontName, String fontPath) {
                            // 用户添加了字体文件
                            mtext.fontstyle = fontPath;
                            // An added font stores its file path in mtext and preferences; if the
                            // file cannot be loaded, the preview uses the default typeface but
                            // mtext keeps the path, and both branches close the fragment.
                            DataSharedPrefer.saveString(mcontext, StringDecryptor.decrypt("", ""), fontName);
                            DataSharedPrefer.saveString(mcontext, StringDecryptor.decrypt("", ""), fontPath);
                            try {
                                Logger.logDebug(StringDecryptor.decrypt("", "") + fontName + StringDecryptor.decrypt("", "") + fontPath);
                                Typeface typeface = Typeface.createFromFile(fontPath);
                                et_1.setTypeface(typeface);
                                fontFragment.dismiss();
                            } catch (Exception e) {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                // 处理异常
                                et_1.setTypeface(Typeface.DEFAULT);
                                fontFragment.dismiss();
                            }
                        }
                    });
                }if (!fontFragment.isAdded()) {
                    // Showing only when not already added avoids adding the same fragment instance
                    // twice, which the fragment manager rejects.
                    fontFragment.show(((AppCompatActivity) mcontext).getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
                }
            }
        }
    });


// alpha
    sb_4 = (BubbleSeekBar) findViewById(R.id.seekBar);
        // Integer alpha bar from 0 to 255 with 255 sections, one per step; build() applies the
        // configuration to the bar.
        BubbleSeekBar.ConfigBuilder default_0_255=    sb_4.getConfigBuilder()
                .min(0)
                .max(255)
                .sectionCount(255)
                .trackColor(ContextCompat.getColor(mcontext, com.just.agentweb.R.color.white))
                .secondTrackColor(ContextCompat.getColor(mcontext, com.lcl.bubbleseekbar.R.color.orangeColor))
                .showSectionText()
                .showThumbText();
        default_0_255.build();
        // With no stored alpha the bar starts at 255, fully opaque.
        if ( mtext.etbgapal != null ) {
        sb_4.setProgress(mtext.etbgapal );
    }else {
        sb_4.setProgress(255);
    }
//shadow radius
    mRadiusSeekBar = findViewById(R.id.radiusSeekBar);
    // Float radius bar from 0 to 25 with 25 sections, one unit each; it keeps its default position
    // when no radius is stored.
    BubbleSeekBar.ConfigBuilder radusdefault= mRadiusSeekBar .getConfigBuilder()
            .min(0f)
            .max(25f)
            .floatType()
            .sectionCount(25)
            .trackColor(ContextCompat.getColor(mcontext, com.just.agentweb.R.color.white))
            .secondTrackColor(ContextCompat.getColor(mcontext, com.lcl.bubbleseekbar.R.color.orangeColor))
            .showSectionText()
            .showThumbText();
    radusdefault.build();
        if ( mtext.etRadius != null ) {
                mRadiusSeekBar.setProgress(mtext.etRadius );
            }


//shadow offset
    mShadowOffsetSeekBar = findViewById(R.id.shadowOffsetSeekBar);
    // Float offset bar from -50 to 50 with 50 sections, so each section spans 2 units.
    BubbleSeekBar.ConfigBuilder offsetdefault= mShadowOffsetSeekBar
            .getConfigBuilder()
            .min(-50f)
            .max(50f)
            .floatType()
            .sectionCount(50)
            .trackColor(ContextCompat.getColor(mcontext, com.just.agentweb.R.color.white))
            .secondTrackColor(ContextCompat.getColor(mcontext, com.lcl.bubbleseekbar.R.color.orangeColor))
            .showSectionText()
            .showThumbText();
    offsetdefault.build();
        if (mtext.etDxy != null) {
            mShadowOffsetSeekBar.setProgress(mtext.etDxy);
        }

        // Radius drags write into mtext and, if no shadow color was chosen yet, take the current
        // picker color so the shadow is visible; the offset bar's value supplies both dx and dy.
        mRadiusSeekBar  .setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {

                mtext.etRadius=progressFloat;
                if (  mtext.etshadowcolor == null ){
                    mtext.etshadowcolor=   getColor(); ;
                }
                et_1.setShadowLayer(progressFloat, mShadowOffsetSeekBar.getProgressFloat(), mShadowOffsetSeekBar.getProgressFloat(), mtext.etshadowcolor);
            }
            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
            }
        });


        // Mirrors the radius listener: the offset is stored, a missing shadow color takes the
        // picker color, and the radius comes from the other bar.
        mShadowOffsetSeekBar   .setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {

            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                mtext.etDxy=progressFloat;
                if ( mtext.etshadowcolor == null ){
                    mtext.etshadowcolor= getColor();     }
                et_1.setShadowLayer(mRadiusSeekBar.getProgressFloat(), progressFloat, progressFloat, mtext.etshadowcolor);
            }
        });



        // The integer progress, from 0 to 255, is stored as the background alpha and applied to
        // the EditText's background drawable.
        sb_4   .setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                mtext.etbgapal=(progress);
                et_1.getBackground().setAlpha(progress);
            }
        });

        // The color picker is attached to this popup; each pick stores the color and then calls
        // applyColor, which uses the tab currently selected.
        new ColorPickerInActivitySmall(mcontext , this,  new  ColorPickerInActivitySmall.ColorSelectclick(){
            @Override
            public void ColorOnclick(int color) {
                TextEditTextCenterPopupEdit.this.color = color;
                applyColor();
            }
        },  ColorPickerInActivitySmall.MATERIAL_COLORS[0] );




    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Must be called before the popup is shown, because onCreate reads this view's bean.
     */
    public void setBubbleTextView(BubbleTextView bubbleTextView) {
        textView = bubbleTextView;
    }
}
