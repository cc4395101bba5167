/*
 * Builds a compact color picker inside an existing layout: a one-row grid of preset colors, and
 * below it a row of twelve shades of whichever preset was last tapped. The constructor stores the
 * host view and callback, then initColorPick finds the grid and shade container, builds the
 * presets, and hands them to ColorPaletteAdapter. Tapping a preset updates colorSha and
 * SelectColor, fills or recolors the shade row through createColorShades, and reports the color to
 * ColorSelectclick. Tapping a shade updates SelectColor, moves the check mark within the shade
 * row, clears the grid's check, and reports as well. The shade row stays empty until the first
 * preset tap.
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
 * 第一个参数 传activity 第二个参数传入最外面布局的view 第三个是一个独立的点击回调接口 第四个是初始颜色，传null或0表示没有选取某个颜色
 * <p>
 * 设置点击回调接口  public void setOnclick(ColorSelectclick clcik)
 */

public class ColorPickerInActivitySmall_noselected {
    /**
     * loadPresets works on a copy of this array, so alpha changes never alter the public constant.
     */
    public static final int[] MATERIAL_COLORS = {
            0x00000000,//透明
            0xFF000000,// Black
            0xFFFFFFFF,// White
            0xFFFFC107,// Amber
            0xFFF44336,// Red
            0xFFE91E63,// Pink
            0xFFFF2C93,
            0xFF9C27B0,// Purple
            0xFF673AB7, // Deep Purple
            0xFF3F51B5,// Indigo
            0xFF2196F3, // Blue
            0xFF03A9F4,// Light Blue
            0xFF00BCD4,// Cyan
            0xFF009688,// Teal
            0xFF4CAF50,// Green
            0xFF8BC34A,// Lime
            0xFFCDDC39,// Lime 2
            0xFFFFEB3B,// Yellow
            0xFFFF9800,// Orange
            0xFF795548,// Brown
            0xFF607D8B,// Blue grey
            0xFF9E9E9E,// Grey
    };
    private int dialogId = 0;
    private int[] presets;
    /**
     * Base color: its alpha is applied to every preset, and it is prepended to the presets when
     * absent. It stays opaque white unless a non-zero starting color is given.
     */
    int colorSha = 0xffffffff;
    Context context;
    View mMenuView;
    LinearLayout shadesLayout;
    private ColorSelectclick myitemonclick;
    GridView gridView;
    ColorPaletteAdapter adapter;
    /**
     * Returned by getSelectColor; it is 0 when the constructor gets null or 0 and no color has
     * been tapped yet.
     */
    private int SelectColor;
    /**
     * 0xA5 is 165: colors at or below this alpha get an opaque border and a black check mark.
     */
    static final int ALPHA_THRESHOLD = 0xA5;


    /**
     * Views are looked up at once, so mMenuView must already contain shades_layout and gridView.
     */
    public ColorPickerInActivitySmall_noselected(Context context, View mMenuView, ColorSelectclick clcik, @Nullable Integer selcolor) {
        this.context = context;
        this.mMenuView = mMenuView;
        this.myitemonclick = clcik;
        // Null and 0 both keep colorSha white, so the presets stay opaque and nothing is
        // prepended, because white is already in the list.
        if (selcolor != null && selcolor != 0) {
            colorSha = selcolor;
        }
        // The null test comes first so that a null Integer is never unboxed.
        SelectColor = selcolor == null ? 0 : selcolor;
        initColorPick();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 30dp at density 2.75 gives 82.5 +
     * 0.5, stored as 83.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The five positive fractions blend toward white, with 0.9 nearly white. The seven negative
     * ones blend toward black, growing darker to the end.
     */
    private int[] getColorShades(@ColorInt int color) {
        return new int[]{
                shadeColor(color, 0.9),
                shadeColor(color, 0.7),
                shadeColor(color, 0.5),
                shadeColor(color, 0.333),
                shadeColor(color, 0.166),
                shadeColor(color, -0.125),
                shadeColor(color, -0.25),
                shadeColor(color, -0.375),
                shadeColor(color, -0.5),
                shadeColor(color, -0.675),
                shadeColor(color, -0.7),
                shadeColor(color, -0.775)};
    }

    /**
     * Linear search for an exact ARGB match; it returns -1 when colorSha is not among the presets.
     */
    private int getSelectedItemPosition() {
        for (int i = 0; i < presets.length; i++) {
            if (presets[i] == colorSha) return i;
        }
        return -1;
    }

    private void loadPresets() {
        int alpha = Color.alpha(colorSha);
        presets = MATERIAL_COLORS;
        presets = Arrays.copyOf(presets, presets.length);
        // A translucent base color passes its alpha to every preset, the transparent first entry
        // included. For base 0x80FF0000, black becomes 0x80000000.
        if (alpha != 0xFF) {
            for (int i = 0; i < presets.length; ++i) {
                int color = presets[i];
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                presets[i] = Color.argb(alpha, red, green, blue);
            }
        }
        // An exact match, alpha included, leaves the array unchanged; otherwise the base color
        // becomes item 0 of the grid.
        presets = unshiftIfNotExists(presets, colorSha);
    }

    /**
     * Scans the whole array for an exact match; only when there is none does it return a new
     * array, one element longer, with selItem last.
     */
    private int[] pushIfNotExists(int[] array, int selItem) {
        boolean exists = false;
        for (int item : array) {
            if (item == selItem) exists = true;
        }
        if (!exists) {
            int[] newArray = new int[array.length + 1];
            newArray[newArray.length - 1] = selItem;
            // Copies all original elements into the front, leaving the last slot for selItem.
            System.arraycopy(array, 0, newArray, 0, newArray.length - 1);
            return newArray;
        }
        return array;
    }

    /**
     * Each RGB channel moves toward target t by the fraction |percent|: toward 255 for positive
     * values, toward 0 for negative ones. Alpha is kept. For channel 64 at 0.5: round(191 × 0.5) =
     * 96, plus 64 gives 160. At -0.5: round(-32) + 64 gives 32.
     */
    private int shadeColor(@ColorInt int color, double percent) {
        // Formatting to six hex digits and parsing them back yields the low 24 bits, the RGB value
        // without alpha.
        String hex = String.format("#%06X", (0xFFFFFF & color));
        long f = Long.parseLong(hex.substring(1), 16);
        double t = percent < 0 ? 0 : 255;
        double p = percent < 0 ? percent * -1 : percent;
        // f holds at most 24 bits, so a 16-bit shift leaves only red and needs no mask.
        long R = f >> 16;
        long G = f >> 8 & 0x00FF;
        long B = f & 0x0000FF;
        int r = (int) (Math.round((t - R) * p) + R);
        int g = (int) (Math.round((t - G) * p) + G);
        int b = (int) (Math.round((t - B) * p) + B);
        int a = Color.alpha(color);
        return Color.argb(a, r, g, b);
    }

    /**
     * Like pushIfNotExists, except that a missing selItem is inserted at index 0 and the original
     * elements shift up one place.
     */
    private int[] unshiftIfNotExists(int[] array, int selItem) {
        boolean exists = false;
        for (int item : array) {
            if (item == selItem) exists = true;
        }
        if (!exists) {
            int[] newArray = new int[array.length + 1];
            newArray[0] = selItem;
            System.arraycopy(array, 0, newArray, 1, newArray.length - 1);
            return newArray;
        }
        return array;
    }

    /**
     * The first call inflates twelve items. Later calls reuse the existing children by index, so
     * the row must keep exactly twelve children, each with a FrameLayout root holding the panel
     * and the check image.
     */
    void createColorShades(@ColorInt int color) {
        int[] shades = getColorShades(color);
        if (shadesLayout.getChildCount() == 0) {
            int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.cpv_item_horizontal_padding_small);
            for (int i = 0; i < shades.length; i++) {
                final int shade = shades[i];
                View view = View.inflate(context, R.layout.cpv_color_item_circle_sal, null);
                final ColorPanelView colorPanelView = view.findViewById(R.id.cpv_color_panel_view);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) colorPanelView.getLayoutParams();
                layoutParams.rightMargin = horizontalPadding;
                layoutParams.leftMargin = horizontalPadding;
                colorPanelView.setLayoutParams(layoutParams);
                colorPanelView.setColor(shade);
                shadesLayout.addView(view);
                // The color is applied again after the view is laid out, in addition to the
                // immediate call.
                colorPanelView.post(new Runnable() {
                    @Override
                    public void run() {
                        colorPanelView.setColor(shade);
                    }
                });
                // A listener set on first build: it makes the tapped shade the new colorSha, but
                // it does not regenerate the shades.
                colorPanelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.v("logg", "下面的颜色==" + colorSha);
                        colorSha = colorPanelView.getColor();
                        SelectColor = colorSha;
                        // A shade tap removes the check mark from the preset grid, so only one row
                        // shows a selection.
                        adapter.selectNone();
                        for (int i = 0; i < shadesLayout.getChildCount(); i++) {
                            FrameLayout frameLayout = (FrameLayout) shadesLayout.getChildAt(i);
                            final ColorPanelView colorPanelView = frameLayout.findViewById(R.id.cpv_color_panel_view);
                            ImageView imageView = frameLayout.findViewById(R.id.cpv_color_image_view);
                            imageView.setImageResource(colorPanelView == view ? R.drawable.cpv_preset_checked_small : 0);
                            // && binds tighter than ||, so the black filter goes to the tapped
                            // panel when it is light (luminance at least 0.65), and to any panel
                            // with alpha at or below the threshold, tapped or not.
                            if (colorPanelView == view && ColorUtils.calculateLuminance(colorPanelView.getColor()) >= 0.65 ||
                                    Color.alpha(colorPanelView.getColor()) <= ALPHA_THRESHOLD) {
                                imageView.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
                            } else {
                                imageView.setColorFilter(null);
                            }
                            // The tag records which panel is selected; the check below reads it
                            // back from the tapped view, which has just been set to true.
                            colorPanelView.setTag(colorPanelView == view);
                        }
                        if (view.getTag() instanceof Boolean && (Boolean) view.getTag()) {
                            if (myitemonclick != null) {
                                Log.v("logg", "下面的颜色点击返回==" + colorSha);
                                myitemonclick.ColorOnclick(colorSha);
                            }
                        }
                    }
                });
                // A long press shows the panel's hint and consumes the event.
                colorPanelView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        colorPanelView.showHint();
                        return true;
                    }
                });
            }
        } else {
            // On later calls each existing child takes the new shade at its index, loses its check
            // mark, filter and selected tag, and gets a new click listener in place of the
            // previous one.
            for (int i = 0; i < shadesLayout.getChildCount(); i++) {
                FrameLayout frameLayout = (FrameLayout) shadesLayout.getChildAt(i);
                final ColorPanelView colorPanelView = frameLayout.findViewById(R.id.cpv_color_panel_view);
                ImageView imageView = frameLayout.findViewById(R.id.cpv_color_image_view);
                colorPanelView.setColor(shades[i]);
                colorPanelView.setTag(Boolean.FALSE);
                imageView.setImageDrawable(null);
                imageView.setColorFilter(null);
                // The listener captures the imageView of its own item, so once every check is
                // cleared, only the tapped item's check is drawn again.
                colorPanelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the first-build listener, this one leaves colorSha unchanged.
                        SelectColor = ((ColorPanelView) view).getColor();
                        //先清除下面所有的勾
                        for (int i = 0; i < shadesLayout.getChildCount(); i++) {
                            FrameLayout frameLayout = (FrameLayout) shadesLayout.getChildAt(i);
                            ImageView imageView = frameLayout.findViewById(R.id.cpv_color_image_view);
                            imageView.setImageDrawable(null);
                            imageView.setColorFilter(null);
                        }
                        //这里设置勾
                        if (ColorUtils.calculateLuminance(SelectColor) >= 0.65) {
                            imageView.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
                        } else {
                            Log.i("logg", "---不设置勾选为黑色---");
                            imageView.setColorFilter(null);
                        }

                        imageView.setImageResource(R.drawable.cpv_preset_checked_small);
                        if (myitemonclick != null) {
                            myitemonclick.ColorOnclick(SelectColor);
                        }
                        // The grid check is cleared after the callback has received the shade.
                        adapter.selectNone();
                    }
                });
            }
        }
    }

    public int getSelectColor() {
        return SelectColor;
    }

    /**
     * Public: calling it again rebuilds the presets from the current colorSha and replaces the
     * adapter.
     */
    public void initColorPick() {
        shadesLayout = mMenuView.findViewById(R.id.shades_layout);
        gridView = mMenuView.findViewById(R.id.gridView);

        // The presets must exist before the adapter is built and before the grid is sized from
        // their count.
        loadPresets();
        adapter = new ColorPaletteAdapter(
                new ColorPaletteAdapter.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // A preset tap makes that color the base and regenerates the shade row
                        // from it before the callback fires.
                        colorSha = color;
                        SelectColor = colorSha;
                        createColorShades(colorSha);
                        Log.i("logg", "adapter--item--点击");
                        if (myitemonclick != null) {
                            myitemonclick.ColorOnclick(SelectColor);
                        }
                    }
                },
                presets,
                -1,
                ColorShape.CIRCLE);
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // One column per preset, 30dp wide each, keeps every preset in one row: 23 presets at
        // density 2 give 23 × 60 = 1380 px.
        layoutParams.width = presets.length * dip2px(context, 30);
        gridView.setLayoutParams(layoutParams);
        gridView.setNumColumns(presets.length);
        gridView.setAdapter(adapter);
    }

    public void setOnclick(ColorSelectclick clcik) {
        this.myitemonclick = clcik;
    }

    /**
     * Receives the chosen ARGB color on every preset or shade tap.
     */
    public interface ColorSelectclick {
        void ColorOnclick(int color);
    }

    /**
     * Holds the presets array by reference and tracks one selected index; -1 means none is
     * selected.
     */
    static class ColorPaletteAdapter extends BaseAdapter {

        final int[] colors;
        final OnColorSelectedListener listener;
        int selectedPosition;
        int colorShape;

        ColorPaletteAdapter(OnColorSelectedListener listener, int[] colors, int selectedPosition,
                            @ColorShape int colorShape) {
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

        /**
         * A recycled convertView carries its ViewHolder in its tag. setup rebinds color, check
         * mark and listeners on every call, so recycled views never keep stale state.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder(viewGroup.getContext());
                view = holder.view;
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.setup(i);
            return view;
        }

        /**
         * Clearing the index and notifying the grid redraws it without any check mark.
         */
        void selectNone() {
            this.selectedPosition = -1;
            this.notifyDataSetChanged();
        }

        interface OnColorSelectedListener {
            void onColorSelected(int color);
        }

        private final class ViewHolder {

            View view;
            ColorPanelView colorPanelView;
            ImageView imageView;
            int originalBorderColor;

            ViewHolder(Context context) {
                view = View.inflate(context, R.layout.cpv_color_item_circle_sal, null);
                colorPanelView = view.findViewById(R.id.cpv_color_panel_view);
                imageView = view.findViewById(R.id.cpv_color_image_view);
                // The layout's default border color is saved so setup can restore it after a
                // translucent color changed it.
                originalBorderColor = colorPanelView.getBorderColor();
                view.setTag(this);
            }

            /**
             * For opaque colors, a black check appears only on the selected item and only if its
             * color is light; every other case clears the filter.
             */
            private void setColorFilter(final int position) {
                if (position == selectedPosition &&
                        ColorUtils.calculateLuminance(colors[position]) >= 0.65) {
                    imageView.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
                } else {
                    imageView.setColorFilter(null);
                }
            }

            /**
             * Listeners are replaced on each bind so that a recycled view reports the color at its
             * current position.
             */
            private void setOnClickListener(final int position) {
                colorPanelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grid is redrawn only when the selection moves, but the listener
                        // fires on every tap, a repeated one included.
                        if (selectedPosition != position) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                        }
                        listener.onColorSelected(colors[position]);
                    }
                });
                colorPanelView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        colorPanelView.showHint();
                        return true;
                    }
                });
            }

            void setup(final int position) {
                int color = colors[position];
                int alpha = Color.alpha(color);
                colorPanelView.setColor(color);
                imageView.setImageResource(selectedPosition == position ? R.drawable.cpv_preset_checked_small : 0);
                // Translucent colors skip the luminance test. At alpha 0xA5 or below, the border
                // is the same color forced opaque (transparent black becomes 0xFF000000) and the
                // check is black. Above it, the border is restored and the check is white.
                if (alpha != 0xFF) {
                    if (alpha <= ALPHA_THRESHOLD) {
                        colorPanelView.setBorderColor(color | 0xFF000000);
                        imageView.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
                    } else {
                        colorPanelView.setBorderColor(originalBorderColor);
                        imageView.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    // Opaque colors keep the border they had and use the selection and luminance
                    // rule.
                    setColorFilter(position);
                }
                setOnClickListener(position);
            }

        }
    }
}
