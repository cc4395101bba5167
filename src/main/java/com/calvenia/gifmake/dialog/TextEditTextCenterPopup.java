/*
 * Bottom popup for typing the text of a sticker and styling it before it is handed back to the
 * caller. onCreate wires an edit field, a four-tab segment control, three seek bars and a colour
 * picker. Each control restyles the edit field live and records the same choice in one
 * textbitmapbean. The tapped tab becomes selectedMode, which decides where the next picked colour
 * goes through applyColor and whether the font picker opens. A chosen font's name and path are
 * saved with DataSharedPrefer, and the confirm button puts the trimmed text into the bean and
 * passes it to the listener set through setOnclick.
 */
package com.calvenia.gifmake.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.strings.StringDecryptor;
import app.util.Logger;
import com.lannetro.fonttext.DataSharedPrefer;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.jaredrummler.android.colorpicker.ColorPickerInActivitySmall;
import com.lcl.bubbleseekbar.BubbleSeekBar;
import com.lxj.xpopup.core.BottomPopupView;
import com.syderia.stickerview.textbitmapbean;

public class TextEditTextCenterPopup extends BottomPopupView {

    /**
     * Built on the first tap of the font tab and reused on later taps, so its callback is attached
     * only once.
     */
    private FontSelectFragment fontSelectFragment;

    private ConfirmListener confirmListener;
    /**
     * Index of the last tapped tab: 0 text colour, 1 background colour, 2 shadow colour, 3 font.
     * It starts at 0, so a colour picked before any tab tap goes to the text.
     */
    private int selectedMode = 0;
    private EditText editText;
    private SegmentControl segmentControl;
    /**
     * Labels of the four tabs, in the same order as the selectedMode values.
     */
    String[] fontNames;
    /**
     * Collects the text and every style change made so far; it stays null until onCreate, so
     * applyColor and the listeners depend on onCreate having run.
     */
    textbitmapbean bitmapBean = null;

    /**
     * Returns the colour last picked in this popup, not a resource colour.
     */
    public int getColor() {
        return textColor;
    }

    /**
     * Starts at the first palette entry, the same value later passed to the picker as its starting
     * colour.
     */
    private int textColor = ColorPickerInActivitySmall.MATERIAL_COLORS[0];
    BubbleSeekBar shadowRadiusBar, shadowOffsetBar, alphaBar;

    /**
     * Sends the current colour where selectedMode points. Mode 1 reapplies the alpha bar's value
     * after the colour change so the chosen opacity holds, and mode 2 redraws the shadow with the
     * current radius and one offset for both x and y: radius 5.0 and offset 3.0 give
     * setShadowLayer(5, 3, 3, colour). Mode 3 matches no case and changes nothing.
     */
    public void applyColor() {
        switch (selectedMode) {
            case 0:
                bitmapBean.ettextcolor = getColor();
                editText.setTextColor(getColor());
                break;
            case 1:
                bitmapBean.etbgcolor = getColor();
                editText.setBackgroundColor(getColor());
                editText.getBackground().setAlpha(alphaBar.getProgress());
                break;
            case 2:
                bitmapBean.etshadowcolor = getColor();
                editText.setShadowLayer(shadowRadiusBar.getProgressFloat(), shadowOffsetBar.getProgressFloat(), shadowOffsetBar.getProgressFloat(), getColor());
                break;
        }
    }

    private Context context;

    /**
     * The context must be an AppCompatActivity for the font tab to work, because the font picker
     * is shown through that activity's support fragment manager.
     */
    public TextEditTextCenterPopup(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_edittext;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        fontNames = new String[]{getResources().getString(R.string.ttfs), getResources().getString(R.string.color), getResources().getString(R.string.tftbyy), getResources().getString(R.string.ziti)};
        bitmapBean = new textbitmapbean();

        Button tvConfirm;
        tvConfirm = (Button) findViewById(R.id.tv_add_diy_confirm);
        editText = (EditText) findViewById(R.id.et_input);
        editText.setTextColor(getColor());
        // Reads a saved font path, defaulting to empty. A non-empty path is loaded into the field,
        // and a file that cannot be loaded silently leaves the default typeface while the path
        // stays in the bean.
        bitmapBean.fontstyle = DataSharedPrefer.getString(context, StringDecryptor.decrypt("", ""), "");
        if (!bitmapBean.fontstyle.equals("")) {
            try {
                editText.setTypeface(Typeface.createFromFile(bitmapBean.fontstyle));
            } catch (Exception e) {

            }
        }
        // Records the starting colour in the bean so a sticker confirmed without any colour pick
        // still carries its text colour.
        bitmapBean.ettextcolor = getColor();
        tvConfirm.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // With no listener registered the button does nothing, not even the warning. With
                // one, text that is empty after trimming shows the et_rule toast and keeps the
                // popup open; otherwise the trimmed text, such as "hi" from "  hi ", goes into the
                // bean and the popup closes after the callback returns.
                if (confirmListener != null) {
                    if (!editText.getText().toString().trim().equals("")) {
                        bitmapBean.etText = editText.getText().toString().trim();
                        confirmListener.onConfirm(bitmapBean);
                        dismiss();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.et_rule), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        (findViewById(R.id.ll_close)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });

        // A finger lifted above the top of the scroll view counts as a tap outside the panel and
        // dismisses the popup; returning true consumes every touch that reaches this view,
        // including those below that line.
        this.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                int dialogTop = findViewById(R.id.scroll).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < dialogTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        segmentControl = (SegmentControl) findViewById(R.id.segment_control);
        segmentControl.setText(fontNames);
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
            @Override
            public void onSegmentClick(int index) {
                // The seek bars are looked up later in onCreate; this listener can still use them
                // because taps only arrive after onCreate has returned.
                selectedMode = index;
                // Mode 2 shows both shadow bars, mode 1 the alpha bar, and modes 0 and 3 hide all
                // three.
                if (selectedMode == 2) {
                    shadowRadiusBar.setVisibility(VISIBLE);
                    shadowOffsetBar.setVisibility(VISIBLE);
                    alphaBar.setVisibility(GONE);
                } else if (selectedMode == 1) {
                    alphaBar.setVisibility(VISIBLE);
                    shadowRadiusBar.setVisibility(GONE);
                    shadowOffsetBar.setVisibility(GONE);
                } else {
                    shadowRadiusBar.setVisibility(GONE);
                    shadowOffsetBar.setVisibility(GONE);
                    alphaBar.setVisibility(GONE);
                }
                if (selectedMode == 3) {
                    if (fontSelectFragment == null) {
                        final FragmentTransaction ft = ((AppCompatActivity) context)
                                .getSupportFragmentManager().beginTransaction();
                        Fragment prev = ((AppCompatActivity) context)
                                .getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
                        if (prev != null) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);

                        fontSelectFragment = FontSelectFragment.newInstance();
                        fontSelectFragment.setCallback(new FontSelectFragment.FontSelectCallback() {
                            @Override
                            public void onFontSelected(String font) {
                                // Picking a listed font clears the stored path, saves the font
                                // name with an empty path and shows the default typeface in the
                                // field before closing the picker.
                                bitmapBean.fontstyle = "";
                                DataSharedPrefer.saveString(context, StringDecryptor.decrypt("", ""), font);
                                DataSharedPrefer.saveString(context, StringDecryptor.decrypt("", ""), "");
                                editText.setTypeface(Typeface.DEFAULT);
                                fontSelectFragment.dismiss();
                            }

                            @Override
                            public void onFontAdded(String font, String fontPath) {
                                // An added font file is recorded by path in the bean and the
                                // preferences. If Typeface.createFromFile throws, the field falls
                                // back to the default typeface but the path stays recorded, and
                                // the picker closes in both branches.
                                bitmapBean.fontstyle = fontPath;
                                DataSharedPrefer.saveString(context, StringDecryptor.decrypt("", ""), font);
                                DataSharedPrefer.saveString(context, StringDecryptor.decrypt("", ""), fontPath);
                                try {
                                    Logger.logDebug(StringDecryptor.decrypt("", "") + font + StringDecryptor.decrypt("", "") + fontPath);
                                    editText.setTypeface(Typeface.createFromFile(fontPath));
                                    fontSelectFragment.dismiss();
                                } catch (Exception e) {
                                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                                    editText.setTypeface(Typeface.DEFAULT);
                                    fontSelectFragment.dismiss();
                                }
                            }
                        });
                    }
                    // Showing only when the fragment is not already added keeps repeated taps on
                    // the font tab from adding it twice.
                    if (!fontSelectFragment.isAdded()) {
                        fontSelectFragment.show(((AppCompatActivity) context)
                                .getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
                    }
                }
            }
        });
        // Alpha bar from 0 to 255 in 255 sections, one step per alpha value, starting fully opaque
        // at 255.
        alphaBar = (BubbleSeekBar) findViewById(R.id.alphaSeekBar);
        alphaBar.getConfigBuilder()
                .min(0)
                .max(255)
                .sectionCount(255)
                .trackColor(ContextCompat.getColor(context, com.just.agentweb.R.color.white))
                .secondTrackColor(ContextCompat.getColor(context, com.lcl.bubbleseekbar.R.color.orangeColor))
                .showSectionText()

                .showThumbText()
                .build();
        alphaBar.setProgress(255);

        // Shadow radius from 0 to 25 as a float, in 25 sections of 1.0 each.
        shadowRadiusBar = (BubbleSeekBar) findViewById(R.id.shadowSeekBar);
        shadowRadiusBar.getConfigBuilder()
                .min(0)
                .max(25)
                .floatType()
                .sectionCount(25)
                .trackColor(ContextCompat.getColor(context, com.just.agentweb.R.color.white))
                .secondTrackColor(ContextCompat.getColor(context, com.lcl.bubbleseekbar.R.color.orangeColor))
                .showSectionText()

                .showThumbText()
                .build();
        // Shadow offset from -50 to 50 as a float; 50 sections over the 100-unit range give steps
        // of 2.0, and the bar starts at -1.
        shadowOffsetBar = (BubbleSeekBar) findViewById(R.id.shadowOffsetSeekBar);
        shadowOffsetBar.getConfigBuilder()
                .min(-50)
                .max(50)
                .floatType()
                .sectionCount(10 * 5)

                .trackColor(ContextCompat.getColor(context, com.just.agentweb.R.color.white))
                .secondTrackColor(ContextCompat.getColor(context, com.lcl.bubbleseekbar.R.color.orangeColor))
                .showSectionText()

                .showThumbText()
                .build();
        shadowOffsetBar.setProgress(-1);

        // Listeners are attached after the initial setProgress calls, so those starting values are
        // not written into the bean or the field.
        shadowRadiusBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                Logger.logDebug(StringDecryptor.decrypt("", "") + progress + StringDecryptor.decrypt("", "") + progressFloat);
            }

            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                bitmapBean.etRadius = progressFloat;
                // The shadow colour stays null until a colour is picked in shadow mode or a shadow
                // bar moves, and then takes the current colour. Radius 4.0 with offset 3.0 casts a
                // blurred shadow 3 pixels right and 3 pixels down.
                if (bitmapBean.etshadowcolor == null)
                    bitmapBean.etshadowcolor = getColor();
                editText.setShadowLayer(progressFloat, shadowOffsetBar.getProgressFloat(), shadowOffsetBar.getProgressFloat(), bitmapBean.etshadowcolor);
            }
        });

        shadowOffsetBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                bitmapBean.etDxy = progressFloat;
                if (bitmapBean.etshadowcolor == null)
                    bitmapBean.etshadowcolor = getColor();
                // The same offset value serves as both dx and dy, so the shadow only moves along
                // the diagonal.
                editText.setShadowLayer(shadowRadiusBar.getProgressFloat(), progressFloat, progressFloat, bitmapBean.etshadowcolor);
            }
        });
        alphaBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {


            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                bitmapBean.etbgapal = progress;
                // With no background colour yet, the current colour is applied first so the field
                // has a colour background to fade. Progress 128 then gives about half opacity.
                if (bitmapBean.etbgcolor == null) {
                    bitmapBean.etbgcolor = getColor();
                    editText.setBackgroundColor(getColor());
                }
                editText.getBackground().setAlpha(progress);
            }

        });

        // Created last so that its callback, which calls applyColor, only runs once every bar
        // exists; each pick updates textColor and is routed by the current selectedMode.
        new ColorPickerInActivitySmall(context, this, new ColorPickerInActivitySmall.ColorSelectclick() {
            @Override
            public void ColorOnclick(int color) {
                textColor = color;
                Logger.logDebug(StringDecryptor.decrypt("", "") + textColor);
                applyColor();
            }
        }, ColorPickerInActivitySmall.MATERIAL_COLORS[0]);


    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }


    /**
     * 添加贴纸页面数据回传
     */
    public interface ConfirmListener {
        /**
         * Receives the bean holding the trimmed text and the style fields set so far.
         */
        void onConfirm(textbitmapbean text);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Registers the receiver of the confirmed bean, replacing any earlier one; until one is set
     * the confirm button does nothing.
     */
    public void setOnclick(ConfirmListener sureListener) {
        this.confirmListener = sureListener;
    }


}
