/*
 * Builds a compact colour picker inside an existing view: one grid row of preset colours plus a
 * row of twelve lighter and darker shades of the last preset clicked. The constructor stores the
 * host view and callback, then calls initColorPick. initColorPick builds the preset array through
 * loadPresets and attaches a ColorPaletteAdapter to the grid. Clicking a preset updates colorSha
 * and SelectColor, fills or recolours the shade row through createColorShades and reports the
 * colour to ColorSelectclick. Clicking a shade clears the adapter's selection and reports that
 * shade. colorSha, SelectColor, adapter and shadesLayout are shared by all these listeners.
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

public class ColorPickerInActivitySmall {
    /**
     * Preset colours shown in the grid: MATERIAL_COLORS with colorSha's alpha applied, and
     * colorSha put first when no entry equals it.
     */
    private int[] presets;
    /**
     * Packed ARGB ints; loadPresets copies this shared static array before changing alpha, so it
     * is never written.
     */
    public static final int[] MATERIAL_COLORS = {-1, -16777216, -16121, -769226, -1499549, -54125, -6543440, -10011977,
            -12627531, -14575885, -16537100, -16728876, -16738680, -11751600, -7617718, -3285959, -5317, -26624,
            -8825528, -10453621, -6381922, 0};
    /**
     * Colours with alpha at or below 165 get a black check mark, and in the grid a border drawn in
     * the opaque form of the colour.
     */
    static final int ALPHA_THRESHOLD = 165;
    private int dialogId = 0;
    /**
     * Last colour picked from either row, returned by getSelectColor; 0 when the constructor gets
     * null.
     */
    private int SelectColor;
    /**
     * Colour that loadPresets and getSelectedItemPosition work from; it stays -1, whose alpha is
     * 255, unless a non-zero colour is passed, so preset alpha is then left unchanged.
     */
    int colorSha = -1;
    Context context;
    View mMenuView;
    LinearLayout shadesLayout;
    GridView gridView;
    private ColorSelectclick myitemonclick;
    ColorPaletteAdapter adapter;

    /**
     * initColorPick runs here, so mMenuView must already contain the grid and shades layout; a
     * null or 0 SelectColor leaves colorSha at -1 while SelectColor becomes 0.
     */
    public ColorPickerInActivitySmall(Context context, View mMenuView, ColorSelectclick myitemonclick, @Nullable Integer SelectColor) {
        this.context = context;
        this.mMenuView = mMenuView;
        this.myitemonclick = myitemonclick;
        if (SelectColor != null && SelectColor != 0) {
            this.colorSha = SelectColor;
        }
        this.SelectColor = SelectColor != null ? SelectColor : 0;
        initColorPick();
    }

    /**
     * Multiplies by display density and rounds half up; e.g. 30 dp at density 2.0 gives (int) 60.5
     * = 60 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Five shades toward white (90% down to 16.6%) then seven toward black (12.5% up to 77.5%), so
     * index i matches child i of shadesLayout and the row runs light to dark.
     */
    private int[] getColorShades(@ColorInt int color) {
        return new int[]{
                shadeColor(color, 0.9), shadeColor(color, 0.7),
                shadeColor(color, 0.5), shadeColor(color, 0.333),
                shadeColor(color, 0.166), shadeColor(color, -0.125),
                shadeColor(color, -0.25), shadeColor(color, -0.375),
                shadeColor(color, -0.5), shadeColor(color, -0.675),
                shadeColor(color, -0.7), shadeColor(color, -0.775)
        };
    }

    /**
     * Linear search for colorSha; since loadPresets puts colorSha into presets when it is missing,
     * this normally finds a position, and -1 means no check mark in the adapter.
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
     * Example: colorSha 0x80112233 has alpha 128, so every preset keeps its RGB but gets alpha
     * 128, then 0x80112233 is put at index 0 unless a rewritten preset equals it exactly.
     */
    private void loadPresets() {
        int hint = Color.alpha(colorSha);
        final int[] presets = MATERIAL_COLORS;
        this.presets = presets;
        // Works on a copy so the alpha rewrite below never changes the static MATERIAL_COLORS.
        this.presets = Arrays.copyOf(presets, presets.length);
        if (hint != 255) {
            for (int i = 0; i < this.presets.length; i++) {
                int color = this.presets[i];
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                this.presets[i] = Color.argb(hint, red, green, blue);
            }
        }

        // Done after the alpha rewrite, so the equality test compares colorSha against presets
        // that already carry its alpha.
        this.presets = unshiftIfNotExists(this.presets, colorSha);
    }

    /**
     * Appends color only when no element equals it; otherwise the same array instance is returned
     * unchanged.
     */
    private int[] pushIfNotExists(int[] array, int color) {
        boolean has = false;
        for (int i : array) {
            if (i == color) {
                has = true;
                break;
            }
        }
        if (!has) {
            int[] newArray = new int[array.length + 1];
            newArray[newArray.length - 1] = color;
            System.arraycopy(array, 0, newArray, 0, newArray.length - 1);
            return newArray;
        }
        return array;
    }

    // Positive percent blends toward white, negative toward black; alpha is kept.
    private int shadeColor(@ColorInt final int color, final double percent) {
        // Formatting the low 24 bits as six hex digits and parsing them back leaves f holding RGB
        // only, with alpha removed.
        String hex = String.format("#%06X", 0xFFFFFF & color);
        long f = Long.parseLong(hex.substring(1), 16);
        // Target channel value: 0 blends toward black, 255 toward white.
        double t = percent < 0 ? 0 : 255;
        long R = f >> 16;
        long G = f >> 8 & 0x00FF;
        long B = f & 0x0000FF;
        // Only the magnitude of percent is used; its sign already chose the target.
        double p = percent < 0 ? percent * -1 : percent;
        // Each channel moves the fraction p of the way to t: R = 100 with 0.5 gives round(155 ×
        // 0.5) + 100 = 178, and with -0.5 gives round(-100 × 0.5) + 100 = 50.
        return Color.argb(Color.alpha(color), (int) (Math.round((t - R) * p) + R),
                (int) (Math.round((t - G) * p) + G),(int) (Math.round((t - B) * p) + B));
    }

    /**
     * Prepends color only when no element equals it, shifting the old elements up by one;
     * otherwise the same array is returned.
     */
    private int[] unshiftIfNotExists(int[] array, int color) {
        boolean has = false;
        for (int i : array) {
            if (i == color) {
                has = true;
                break;
            }
        }
        if (!has) {
            int[] newArray = new int[array.length + 1];
            newArray[0] = color;
            System.arraycopy(array, 0, newArray, 1, newArray.length - 1);
            return newArray;
        }
        return array;
    }

    /**
     * The first call inflates one item per shade and attaches listeners; later calls reuse those
     * children, recolour them, clear their check marks and install listeners that set SelectColor
     * but leave colorSha unchanged.
     */
    void createColorShades(@ColorInt int color) {
        int[] shades = getColorShades(color);

        // An empty layout means this is the first call, so the twelve items are created only once.
        if (shadesLayout.getChildCount() == 0) {
            int horizontalPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.cpv_item_horizontal_padding_small);
            for (final int shade : shades) {
                View itemView = View.inflate(context,
                        R.layout.cpv_color_item_circle_sal, null);
                final ColorPanelView colorPanelView = (ColorPanelView) itemView
                        .findViewById(R.id.cpv_color_panel_view);
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) colorPanelView
                        .getLayoutParams();
                layoutParams.leftMargin = horizontalPadding;
                layoutParams.rightMargin = horizontalPadding;
                colorPanelView.setLayoutParams(layoutParams);
                colorPanelView.setColor(shade);
                shadesLayout.addView(itemView);

                // Sets the colour again in a Runnable queued on the view, so it runs after the
                // item has been added to shadesLayout.
                colorPanelView.post(new Runnable() {
                    @Override
                    public void run() {
                        colorPanelView.setColor(shade);
                    }
                });
                colorPanelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("logg", "下面的颜色==" + colorSha);
                        // The colour is read back from the clicked panel, so it matches what is
                        // drawn.
                        colorSha = colorPanelView.getColor();
                        SelectColor = colorSha;
                        int count = shadesLayout.getChildCount();
                        // Clears the grid's check mark so only the clicked shade shows one.
                        adapter.selectNone();
                        for (int i = 0; i < count; i++) {
                            FrameLayout frameLayout = (FrameLayout) shadesLayout.getChildAt(i);
                            ColorPanelView cv = (ColorPanelView) frameLayout.findViewById(R.id.cpv_color_panel_view);
                            ImageView iv = (ImageView) frameLayout.findViewById(R.id.cpv_color_image_view);
                            iv.setImageResource(cv == v ? R.drawable.cpv_preset_checked_small : 0);
                            // && binds tighter than ||, so a black filter goes on the clicked item
                            // when it is light (luminance ≥ 0.65) and on any item whose alpha is
                            // at most 165.
                            if (cv == v && ColorUtils
                                    .calculateLuminance(cv.getColor()) >= 0.65
                                    || Color.alpha(cv.getColor()) <= ALPHA_THRESHOLD) {
                                iv.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                            } else {
                                iv.setColorFilter(null);
                            }
                            // Tags each panel with whether it is the clicked one; the test below
                            // reads this tag from v.
                            cv.setTag(cv == v);
                        }

                        // The loop has just tagged v true when it is one of the layout's panels,
                        // so the callback gets the new colorSha.
                        if (v.getTag() instanceof Boolean && ((Boolean) v.getTag()).booleanValue()) {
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
        } else {
            // Child i takes shades[i], which relies on the layout holding no more than the twelve
            // children added on the first call.
            for (int i = 0; i < shadesLayout.getChildCount(); i++) {
                FrameLayout frameLayout = (FrameLayout) shadesLayout.getChildAt(i);
                ColorPanelView cv = (ColorPanelView) frameLayout.findViewById(R.id.cpv_color_panel_view);
                final ImageView iv = (ImageView) frameLayout.findViewById(R.id.cpv_color_image_view);
                cv.setColor(shades[i]);
                cv.setTag(Boolean.FALSE);
                iv.setImageDrawable(null);
                iv.setColorFilter(null);

                // Replaces the earlier listener; iv captured here is this child's own image view,
                // which gets the check mark after all others are cleared.
                cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectColor = ((ColorPanelView) v).getColor();
                        for (int j = 0; j < shadesLayout.getChildCount(); j++) {
                            FrameLayout _frameLayout = (FrameLayout) shadesLayout.getChildAt(j);
                            ImageView iv = (ImageView) _frameLayout.findViewById(R.id.cpv_color_image_view);
                            iv.setImageDrawable(null);
                            iv.setColorFilter(null);
                        }
                        // Only luminance is checked here, unlike the first-pass listener, which
                        // also looks at alpha.
                        if (ColorUtils
                                .calculateLuminance(SelectColor) >= 0.65) {
                            iv.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                        } else {
                            Log.i("logg","---不设置勾选为黑色---");
                            iv.setColorFilter(null);
                        }
                        iv.setImageResource(R.drawable.cpv_preset_checked_small);
                        if (myitemonclick != null) {
                            myitemonclick.ColorOnclick(SelectColor);
                        }
                        // Called after the callback, so the grid's check mark is removed once the
                        // listener has been told of the shade.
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
     * loadPresets must run before the adapter is built, because both the array and
     * getSelectedItemPosition read presets.
     */
    public void initColorPick() {
        shadesLayout = (LinearLayout) mMenuView.findViewById(R.id.shades_layout);
        gridView = (GridView) mMenuView.findViewById(R.id.gridView);
        loadPresets();
        // A preset click updates both colour fields, rebuilds the shade row from that colour, then
        // reports it.
        adapter = new ColorPaletteAdapter(new ColorPaletteAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                colorSha = color;
                SelectColor = color;
                createColorShades(colorSha);
                Log.i("logg","adapter--item--点击");
                if (myitemonclick != null) {
                    myitemonclick.ColorOnclick(SelectColor);

                }
            }
        }, presets, getSelectedItemPosition(), 1);
        // Each column is 30 dp wide so every preset fits in one row; with the default colorSha of
        // -1, already the first of 22 presets, density 2 gives 22 × 60 = 1320 px.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = presets.length * ColorPickerInActivitySmall
                .dip2px(context, 30);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(presets.length);
        gridView.setAdapter(adapter);
    }

    /**
     * Receives each colour picked from either the preset grid or the shade row.
     */
    public interface ColorSelectclick {
        public void ColorOnclick(int color);
    }

    /**
     * Listeners read myitemonclick when a click happens, so a new callback applies to later clicks
     * on both rows.
     */
    public void setOnclick(ColorSelectclick myitemonclick) {
        this.myitemonclick = myitemonclick;
    }

    /**
     * The adapter used to show the grid of preset colors.
     */
    static class ColorPaletteAdapter extends BaseAdapter {

        /**
         * Holds the reference passed to the constructor, here the outer presets array.
         */
        final int[] colors;
        final OnColorSelectedListener listener;
        /**
         * Index showing the check mark; -1 shows none.
         */
        int selectedPosition;
        @ColorShape
        int colorShape;

        ColorPaletteAdapter(OnColorSelectedListener listener, int[] colors,
                            int selectedPosition, @ColorShape int colorShape) {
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
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder(parent.getContext());
                view = viewHolder.view;
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.setup(position);
            return view;
        }

        /**
         * Redraws every item with no check mark; used when a shade is chosen instead.
         */
        void selectNone() {
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        interface OnColorSelectedListener {
            void onColorSelected(@ColorInt int color);
        }

        private final class ViewHolder {
            ColorPanelView colorPanelView;
            ImageView imageView;
            View view;
            /**
             * Border colour from inflation, restored for partly transparent colours because a
             * recycled view may have had its border changed.
             */
            int originalBorderColor;

            ViewHolder(Context context) {
                view = View.inflate(context, R.layout.cpv_color_item_circle_sal, null);
                colorPanelView = view.findViewById(R.id.cpv_color_panel_view);
                imageView = view.findViewById(R.id.cpv_color_image_view);
                originalBorderColor = colorPanelView.getBorderColor();
                view.setTag(this);
            }

            private void setColorFilter(int position) {
                // With a 0.65 cut-off, a light colour gets a black check mark.
                if (position == selectedPosition &&
                        ColorUtils.calculateLuminance(colors[position]) >= 0.65) {
                    imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                } else {
                    imageView.setColorFilter(null);
                }
            }

            private void setOnClickListener(final int position) {
                colorPanelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Redraws only when the selection moves, but always calls the listener, so
                        // clicking the same preset again still rebuilds the shades.
                        int oldSelectedItem = selectedPosition;
                        if (position != oldSelectedItem) {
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

            /**
             * Alpha at or below 165 gets an opaque border and a black mark; alpha from 166 to 254
             * gets the original border and a white mark; full alpha falls back to the luminance
             * check.
             */
            void setup(final int position) {
                int color = colors[position];
                int alpha = Color.alpha(color);
                colorPanelView.setColor(color);
                imageView.setImageResource(selectedPosition == position ?
                        R.drawable.cpv_preset_checked_small : 0);

                if (alpha != 255) {
                    if (alpha <= ALPHA_THRESHOLD) {
                        // OR with 0xFF000000 forces alpha to 255, e.g. 0x80FF0000 becomes
                        // 0xFFFF0000.
                        colorPanelView.setBorderColor(color | 0xFF000000);
                        imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    } else {
                        colorPanelView.setBorderColor(originalBorderColor);
                        imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    setColorFilter(position);
                }

                // Listeners are attached again on each setup because a recycled view may now show
                // a different position.
                setOnClickListener(position);
            }
        }
    }
}
