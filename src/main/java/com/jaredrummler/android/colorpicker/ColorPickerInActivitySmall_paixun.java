/*
 * Builds a small colour picker inside a supplied view: a one-row grid of preset swatches and a row
 * of twelve shades of the chosen preset. The constructor records the starting colour, then
 * initColorPick finds both views, builds the preset array around that colour and attaches an
 * adapter to the grid. Picking a preset makes it the base colour and fills or recolours the shade
 * row through createColorShades. Picking a shade clears the grid's check mark through selectNone.
 * Both paths update SelectColor and report it through the ColorSelectclick callback when one is
 * set.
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
import android.widget.ListView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import java.util.Arrays;

public class ColorPickerInActivitySmall_paixun {

    // shared static presets
    public static final int[] MATERIAL_COLORS = {
            Color.BLACK, Color.WHITE,
            Color.TRANSPARENT,
            -16121, -769226, -1499549, -54125, -6543440,
            -10011977, -12627531, -14575885, -16537100, -16728876,
            -16738680, -11751600, -7617718, -3285959, -5317,
            -26624, -8825528, -10453621, -6381922
    };


    /**
     * May be null; every call site checks for null before reporting a colour.
     */
    private ColorSelectclick myitemonclick;  //选择颜色点击事件
    GridView gridView;     //默认颜色框
    ColorPaletteAdapter adapter;
    private int[] presets;                //默认颜色框数组
    LinearLayout shadesLayout;   //色阶框
    /**
     * -1 is the int value of opaque white, which is in MATERIAL_COLORS, so with no starting colour
     * the white swatch is found and checked.
     */
    int colorSha = -1;           //初始颜色标记
    /**
     * Last colour picked from either row, read through getSelectColor; stays 0 when the
     * constructor gets null.
     */
    private int SelectColor;             //选择后颜色
    View mMenuView;
    Context context;

    /**
     * A null colour leaves both fields at their defaults; 0 sets SelectColor to 0 but keeps
     * colorSha at -1, so the grid still opens on white. Both fields must be set before
     * initColorPick, because loadPresets and the selected position read colorSha.
     */
    public ColorPickerInActivitySmall_paixun(Context context, View view, ColorSelectclick onitemClick, @Nullable Integer colors) {
        this.context = context;
        this.mMenuView = view;
        this.myitemonclick = onitemClick;

        if (colors != null && colors != 0) {
            colorSha = colors;
        }
        if (colors != null) {
            SelectColor = colors;
        }
        initColorPick();
    }

    // 默认颜色数组
    public void initColorPick() {
        // The supplied view must contain both shades_layout and gridView; createColorShades later
        // fills shades_layout.
        shadesLayout = (LinearLayout) mMenuView.findViewById(R.id.shades_layout);
        gridView=(GridView) mMenuView.findViewById(R.id.gridView);
        // loadPresets must run first, because the adapter, getSelectedItemPosition and the width
        // below all read presets.
        loadPresets();
        adapter = new ColorPaletteAdapter(new ColorPaletteAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // The picked preset becomes the new base colour, and the shade row is built or
                // recoloured from it before the callback sees the value.
                colorSha = color;
                SelectColor = colorSha;
                createColorShades(colorSha);
                Log.i("logg", "adapter--item--点击");
                if (myitemonclick != null) {
                    myitemonclick.ColorOnclick(SelectColor);
                }
            }
        }, presets, getSelectedItemPosition(), PRESETS);
        // One 30dp slot per preset, with as many columns as presets, keeps the grid to a single
        // row; with 22 presets at density 2.0 the width is 22 × 60 = 1320px.
        ViewGroup.LayoutParams layoutParams=gridView.getLayoutParams();
        layoutParams.width=dip2px(context,30f)*presets.length;
        gridView.setLayoutParams(layoutParams);
        gridView.setNumColumns(presets.length);
        gridView.setAdapter(adapter);

    }

    /**
     * Replacing the callback with null stops reports, since each call site checks it.
     */
    public void setOnclick(ColorSelectclick onclick) {
        this.myitemonclick = onclick;
    }

    public int getSelectColor() {
        return SelectColor;
    }


    /**
     * Receives every picked colour as an ARGB int, from either the preset grid or the shade row.
     */
    public interface ColorSelectclick {
        public void ColorOnclick(int color);
    }

    /**
     * Holds the preset array and the index of the checked swatch; each swatch reports clicks
     * through the listener, and selectedPosition decides which swatch shows the check mark on the
     * next redraw.
     */
    static class ColorPaletteAdapter extends BaseAdapter {

        interface OnColorSelectedListener {
            void onColorSelected(int color);
        }

        final OnColorSelectedListener listener;
        final int[] colors;
        int selectedPosition;
        int colorShape;

        ColorPaletteAdapter(OnColorSelectedListener listener,
                            int[] colors,
                            int selectedPosition,
                            @ColorShape int colorShape) {
            super();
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
        public Object getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows carry their ViewHolder as the tag set in its constructor, so only new
            // rows inflate a layout.
            if (convertView == null) {
                holder = new ViewHolder(parent.getContext());
                convertView = holder.view;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setup(position);

            return convertView;
        }

        /**
         * INVALID_POSITION (-1) matches no index, so after the redraw no preset shows a check
         * mark; a shade click calls this.
         */
        void selectNone() {
            selectedPosition = ListView.INVALID_POSITION;
            notifyDataSetChanged();
        }

        private final class ViewHolder {

            View view;
            ColorPanelView colorPanelView;
            ImageView imageView;

            /**
             * Saved at inflation so that translucent colours above ALPHA_THRESHOLD can put the
             * default border back on a reused view.
             */
            int originalBorderColor;

            ViewHolder(Context context) {
                view = View.inflate(context, R.layout.cpv_color_item_circle_sal, null);
                colorPanelView = (ColorPanelView) view.findViewById(R.id.cpv_color_panel_view);
                imageView = (ImageView) view.findViewById(R.id.cpv_color_image_view);

                originalBorderColor = colorPanelView.getBorderColor();
                view.setTag(this);
            }

            /**
             * setup calls this only for fully opaque colours.
             */
            private void setColorFilter(int position) {
                // Light colours, with luminance 0.65 or more, get a black check mark so it stays
                // visible.
                if (position == selectedPosition && ColorUtils.calculateLuminance(colors[position]) >= 0.65) {
                    imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                } else {
                    imageView.setColorFilter(null);
                }
            }

            private void setOnClickListener(final int position) {
                colorPanelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grid redraws only when the selection moves, but the listener fires
                        // on every click, so picking the checked swatch again still rebuilds the
                        // shades.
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

            void setup(int position) {
                int color = colors[position];
                int alpha = Color.alpha(color);

                colorPanelView.setColor(color);
                // Resource 0 clears the image, so a recycled view loses a stale check mark.
                imageView.setImageResource(selectedPosition == position ? R.drawable.cpv_preset_checked_small : 0);

                // For translucent colours, alpha rather than luminance picks the check tint. At
                // alpha 165 or less the swatch gets an opaque border in its own RGB and a black
                // mark, so TRANSPARENT (alpha 0) gets a black border. Above 165 the mark is white.
                if (alpha != 0xFF) {
                    if (alpha <= ALPHA_THRESHOLD) {
                        colorPanelView.setBorderColor(color | 0xFF000000);
                        imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    } else {
                        colorPanelView.setBorderColor(originalBorderColor);
                        imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    setColorFilter(position);
                }

                // The listener is set again on every bind, so a recycled view reports the position
                // it now shows.
                setOnClickListener(position);
            }
        }

    }

    private static final int PRESETS = 1;
    private int dialogId = 0;


    /**
     * Example: with a starting alpha of 0x80, every preset becomes its RGB at alpha 0x80, and the
     * starting colour is put in front only if its RGB is not among them.
     */
    private void loadPresets() {
        final int alpha = Color.alpha(colorSha);
        presets = MATERIAL_COLORS; // material colors
        // The copy lets the tinting loop below write to this picker's own array and not to
        // MATERIAL_COLORS.
        presets = Arrays.copyOf(presets, presets.length);

        if (alpha != 0xFF) {
            for (int i = 0; i < presets.length; i++) {
                int color = presets[i];
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                presets[i] = Color.argb(alpha, red, green, blue);
            }
        }

        // Putting a missing starting colour at index 0 lets getSelectedItemPosition find it, so
        // the grid opens with it checked.
        presets = unshiftIfNotExists(presets, colorSha);
    }

    private int[] pushIfNotExists(int[] values, int newColor) {
        boolean exists = false;
        for (int color : values) {
            if (color == newColor) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            values = Arrays.copyOf(values, values.length + 1);
            values[values.length - 1] = newColor;
        }
        return values;
    }

    /**
     * Example: [A, B] with C gives [C, A, B]; with A the same array comes back unchanged. Only an
     * exact int match, alpha included, counts as present.
     */
    private int[] unshiftIfNotExists(int[] values, int newColor) {
        boolean exists = false;
        for (int color : values) {
            if (color == newColor) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            int[] newValues = new int[values.length + 1];
            newValues[0] = newColor;
            System.arraycopy(values, 0, newValues, 1, newValues.length - 1);
            values = newValues;
        }
        return values;
    }


    /**
     * Returns the first match as the adapter's checked index; -1 equals ListView.INVALID_POSITION,
     * so no swatch is checked when the colour is absent.
     */
    private int getSelectedItemPosition() {
        for (int i = 0; i < presets.length; i++) {
            if (presets[i] == colorSha) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Alpha at or below this value, about 65% of 255, counts as faint: such swatches get black
     * check marks, and in the preset grid an opaque border.
     */
    final static int ALPHA_THRESHOLD = 165;

    /**
     * The first call inflates one item per shade into shadesLayout. Later calls reuse those
     * children, recolour them and replace their click listeners, so the reuse branch expects no
     * more children than the twelve shades.
     */
    void createColorShades(final @ColorInt int color) {

        final int[] shades = getColorShades(color);

        if (shadesLayout.getChildCount() != 0) {
            for (int i = 0; i < shadesLayout.getChildCount(); i++) {

                final FrameLayout shadesChild = (FrameLayout) shadesLayout.getChildAt(i);
                final ColorPanelView shade = (ColorPanelView) shadesChild.findViewById(R.id.cpv_color_panel_view);
                final ImageView shadeImage = (ImageView) shadesChild.findViewById(R.id.cpv_color_image_view);

                shade.setColor(shades[i]);
                // Clears the selected flag and the check mark, since the new shades replace the
                // colours a mark pointed to.
                shade.setTag(Boolean.FALSE);

                shadeImage.setImageDrawable(null);
                shadeImage.setColorFilter(null);

                shade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unlike the first-build listener, this one leaves colorSha at the preset
                        // colour, so only SelectColor carries the shade.
                        SelectColor = ((ColorPanelView) v).getColor();

                        // Every mark is cleared before the clicked shade gets one, so only one
                        // shade shows as checked.
                        for (int a = 0; a < shadesLayout.getChildCount(); a++) {
                            FrameLayout parent = (FrameLayout) shadesLayout.getChildAt(a);
                            ImageView iv = (ImageView) parent.findViewById(R.id.cpv_color_image_view);
                            iv.setImageDrawable(null);
                            iv.setColorFilter(null);
                        }

                        // Only luminance decides the tint here; the first-build listener also
                        // checks alpha.
                        if (ColorUtils.calculateLuminance(SelectColor) >= 0.65) {
                            shadeImage.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                        } else {
                            Log.i("logg", "---不设置勾选为黑色---");
                            shadeImage.setColorFilter(null);
                        }

                        shadeImage.setImageResource(R.drawable.cpv_preset_checked_small);
                        if (myitemonclick != null) {
                            myitemonclick.ColorOnclick(SelectColor);
                        }
                        // Unchecks the preset grid, since the reported colour is now a shade and
                        // not a preset.
                        adapter.selectNone();


                    }
                });
            }
        } else {
            // The same small horizontal padding is used as left and right margin on each shade
            // panel.
            final int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.cpv_item_horizontal_padding_small);

            for (final int shade : shades) {

                View shadeChild = View.inflate(context, R.layout.cpv_color_item_circle_sal, null);
                final ColorPanelView colorPanelView = (ColorPanelView) shadeChild.findViewById(R.id.cpv_color_panel_view);

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) colorPanelView.getLayoutParams();
                marginLayoutParams.rightMargin = horizontalPadding;
                marginLayoutParams.leftMargin = horizontalPadding;
                colorPanelView.setLayoutParams(marginLayoutParams);

                colorPanelView.setColor(shade);

                shadesLayout.addView(shadeChild);

                // Sets the colour again on a later pass of the view's message queue, after the
                // child has been added to the layout.
                colorPanelView.post(new Runnable() {
                    @Override
                    public void run() {
                        colorPanelView.setColor(shade);
                    }
                });

                // These listeners last only until the next createColorShades call, which puts the
                // reuse-branch listener in their place.
                colorPanelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("logg", "下面的颜色==" + colorSha);
                        // This branch stores the colour in both colorSha and SelectColor.
                        colorSha = colorPanelView.getColor();
                        SelectColor = colorSha;
                        
                        adapter.selectNone();
                        
                        for (int a = 0; a < shadesLayout.getChildCount(); a++) {
                            FrameLayout parent = (FrameLayout) shadesLayout.getChildAt(a);
                            ColorPanelView shade = (ColorPanelView) parent.findViewById(R.id.cpv_color_panel_view);
                            ImageView shadeImage = (ImageView) parent.findViewById(R.id.cpv_color_image_view);
                            shadeImage.setImageResource(shade == v ? R.drawable.cpv_preset_checked_small : 0);
                            // A shade gets the black filter if it is the clicked one and light, or
                            // if its alpha is 165 or less, clicked or not; the filter shows only
                            // where the check image is set.
                            if ((shade == v && ColorUtils.calculateLuminance(shade.getColor()) >= 0.65) || (Color.alpha(shade.getColor()) <= ALPHA_THRESHOLD)) {
                                shadeImage.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                            } else {
                                shadeImage.setColorFilter(null);
                            }
                            // Marks the clicked panel true and every other panel false, the flag
                            // the check below reads from v.
                            shade.setTag(shade == v);
                        }


                        // The loop has just tagged v true if it found v among shadesLayout's
                        // children, and that tag gates the report of colorSha.
                        if (v.getTag() instanceof Boolean && (Boolean) v.getTag()) {
                            if (myitemonclick != null) {
                                Log.v("logg", "下面的颜色点击返回==" + colorSha);
                                myitemonclick.ColorOnclick(colorSha);
                            }

                        }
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

        }


    }

    // 把颜色由浅到深分成12个色阶
    private int[] getColorShades(@ColorInt int color) {
        // Positive percents move each channel toward 255 and negative ones toward 0, so the shades
        // run from 90% of the way to white at index 0 to 77.5% of the way to black at index 11.
        // Twelve entries match the twelve children createColorShades builds and reuses.
        final int MAX_SHADES = 12;
        final int[] shades = new int[MAX_SHADES];
        shades[0] = shadeColor(color, 0.9);
        shades[1] = shadeColor(color, 0.7);
        shades[2] = shadeColor(color, 0.5);
        shades[3] = shadeColor(color, 0.333);
        shades[4] = shadeColor(color, 0.166);
        shades[5] = shadeColor(color, -0.125);
        shades[6] = shadeColor(color, -0.25);
        shades[7] = shadeColor(color, -0.375);
        shades[8] = shadeColor(color, -0.5);
        shades[9] = shadeColor(color, -0.675);
        shades[10] = shadeColor(color, -0.7);
        shades[11] = shadeColor(color, -0.775);
        return shades;
    }

    private int shadeColor(@ColorInt int color, double percent) {
        // Masking off alpha keeps the hex string at exactly six digits, so the substrings are the
        // pairs 0-2, 2-4 and 4-6 for red, green and blue.
        String hex = String.format("#%06X", (0xFFFFFF & color));
        hex = hex.replace("#", "");
        long first = Long.parseLong(hex.substring(0, hex.length() - 4), 16);
        long second = Long.parseLong(hex.substring(2, hex.length() - 2), 16);
        long last = Long.parseLong(hex.substring(4), 16);
        // Example: red 100 at 0.5 becomes round(155 × 0.5) + 100 = 178, and at -0.25 it becomes
        // round(-100 × 0.25) + 100 = 75. Results stay within 0..255 because getColorShades never
        // passes a magnitude above 0.9.
        double t = percent < 0 ? 0 : 255;
        double p = percent < 0 ? percent * -1 : percent;
        first = Math.round((t - first) * p) + first;
        second = Math.round((t - second) * p) + second;
        last = Math.round((t - last) * p) + last;
        // Alpha is carried over from the input, so shades of a translucent preset stay equally
        // translucent.
        return Color.argb(Color.alpha(color), (int) first, (int) second, (int) last);
    }


    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
     * 30dp at density 2.75 gives 82.5 + 0.5, which casts to 83.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
