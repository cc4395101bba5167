/*
 * Builds a text background editor that pairs a color with an optional drawable and reports them
 * through openbg(color, drawable), or through closebg to remove the background. Two fields hold
 * the shared state. initColor is updated by the ColorSeekBar_Baohe bar, the inline
 * ColorPickerInActivitySmall palette and the ColorPickerDialog. default_drawable is set by tapping
 * a grid item. Each source sends its new value together with the other field's last value, so a
 * color change keeps the chosen drawable and a drawable tap keeps the last color.
 */
package com.lannetro.fonttext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.colorselect.ColorSeekBar_Baohe;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorPickerInActivitySmall;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class textFragmentBitSix extends textbaseFragment {
    Context context;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.text_fragment_text_six, container, false);
        return rootView;
    }

    String Index;
    public textFragmentBitSix() {
    }

    /**
     * Index lives only in this field and not in the arguments, so an instance re-created through
     * the empty constructor has Index null.
     */
    public textFragmentBitSix(String index) {
        this.Index = index;
    }

    View rootView;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        //初始化色相条
        init_one();
        //初始化颜色
        init_two();
        //初始化背景列表
        init_three();
        //初始化清除
        init_zezo();
    }
    ColorSeekBar_Baohe mColorSeekBar;
    private void init_one() {
        //色相条形进度条
        mColorSeekBar = (ColorSeekBar_Baohe) rootView.findViewById(R.id.mcolorpickerSeekBar);
        ImageButton colorpickerRecovery = rootView.findViewById(R.id.colorpickerRecovery);
        mColorSeekBar.setShowBaoheBar(true);
        mColorSeekBar.setShowThumb(true);
        mColorSeekBar.setShowColorBar(true);
        mColorSeekBar.setThumbHeight(30);
        //初始化色相、饱和度、亮度、透明度
        mColorSeekBar.initBarPositions(100, 4, 255, false);
        //监听颜色
        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar_Baohe.TextStyleListener() {
            @Override
            public void onColorChangeListener(int baohe, int liangdu, int color) {
                // The color is stored only when a callback is set. With no callback the choice is
                // dropped, and later sends still use the old initColor.
                if (getTextCallBackInterface() != null) {
                    initColor = color;
                    getTextCallBackInterface().openbg(color,default_drawable);
                }
            }

        });
        colorpickerRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColorSeekBar.resetBarPositions(100, 4, 255);
            }
        });
    }

    /**
     * 0 means no drawable has been chosen; init_three and the clear button both set it back to 0.
     */
    int default_drawable = 0;

    private void init_three() {
        // This is reset on every view creation, so a re-created view forgets the earlier drawable
        // while initColor keeps its value.
        default_drawable = 0;
        RecyclerView bgcolorRecycleView = rootView.findViewById(R.id.bgcolorRecycleView);
        // The grid has four columns, so the 44 entries below fill 11 rows.
        bgcolorRecycleView.setLayoutManager(new GridLayoutManager(context,4));
        ArrayList<bgbitBean> list = new ArrayList<>();
        list.add(new bgbitBean(R.drawable.textbg_001));
        list.add(new bgbitBean(R.drawable.textbg_002));
        list.add(new bgbitBean(R.drawable.textbg_003));
        list.add(new bgbitBean(R.drawable.textbg_004));
        list.add(new bgbitBean(R.drawable.textbg_005));
        list.add(new bgbitBean(R.drawable.textbg_006));
        list.add(new bgbitBean(R.drawable.textbg_007));
        list.add(new bgbitBean(R.drawable.textbg_009));
        list.add(new bgbitBean(R.drawable.textbg_013));
        list.add(new bgbitBean(R.drawable.textbg_014));
        list.add(new bgbitBean(R.drawable.textbg_015));
        list.add(new bgbitBean(R.drawable.textbg_017));
        list.add(new bgbitBean(R.drawable.textbg_019));
        list.add(new bgbitBean(R.drawable.textbg_020));
        list.add(new bgbitBean(R.drawable.textbg_024));
        list.add(new bgbitBean(R.drawable.textbg_025));
        list.add(new bgbitBean(R.drawable.textbg_026));
        list.add(new bgbitBean(R.drawable.textbg_028));
        list.add(new bgbitBean(R.drawable.textbg_030));
        list.add(new bgbitBean(R.drawable.textbg_031));
        list.add(new bgbitBean(R.drawable.textbg_035));
        list.add(new bgbitBean(R.drawable.textbg_041));
        // The second half repeats the first 22 resources as their _reverse variants, in the same
        // order.
        list.add(new bgbitBean(R.drawable.textbg_001_reverse));
        list.add(new bgbitBean(R.drawable.textbg_002_reverse));
        list.add(new bgbitBean(R.drawable.textbg_003_reverse));
        list.add(new bgbitBean(R.drawable.textbg_004_reverse));
        list.add(new bgbitBean(R.drawable.textbg_005_reverse));
        list.add(new bgbitBean(R.drawable.textbg_006_reverse));
        list.add(new bgbitBean(R.drawable.textbg_007_reverse));
        list.add(new bgbitBean(R.drawable.textbg_009_reverse));
        list.add(new bgbitBean(R.drawable.textbg_013_reverse));
        list.add(new bgbitBean(R.drawable.textbg_014_reverse));
        list.add(new bgbitBean(R.drawable.textbg_015_reverse));
        list.add(new bgbitBean(R.drawable.textbg_017_reverse));
        list.add(new bgbitBean(R.drawable.textbg_019_reverse));
        list.add(new bgbitBean(R.drawable.textbg_020_reverse));
        list.add(new bgbitBean(R.drawable.textbg_024_reverse));
        list.add(new bgbitBean(R.drawable.textbg_025_reverse));
        list.add(new bgbitBean(R.drawable.textbg_026_reverse));
        list.add(new bgbitBean(R.drawable.textbg_028_reverse));
        list.add(new bgbitBean(R.drawable.textbg_030_reverse));
        list.add(new bgbitBean(R.drawable.textbg_031_reverse));
        list.add(new bgbitBean(R.drawable.textbg_035_reverse));
        list.add(new bgbitBean(R.drawable.textbg_041_reverse));
        CommonAdapter<bgbitBean> adapter = new CommonAdapter<bgbitBean>(context, R.layout.text_bg_bit_item, list) {
            @Override
            protected void convert(ViewHolder h, bgbitBean item, int position) {
                ImageView textbgimg = h.getConvertView().findViewById(R.id.textbgimg);
                textbgimg.setImageResource(item.nowbit);
                h.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getTextCallBackInterface() != null) {
                            // The drawable is stored before sending, so later color changes from
                            // any source send it again.
                            default_drawable = item.nowbit;
                            getTextCallBackInterface().openbg(initColor,default_drawable);
                        }
                    }
                });
            }
        };
        bgcolorRecycleView.setAdapter(adapter);
    }
    /**
     * Field initializers run at construction, so this first palette color is set before init_two
     * reads it.
     */
    int initColor = ColorPickerInActivitySmall.MATERIAL_COLORS[0];
    private void init_two() {
        // The initColor passed last is the palette's starting color, and its views are looked up
        // under rootView.
        new ColorPickerInActivitySmall(getContext(), rootView, new ColorPickerInActivitySmall.ColorSelectclick() {
            @Override
            public void ColorOnclick(int color) {
                if (getTextCallBackInterface() != null) {
                    initColor = color;
                    getTextCallBackInterface().openbg(color,default_drawable);
                }
            }
        }, initColor);
        rootView.findViewById(R.id.btselectcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is created on each tap, so the dialog opens at the latest initColor,
                // with presets off and the alpha slider shown.
                ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder().setDialogType(0)//样式
                        .setAllowPresets(false).setDialogId(0)//哪个id
                        .setColor(initColor)//初始化值
                        .setShowAlphaSlider(true);
                ColorPickerDialog dialog = builder.create();
                dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override

                    public void onColorSelected(int dialogId, int color) {
                        if (getTextCallBackInterface() != null) {
                            initColor = color;
                            getTextCallBackInterface().openbg(initColor,default_drawable);
                        }
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                });
                // The tag names this dialog in the activity's fragment manager.
                dialog.show(getActivity().getFragmentManager(), "colorSha6-picker-dialog");
            }
        });
    }

    private void init_zezo() {
        // Clearing resets only the drawable and keeps initColor, so the next color pick sends
        // openbg(color, 0). Nothing changes when no callback is set.
        rootView.findViewById(R.id.clearRecovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTextCallBackInterface() != null) {
                    default_drawable = 0;
                    getTextCallBackInterface().closebg();
                }
            }
        });
    }
}
