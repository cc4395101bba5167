/*
 * Builds an inline colour picker inside an existing view: a single-row GridView of preset swatches
 * backed by ColorPaletteAdapter, and a LinearLayout row of twelve lighter-to-darker shades of the
 * last picked preset. Construction stores the arguments, then initColorPick looks up both views,
 * builds the preset list (the chosen palette, with the initial colour prepended when absent) and
 * attaches the adapter. Picking a preset records it in colorSha and SelectColor, rebuilds the
 * shade row and reports the colour through ColorSelectclick. Picking a shade clears the preset
 * check and reports the shade instead. setFirstSelectColor and setAdapterNoselected reset the
 * selection later, using the views and adapter the constructor set up.
 */
package com.jaredrummler.android.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import java.util.Arrays;

/**
 * Picker state is shared by the grid listener, the shade listeners and the public setters, and
 * colorSha and SelectColor are written from all three.
 */
public class ColorPickerInActivityImg {
    private int dialogId = 0;
    /**
     * When false, the adapter starts with selectedPosition -1, so no preset shows a check at
     * first.
     */
    boolean isCheckColor = true;
    /**
     * <font color="#007777">是否有透明色</font> <br>
     * true:有
     */
    boolean haveToumingColor = true;

    LinearLayout shadesLayout;
    GridView gridView;
    View mMenuView;
    Context context;
    /**
     * Base colour for the shades and the colour loadPresets makes sure is in the grid. The default
     * -1 is the same int as opaque white 0xffffffff, so with no initial value the white preset is
     * the one matched.
     */
    int colorSha = -1;//选择的颜色

    /**
     * Transparent 0x00000000 comes first and a light grey second. ViewHolder.setColorFilter
     * compares against index 1 to give that grey a black check.
     */
    public static final int[] MATERIAL_COLORS_YESTRAN = new int[]{
            0x00000000,
            0xffe9e9e9,
            0xff000000,
            0xffffffff,
            0xffFFC107,
            0xffF44336,
            0xffE91E63,
            0xffFF2C93,
            0xff9C27B0,
            0xff673AB7,
            0xff3F51B5,
            0xff2196F3,
            0xff03A9F4,
            0xff00BCD4,
            0xff009688,
            0xff4CAF50,
            0xff8BC34A,
            0xffCDDC39,
            0xffFFEB3B,
            0xFFFF9800,
            0xff795548,
            0xff607D8B,
            0xff9E9E9E,
    };
    // 没有透明色
    public static final int[] MATERIAL_COLORS_NOTRAN = new int[]{
            0xff000000,
            0xffffffff,
            0xffFFC107,
            0xffF44336,
            0xffE91E63,
            0xffFF2C93,
            0xff9C27B0,
            0xff673AB7,
            0xff3F51B5,
            0xff2196F3,
            0xff03A9F4,
            0xff00BCD4,
            0xff009688,
            0xff4CAF50,
            0xff8BC34A,
            0xffCDDC39,
            0xffFFEB3B,
            0xFFFF9800,
            0xff795548,
            0xff607D8B,
            0xff9E9E9E,
    };
    /**
     * Shade clicks call selectNone on this adapter, so after a click a preset check and a shade
     * check are not shown together.
     */
    ColorPaletteAdapter adapter;
    /**
     * Alpha at or below this value, out of 255, counts as mostly see-through. Such swatches get a
     * black check, and grid swatches also get a border in their own opaque RGB.
     */
    static final int ALPHA_THRESHOLD = 165;// 设置勾的颜色
    private ColorSelectclick myitemonclick;
    /**
     * Last colour handed to the listener and returned by getSelectColor. Unlike colorSha, it is
     * also set to 0 for a transparent pick or a 0 initial value.
     */
    private int SelectColor;
    /**
     * Grid colours: the chosen palette, with colorSha at index 0 when the palette lacks it.
     */
    private int[] presets;

    public ColorPickerInActivityImg(boolean isCheckColor, Context context, View contentView, ColorSelectclick listener, @Nullable Integer initialValue) {
        // init must run first, because initColorPick reads context, mMenuView and colorSha.
        init(isCheckColor, context, contentView, listener, initialValue);
        initColorPick();
    }

    /**
     * 设置是否有透明的色
     *
     * @param isCheckColor
     * @param context
     * @param contentView
     * @param listener
     * @param initialValue
     * @param haveToumingColor 是否有透明色
     */
    public ColorPickerInActivityImg(boolean isCheckColor, Context context, View contentView, ColorSelectclick listener, @Nullable Integer initialValue, boolean haveToumingColor) {
        init(isCheckColor, context, contentView, listener, initialValue);
        // Set after init but before initColorPick, because loadPresets calls MATERIAL_COLORS(),
        // which reads this flag.
        this.haveToumingColor = haveToumingColor;
        initColorPick();
    }

    private void init(boolean isCheckColor, Context context, View contentView, ColorSelectclick listener, @Nullable Integer initialValue) {
        this.context = context;
        this.mMenuView = contentView;
        this.myitemonclick = listener;
        // A null or 0 initial value leaves colorSha at its -1 default, so no transparent colour is
        // prepended to the grid.
        if (initialValue == null || initialValue == 0) {
        } else {
            this.colorSha = initialValue;
        }
        // SelectColor takes any non-null value, including 0, so getSelectColor can report
        // transparent before any click.
        if (initialValue != null) {
            this.SelectColor = initialValue;
        }
        this.isCheckColor = isCheckColor;
    }


    /* package */ void createColorShades(@ColorInt int color) {
        // After the first build the row always holds twelve children, so shades[i] lines up with
        // child i in the reuse branch below.
        final int[] shades = getColorShades(color);
        // 判断是不是第一次进来的
        if (shadesLayout.getChildCount() == 0) {
            int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.cpv_item_horizontal_padding_small);
            // 进来进这些
            for (int shade : shades) {
                View shadeItem = View.inflate(context, R.layout.cpv_color_item_circle_sal, null);
                final ColorPanelView colorPanelView = (ColorPanelView) shadeItem.findViewById(R.id.cpv_color_panel_view);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) colorPanelView.getLayoutParams();
                params.leftMargin = horizontalPadding;
                params.rightMargin = horizontalPadding;
                colorPanelView.setLayoutParams(params);

                final int finalShade = shade;
                colorPanelView.setColor(shade);
                shadesLayout.addView(shadeItem);
                // Applies the colour again from the view's message queue, after the item has been
                // added to the row.
                colorPanelView.post(new Runnable() {
                    @Override
                    public void run() {
                        colorPanelView.setColor(finalShade);
                    }
                });

                colorPanelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.v("logg", "下面的颜色==" + colorSha);
                        // The log above prints the previous colour. From here on, colorSha holds
                        // the clicked shade.
                        colorSha = colorPanelView.getColor();
                        SelectColor = colorSha;
                        adapter.selectNone();
                        // Walks every shade item. The clicked one gets the small check and a true
                        // tag, and the others lose the check and get a false tag.
                        for (int i = 0; i < shadesLayout.getChildCount(); i++) {
                            FrameLayout container = (FrameLayout) shadesLayout.getChildAt(i);
                            ColorPanelView color = (ColorPanelView) container.findViewById(R.id.cpv_color_panel_view);
                            ImageView check = (ImageView) container.findViewById(R.id.cpv_color_image_view);
                            // 在下面给图片设置颜色值
                            check.setImageResource(color == v ? R.drawable.cpv_preset_checked_small : 0);
                            // A black filter applies when this item is the clicked one with
                            // luminance of at least 0.65, or when its alpha is at most
                            // ALPHA_THRESHOLD. Otherwise the filter is cleared.
                            if (color == v && ColorUtils.calculateLuminance(color.getColor()) >= 0.65 || Color.alpha(color.getColor()) <= ALPHA_THRESHOLD) {
                                check.setColorFilter(Color.BLACK,
                                        PorterDuff.Mode.SRC_IN);
                            } else {
                                check.setColorFilter(null);
                            }
                            color.setTag(Boolean.valueOf(color == v));
                        }
                        // The loop above tagged the clicked view true, so the listener hears about
                        // the shade here.
                        if (v.getTag() instanceof Boolean) {
                            if ((Boolean) v.getTag()) {
                                if (myitemonclick != null) {
                                    Log.v("logg", "下面的颜色点击返回==" + colorSha);
                                    myitemonclick.ColorOnclick(colorSha);
                                }
                            }
                        }
                    }
                });

                colorPanelView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press shows the colour hint instead of selecting. Returning true
                        // consumes the event, so no click follows.
                        colorPanelView.showHint();
                        return true;
                    }
                });
            }
        } else {

            // Reuse branch: recolours each child with the new base colour's shade and drops any
            // check left from an earlier pick.
            for (int i = 0; i < shadesLayout.getChildCount(); i++) {
                FrameLayout container = (FrameLayout) shadesLayout.getChildAt(i);
                final ColorPanelView colorPanelView = (ColorPanelView) container.findViewById(R.id.cpv_color_panel_view);
                ImageView check = (ImageView) container.findViewById(R.id.cpv_color_image_view);
                colorPanelView.setColor(shades[i]);
                colorPanelView.setTag(false);
                check.setImageDrawable(null);
                check.setColorFilter(null);

                // Replaces the listener set on the first build, so from the second base colour on,
                // shade clicks go through this handler.
                colorPanelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SelectColor = ((ColorPanelView) v).getColor();
                        // Clears the check and filter of every shade before marking the clicked
                        // one.
                        for (int j = 0; j < shadesLayout.getChildCount(); j++) {
                            FrameLayout container2 = (FrameLayout) shadesLayout.getChildAt(j);
                            final ImageView check = (ImageView) container2.findViewById(R.id.cpv_color_image_view);
                            check.setImageDrawable(null);
                            check.setColorFilter(null);
                        }

                        // check here is the one captured from the outer loop, which belongs to the
                        // item whose panel was clicked. Shades with luminance of at least 0.65 get
                        // a black check.
                        if (ColorUtils.calculateLuminance(SelectColor) >= 0.65) {
                            check.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                        } else {
                            Log.i("logg", "---不设置勾选为黑色---");
                            check.setColorFilter(null);
                        }
                        check.setImageResource(R.drawable.cpv_preset_checked_small);
                        if (myitemonclick != null) myitemonclick.ColorOnclick(SelectColor);
                        // Runs after the callback, so the listener has already seen the shade when
                        // the grid loses its check.
                        adapter.selectNone();

                    }
                });
            }
        }
    }

    /**
     * 生成由浅到深的12个色阶
     *
     * @param color
     * @return
     */
    private int[] getColorShades(@ColorInt int color) {
        // Positive percents blend toward white and negative ones toward black. Index 0 is 90% of
        // the way to white and index 11 is 77.5% of the way to black.
        final int sc0 = shadeColor(color, 0.9);
        int sc1 = shadeColor(color, 0.7);
        int sc2 = shadeColor(color, 0.5);
        int sc3 = shadeColor(color, 0.333);
        int sc4 = shadeColor(color, 0.166);
        int sc5 = shadeColor(color, -0.125);
        int sc6 = shadeColor(color, -0.25);
        int sc7 = shadeColor(color, -0.375);
        int sc8 = shadeColor(color, -0.5);
        int sc9 = shadeColor(color, -0.675);
        int sc10 = shadeColor(color, -0.7);
        int sc11 = shadeColor(color, -0.775);
        return new int[]{sc0, sc1, sc2, sc3, sc4, sc5, sc6, sc7, sc8, sc9, sc10, sc11};
    }


    private int shadeColor(@ColorInt int color, double percent) {
        // Formats the low 24 bits as six hex digits and parses them back, which gives the RGB part
        // with alpha dropped.
        long f = Long.parseLong(String.format("#%06X", 0xFFFFFF & color).substring(1), 16);
        // t is the target channel value: 255 (white) for a positive percent, 0 (black) for a
        // negative one. p is the blend fraction.
        double t = percent < 0 ? 0 : 255;
        double p = percent < 0 ? percent * -1 : percent;
        long R = f >> 16;
        long G = f >> 8 & 0x00FF;
        long B = f & 0x0000FF;
        // Moves each channel p of the way toward t. For 0xFF808080 and 0.5, R = 128 +
        // round((255-128)*0.5) = 128 + 64 = 192, giving 0xC0C0C0. With -0.5, R = 128 + round(-64)
        // = 64. The leading 0x1000000 sits above the 24 RGB bits and is masked off below.
        long newColor = 0x1000000 + (Math.round((t - R) * p) + R) * 0x10000 + (Math.round((t - G) * p) + G) * 0x100 + (Math.round((t - B) * p) + B);
        // Keeps the input alpha, so a translucent base gives equally translucent shades; shading 0
        // gives only transparent results.
        return Color.argb(Color.alpha(color), (int) ((newColor >> 16) & 0xFF), (int) ((newColor >> 8) & 0xFF), (int) (newColor & 0xFF));
    }

    /**
     * Callback for each colour the user picks, from either the preset grid or the shade row.
     */
    public interface ColorSelectclick {
        void ColorOnclick(int sa);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating, which rounds half up for positive values. For example, 30 dp
        // at density 2.75 gives 82.5 + 0.5 = 83 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void initColorPick() {
        // mMenuView must contain views with the ids shades_layout and gridView, and the casts
        // expect a LinearLayout and a GridView.
        shadesLayout = (LinearLayout) mMenuView.findViewById(R.id.shades_layout);
        gridView = (GridView) mMenuView.findViewById(R.id.gridView);
        loadPresets();// 颜色赋值给adapter
        // The initial checked position is where colorSha sits in presets, or -1 when isCheckColor
        // is false.
        adapter = new ColorPaletteAdapter(new ColorPaletteAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // adapter item 的点击
                colorSha = color;
                SelectColor = color;
                // Shades are rebuilt even for a transparent pick, and the row is then hidden
                // below.
                createColorShades(colorSha);
                Log.i("logg", "adapter--item--点击");
                if (null != myitemonclick) {
                    myitemonclick.ColorOnclick(SelectColor);
                }
                // A transparent pick (0) hides the shade row, because all of its shades keep alpha
                // 0.
                if (colorSha == 0) {
                    shadesLayout.setVisibility(View.GONE);
                } else {
                    shadesLayout.setVisibility(View.VISIBLE);
                }

            }
        }, presets, isCheckColor ? getSelectedItemPosition() : -1, ColorShape.CIRCLE);
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // Each preset gets a 30 dp cell and there is one column per preset, so all swatches sit in
        // a single row.
        layoutParams.width = dip2px(context, 30) * presets.length;
        gridView.setLayoutParams(layoutParams);
        gridView.setNumColumns(presets.length);
        gridView.setAdapter(adapter);
    }

    private void loadPresets() {
        presets = MATERIAL_COLORS();
        // Copies the static palette, so after loadPresets the presets array is not the shared
        // constant even when unshiftIfNotExists returns its input.
        presets = Arrays.copyOf(presets, presets.length);
        // Example: an initial 0xFF123456 missing from the 23-entry transparent palette gives 24
        // entries, with it at index 0.
        presets = unshiftIfNotExists(presets, colorSha);// 填充选中的颜色
    }

    private int getSelectedItemPosition() {
        // Linear search for the first match. loadPresets has already put colorSha in presets, so a
        // match is found.
        for (int i = 0; i < presets.length; i++) {
            if (presets[i] == colorSha) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Chooses the palette by haveToumingColor. The returned array is the static constant itself.
     */
    public int[] MATERIAL_COLORS() {
        if (haveToumingColor) {
            return MATERIAL_COLORS_YESTRAN;
        } else {
            return MATERIAL_COLORS_NOTRAN;
        }
    }

    /**
     * Binds preset colours to grid cells and tracks the checked position. A cell click updates
     * selectedPosition, refreshes the grid and forwards the colour to the listener.
     */
    static class ColorPaletteAdapter extends BaseAdapter {

        final OnColorSelectedListener listener;
        @ColorShape
        int colorShape;
        int[] colors;
        /**
         * -1 means no cell is checked.
         */
        int selectedPosition;

        ColorPaletteAdapter(OnColorSelectedListener listener, int[] colors, int selectedPosition, @ColorShape int colorShape) {
            this.listener = listener;
            this.colors = colors;
            this.selectedPosition = selectedPosition;
            this.colorShape = colorShape;
        }

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int i) {
            return colors[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Holder reuse: a new cell stores its ViewHolder as the view tag, and a recycled
            // convertView gives it back.
            if (convertView == null) {
                holder = new ViewHolder(parent.getContext());
                view = holder.view;
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // setup runs on every bind, so a recycled cell is fully reset for its new position.
            holder.setup(position);
            return view;
        }

        interface OnColorSelectedListener {
            void onColorSelected(int color);
        }

        private final class ViewHolder {

            ColorPanelView colorPanelView;
            ImageView imageView;
            View view;
            int originalBorderColor;

            ViewHolder(Context context) {
                //为gridview布局加载背景颜色
                view = View.inflate(context, R.layout.cpv_color_item_circle_sal, null);
                colorPanelView = (ColorPanelView) view.findViewById(R.id.cpv_color_panel_view);
                imageView = (ImageView) view.findViewById(R.id.cpv_color_image_view);
                //gridview布局加载背景颜色ok
                originalBorderColor = colorPanelView.getBorderColor();
                view.setTag(this);
            }

            private void setColorFilter(int position) {
                // Light colors, with a luminance of at least 0.65, get a black check here.
                if (position == selectedPosition && ColorUtils.calculateLuminance(colors[position]) >= 0.65) {
                    // 有设置勾选颜色
                    imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                } else if (colors[position] == MATERIAL_COLORS_YESTRAN[1]) {
                    // The light grey second palette entry gets a black filter whether or not it is
                    // selected. The check image itself only shows on the selected cell.
                    imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                } else {

                    imageView.setColorFilter(null);

                }
            }

            private void setOnClickListener(final int position) {
                // Listeners are set again on each bind, since a recycled cell may now show another
                // position.
                colorPanelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only a change of position triggers a full grid refresh. A repeated click
                        // on the checked cell still reports its colour.
                        if (selectedPosition != position) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                        }
                        listener.onColorSelected(colors[position]);
                    }
                });
                // 此处为长按时，显示颜色值
                colorPanelView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        colorPanelView.showHint();
                        return true;
                    }
                });
            }

            void setup(int position) {
                int color = colors[position];
                int alpha = Color.alpha(color);// 获取透明度
                colorPanelView.setColor(color);
                imageView.setImageResource(selectedPosition == position ? R.drawable.cpv_preset_checked_small : 0);
                // Translucent colors at or below ALPHA_THRESHOLD get an opaque border in their own
                // RGB and a black check. Those above it keep the original border and get a white
                // check. Opaque colors keep the original border and are handled by setColorFilter.
                if (alpha != 255) {
                    if (alpha <= ALPHA_THRESHOLD) {
                        colorPanelView.setBorderColor(color | 0xff000000);
                        imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    } else {
                        colorPanelView.setBorderColor(originalBorderColor);
                        imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    colorPanelView.setBorderColor(originalBorderColor);
                    setColorFilter(position);
                }
                setOnClickListener(position);
            }

        }

        /**
         * Returns -1 after selectNone.
         */
        public int getselectPosition() {
            return selectedPosition;
        }

        public void selectNone() {
            selectedPosition = -1;//选中的颜色
            notifyDataSetChanged();
        }

        /**
         * Does not refresh the grid. setFirstSelectColor calls notifyDataSetChanged after
         * adjusting the layout.
         */
        public void setColors(int[] presets, int selectedPositions) {
            this.colors = presets;
            this.selectedPosition = selectedPositions;
        }
    }

    // 获取gridView item选中的位置
    public int getAdapterselected() {
        // Returns -1 after a shade click, because that calls selectNone.
        return adapter.getselectPosition();
    }

    public void setOnclick(ColorSelectclick myitemonclick) {
        // Replaces the listener for all later picks, in both the grid and the shade row.
        this.myitemonclick = myitemonclick;
    }

    public int getSelectColor() {
        return SelectColor;
    }

    /**
     * 对应下面的adapter颜色
     *
     * @param firstcolor
     */
    public void setFirstSelectColor(int firstcolor) {
        // A 0 (transparent) argument leaves colorSha as it was, but SelectColor still becomes 0.
        if (firstcolor != 0) {
            colorSha = firstcolor;
        }
        this.SelectColor = firstcolor;
        int[] colorsps = MATERIAL_COLORS();
        // No copy is made here. presets becomes the palette constant itself when it already holds
        // firstcolor, or otherwise a new array with firstcolor at index 0.
        presets = unshiftIfNotExists(colorsps, firstcolor);

        // unshiftIfNotExists makes sure firstcolor is present, so the loop always finds its index.
        int n = 0;
        for (int i = 0; i < presets.length; i++) {
            if (presets[i] == firstcolor) {
                n = i;
                break;
            }
        }
        adapter.setColors(presets, n);

        // 显示宽度与颜色数量不一致时，重新设置显示宽度
        if (gridView.getLayoutParams().width != dip2px(context, 30) * presets.length) {
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.width = dip2px(context, 30) * presets.length;
            gridView.setLayoutParams(layoutParams);
            gridView.setNumColumns(presets.length);
        }
        adapter.notifyDataSetChanged();
        // The shade row stays hidden until a preset is picked again, and its children are kept for
        // reuse.
        shadesLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the same array when firstcolor is already present. Otherwise it returns a new array
     * one longer, with firstcolor at index 0 and the old colours shifted right by one.
     */
    private int[] unshiftIfNotExists(int[] colors, int firstcolor) {
        boolean isArrayContains = false;
        for (int i : colors) {
            if (i == firstcolor) {
                isArrayContains = true;
                break;
            }
        }
        if (isArrayContains == false) {
            int[] temp = new int[colors.length + 1];
            temp[0] = firstcolor;
            System.arraycopy(colors, 0, temp, 1, temp.length - 1);
            return temp;
        }
        return colors;
    }

    /**
     * Same presence check as unshiftIfNotExists, but a missing colour goes at the last index and
     * the old colours keep their positions.
     */
    private int[] pushIfNotExists(int[] colors, int firstcolor) {
        boolean isArrayContains = false;
        for (int i : colors) {
            if (i == firstcolor) {
                isArrayContains = true;
                break;
            }
        }
        if (isArrayContains == false) {
            int[] temp = new int[colors.length + 1];
            temp[temp.length - 1] = firstcolor;
            System.arraycopy(colors, 0, temp, 0, temp.length - 1);
            return temp;
        }
        return colors;
    }


    public void setAdapterNoselected() {
        // Clears the grid check and hides the shades, leaving colorSha and SelectColor unchanged.
        this.adapter.selectNone();
        this.shadesLayout.setVisibility(View.GONE);
    }
}
