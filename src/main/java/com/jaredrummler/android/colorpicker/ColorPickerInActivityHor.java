/*
 * Builds a one-row preset palette inside a given panel view, plus a row of six shades for the
 * preset last picked. The constructor finds the grid and the shade row in mMenuView, marks the
 * preset equal to selectColor, and hooks up the shared ColorPaletteAdapter. Picking a preset
 * rebuilds the shade row through showShades and then forwards the colour. Picking a shade clears
 * the adapter's selection and then forwards that shade.
 */
package com.jaredrummler.android.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Colour row of the text-style panels (sibling of ColorPickerInActivitySmall): the preset
 * colours in one horizontal row (gridView) and, once a preset is picked, its shades below
 * (shades_layout). Every pick is handed to ColorSelectclick.
 */
public class ColorPickerInActivityHor {
    /** Same palette as the small picker. */
    public static final int[] MATERIAL_COLORS = ColorPickerInActivitySmall.MATERIAL_COLORS;

    private final Context context;
    private final ColorSelectclick myitemonclick;
    /**
     * Null when the panel has no shades_layout; showShades then does nothing.
     */
    private final LinearLayout shadesLayout;
    /**
     * Kept so that a shade pick can clear the preset highlight.
     */
    private final ColorPickerInActivitySmall.ColorPaletteAdapter adapter;

    public ColorPickerInActivityHor(Context context, View mMenuView, ColorSelectclick myitemonclick, @Nullable Integer selectColor) {
        this.context = context;
        this.myitemonclick = myitemonclick;
        shadesLayout = (LinearLayout) mMenuView.findViewById(R.id.shades_layout);
        GridView gridView = (GridView) mMenuView.findViewById(R.id.gridView);
        int[] presets = MATERIAL_COLORS;
        int selected = -1;
        // The loop stops at once for a null selectColor, leaving -1 so no preset is marked. When
        // presets repeat, the last match wins.
        for (int i = 0; selectColor != null && i < presets.length; i++) {
            if (presets[i] == selectColor) selected = i;
        }
        adapter = new ColorPickerInActivitySmall.ColorPaletteAdapter(new ColorPickerInActivitySmall.ColorPaletteAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // The shade row is rebuilt before the listener hears the picked colour.
                showShades(color);
                if (ColorPickerInActivityHor.this.myitemonclick != null) {
                    ColorPickerInActivityHor.this.myitemonclick.ColorOnclick(color);
                }
            }
        }, presets, selected, ColorShape.CIRCLE);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // The grid gets 30 dp per preset and one column for each, so all presets sit on one row.
        // For example, 10 presets make it 300 dp wide.
        params.width = presets.length * ColorPickerInActivitySmall.dip2px(context, 30);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(presets.length);
        gridView.setAdapter(adapter);
    }

    /** Fills the shade row with lighter and darker shades of color, each one pickable. */
    private void showShades(int color) {
        if (shadesLayout == null) return;
        // Removes the previous set of shades so repeated picks don't pile up.
        shadesLayout.removeAllViews();
        int padding = context.getResources().getDimensionPixelSize(R.dimen.cpv_item_horizontal_padding_small);
        // Three lighter shades (70, 50 and 30 % toward white) come first, then three darker ones
        // (25, 50 and 70 % toward black).
        for (double percent : new double[]{0.7, 0.5, 0.3, -0.25, -0.5, -0.7}) {
            final int shade = shade(color, percent);
            View itemView = View.inflate(context, R.layout.cpv_color_item_circle_sal, null);
            ColorPanelView panel = (ColorPanelView) itemView.findViewById(R.id.cpv_color_panel_view);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
            lp.leftMargin = padding;
            lp.rightMargin = padding;
            panel.setLayoutParams(lp);
            panel.setColor(shade);
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A shade isn't one of the presets, so the preset highlight is cleared.
                    adapter.selectNone();
                    if (myitemonclick != null) myitemonclick.ColorOnclick(shade);
                }
            });
            shadesLayout.addView(itemView);
        }
    }

    /** Positive percent blends toward white, negative toward black; alpha is kept. */
    private static int shade(int color, double percent) {
        int target = percent < 0 ? 0 : 255;
        double p = Math.abs(percent);
        // Each channel moves the fraction p of the way to its target. For example, red 200 at 0.5
        // toward white gives 200 + round(27.5) = 228. At -0.25 toward black it gives 200 +
        // round(-50) = 150.
        int r = (int) Math.round((target - Color.red(color)) * p) + Color.red(color);
        int g = (int) Math.round((target - Color.green(color)) * p) + Color.green(color);
        int b = (int) Math.round((target - Color.blue(color)) * p) + Color.blue(color);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    public interface ColorSelectclick {
        void ColorOnclick(int color);
    }
}
