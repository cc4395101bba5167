/*
 * Builds a one-row palette of preset colors in a GridView inside the given menu view, plus a row
 * of twelve lighter and darker shades in shadesLayout. Tapping a preset stores it in colorSha and
 * SelectColor, rebuilds the shades and reports it through ColorSelectclick. The shade row is
 * hidden for the 0 entry and shown for every other preset. Tapping a shade reports that shade and
 * clears the preset selection. The constructors run init and then initColorPick, which must find
 * shades_layout and gridView in the view. setFirstSelectColor and the adapter accessors need
 * initColorPick to have run first.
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

public class ColorPickerInActivityDrawgif {

	/**
	 * Receives each color the user picks, from either the preset row or the shade row.
	 */
	public interface ColorSelectclick{
		public void ColorOnclick(int colorId);
	}
	
	View mMenuView;
	Context context;
	LinearLayout shadesLayout;
	ColorPaletteAdapter adapter;
    GridView gridView;
	private int dialogId = 0;

    /**
     * When false the palette starts with no preset marked, because initColorPick then passes -1 as
     * the selected position.
     */
    boolean isCheckColor = true;
    /**
     * Chooses MATERIAL_COLORS_YESTRAN, which starts with 0x00000000, or MATERIAL_COLORS_NOTRAN.
     * loadPresets reads it.
     */
    boolean haveToumingColor = true;



	private ColorSelectclick myitemonclick;
	
	public ColorPickerInActivityDrawgif(boolean isCheckColor, Context context, View mMenuView, ColorSelectclick myitemonclick, @Nullable Integer colorId){
		init(isCheckColor, context, mMenuView, myitemonclick, colorId);
		initColorPick();
	}

    public ColorPickerInActivityDrawgif(boolean isCheckColor, Context context, View mMenuView, ColorSelectclick myitemonclick, @Nullable Integer colorId,boolean haveToumingColor){
        init(isCheckColor, context, mMenuView, myitemonclick, colorId);
        // Set between init and initColorPick because loadPresets reads it there.
        this.haveToumingColor = haveToumingColor;
        initColorPick();
    }

    /**
     * Stores the collaborators and the starting color but builds no views, so initColorPick must
     * follow.
     */
    private void init(boolean isCheckColor, Context context, View mMenuView, ColorSelectclick myitemonclick, @Nullable Integer colorId){
		this.context = context;
		this.mMenuView = mMenuView;
		this.myitemonclick = myitemonclick;
		// A null colorId leaves colorSha at its default of -1, while SelectColor still
		// becomes 0 for null.
		if(colorId != null){
			colorSha = colorId;
		}
		SelectColor = colorId == null?0:colorId;
		this.isCheckColor = isCheckColor;
	}
	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating; e.g. 30dp at
	 * density 2.75 gives 82.5 + 0.5 = 83 px.
	 */
	public static int dip2px(Context context,float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue*scale+0.5f);
	}
	
	
	/**
	 * The first five entries blend toward white by 90% down to 16.6%, and the last seven blend
	 * toward black by 12.5% up to 77.5%, so the row runs from lightest to darkest.
	 */
	private int[] getColorShades(@ColorInt int color) {
		int[] shades = new int[12];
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
	
	/**
	 * Linear search for colorSha. The default -1 equals 0xFFFFFFFF, the white entry in both
	 * arrays, so with a null colorId the white preset is found and marked.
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
     * The preset color that drives the preset selection and the shade row; -1 until a color is
     * given or picked.
     */
    int colorSha=-1;
    /**
     * Copies the chosen static array, then puts colorSha first if it is not already a preset; e.g.
     * 0xFF123456 gives 23 entries with YESTRAN (22 with NOTRAN), with that color at index 0.
     */
    private void loadPresets() {
        presets = MATERIAL_COLORS();
        presets = Arrays.copyOf(presets, presets.length);
        presets = unshiftIfNotExists(presets, colorSha);
    }
    /**
     * Last color picked from either row; getSelectColor returns it.
     */
    private int SelectColor;
	
	
	/**
	 * For a preset that is not fully opaque, alpha above this keeps the normal border and gives a
	 * white check. At or below it, the border uses the opaque version of the color and the check
	 * turns black.
	 */
	final static int ALPHA_THRESHOLD = 165;


	public final static int[] MATERIAL_COLORS_YESTRAN = {
			0x00000000,
			0xFF000000,
			0xFFFFFFFF,
			0xFFFFC107,
			0xFFF44336,
			0xFFE91E63,
			0xFFFF2C93,
			0xFF9C27B0,
			0xFF673AB7,
			0xFF3F51B5,
			0xFF2196F3,
			0xFF03A9F4,
			0xFF00BCD4,
			0xFF009688,
			0xFF4CAF50,
			0xFF8BC34A,
			0xFFCDDC39,
			0xFFFFEB3B,
			0xFFFF9800,
			0xFF795548,
			0xFF607D8B,
			0xFF9E9E9E
	};
	public final static int[] MATERIAL_COLORS_NOTRAN = {
			0xFF000000,
			0xFFFFFFFF,
			0xFFFFC107,
			0xFFF44336,
			0xFFE91E63,
			0xFFFF2C93,
			0xFF9C27B0,
			0xFF673AB7,
			0xFF3F51B5,
			0xFF2196F3,
			0xFF03A9F4,
			0xFF00BCD4,
			0xFF009688,
			0xFF4CAF50,
			0xFF8BC34A,
			0xFFCDDC39,
			0xFFFFEB3B,
			0xFFFF9800,
			0xFF795548,
			0xFF607D8B,
			0xFF9E9E9E
	};


    /**
     * Colors currently shown by the adapter, replaced by loadPresets and setFirstSelectColor.
     */
    private int[] presets;
    /**
     * 初始化
     */
    public void initColorPick() {
        shadesLayout = (LinearLayout) mMenuView.findViewById(R.id.shades_layout);

		gridView = (GridView) mMenuView.findViewById(R.id.gridView);
        loadPresets();
        // Both fields are set before createColorShades and the callback, so the shades and the
        // reported value match the tapped preset.
        adapter = new ColorPaletteAdapter(new ColorPaletteAdapter.OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
				colorSha = color;
				SelectColor = color;
				createColorShades(colorSha);
				Log.i("logg","adapter--item--点击");
				if (myitemonclick!=null){
					myitemonclick.ColorOnclick(SelectColor);
				}
				if(colorSha == 0){
					shadesLayout.setVisibility(View.GONE);
                }else{
					shadesLayout.setVisibility(View.VISIBLE);
                }
			}
		}, presets,(isCheckColor ? getSelectedItemPosition() : -1),1);
		android.view.ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
		layoutParams.width = presets.length * dip2px(context, 30);
		gridView.setLayoutParams(layoutParams);
		gridView.setNumColumns(presets.length);
		gridView.setAdapter(adapter);
    }

	public int getSelectColor() {
		return SelectColor;
	}
	
    public void setOnclick(ColorSelectclick myitemonclick) {
		this.myitemonclick = myitemonclick;
	}
    /**设置接口初始显示的颜色*/
    public void setFirstSelectColor(int color){
    	if (color!=0) {
    		 colorSha = color;
		}
    	SelectColor = color;
        presets = unshiftIfNotExists(MATERIAL_COLORS(), color);
        int selectItem = 0;
        for (int i = 0; i < presets.length; i++) {
			if (presets[i] == color) {
				selectItem = i;
				break;
			}
		}
        // setColors only swaps fields; the redraw comes from notifyDataSetChanged below, after any
        // resize.
        adapter.setColors(presets, selectItem);
		// The grid is resized only when the preset count changed; otherwise the current width
		// still fits.
		if (presets.length != gridView.getNumColumns()) {
			ViewGroup.LayoutParams layoutParams1 = gridView.getLayoutParams();
			layoutParams1.width = presets.length * dip2px(context, 30);
			gridView.setLayoutParams(layoutParams1);
			gridView.setNumColumns(presets.length);
		}
        adapter.notifyDataSetChanged();
        shadesLayout.setVisibility(View.GONE);
    }

	/**
	 * 获取调色板中选中的位置
	 */
	public int getAdapterselected() {
		return adapter.getselectPosition();
	}
	/**
	 * 清除调色板的选中状态并隐藏深浅色
	 */
	public void setAdapterNoselected() {
		adapter.selectNone();
        shadesLayout.setVisibility(View.GONE);
	}
    /**
     * 动态数组中的push操作
     */
    private int[] pushIfNotExists(int[] arr, int newColor) {
        for (int i = 0, len = arr.length; i < len; i++) {
            if (arr[i] == newColor) {
                return arr;
            }
        }
        int[] newArr = new int[arr.length + 1];
        newArr[newArr.length - 1] = newColor;
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        return newArr;
    }
    /**
     * 动态数组中的unshift操作
     */
    private int[] unshiftIfNotExists(int[] arr, int newColor) {
        for (int i = 0, len = arr.length; i < len; i++) {
            if (arr[i] == newColor) {
                return arr;
            }
        }
        int[] newArr = new int[arr.length + 1];
        newArr[0] = newColor;
        System.arraycopy(arr, 0, newArr, 1, arr.length);
        return newArr;
    }


	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public int[] MATERIAL_COLORS() {
		if (haveToumingColor){
			return MATERIAL_COLORS_YESTRAN;
		}else {
			return MATERIAL_COLORS_NOTRAN;
		}
	}


	/**
	 * When shadesLayout is empty it inflates one circle item per shade; otherwise it reuses the
	 * children, recolors them and clears their checks. The reused panels get a new click handler
	 * that sets only SelectColor and always reports it when a callback is set.
	 */
	void createColorShades(@ColorInt int color) {
		final int[] colorShades = getColorShades(color);

		int childCount = shadesLayout.getChildCount();
		if (childCount != 0) {
			// Indexes colorShades by child position, so shadesLayout must hold at most twelve
			// children, which is what the inflate branch creates.
			for (int i = 0; i < shadesLayout.getChildCount(); i++) {
				FrameLayout frameLayout = (FrameLayout) shadesLayout.getChildAt(i);
				final ColorPanelView colorPanelView = (ColorPanelView) frameLayout.findViewById(R.id.cpv_color_panel_view);
				final ImageView imageView = (ImageView) frameLayout.findViewById(R.id.cpv_color_image_view);
				colorPanelView.setColor(colorShades[i]);
				colorPanelView.setTag(false);
				imageView.setImageDrawable(null);
				imageView.setColorFilter(null);
				colorPanelView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears every check, then checks only the tapped child. After the inner
						// loop, imageView refers again to the one captured from the outer loop.
						SelectColor = ((ColorPanelView)v).getColor();
						for (int i = 0; i < shadesLayout.getChildCount(); i++) {
							FrameLayout frameLayout = (FrameLayout) shadesLayout.getChildAt(i);
							ImageView imageView = (ImageView) frameLayout.findViewById(R.id.cpv_color_image_view);
							imageView.setImageDrawable(null);
							imageView.setColorFilter(null);
						}

						// Light shades get a black check; e.g. white, with luminance 1.0, gets
						// black, and pure black, with luminance 0, keeps the unfiltered check.
						if (ColorUtils.calculateLuminance(SelectColor) >= 0.65) {
							imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
						} else {
							Log.i("logg", "---不设置勾选为黑色---");
							imageView.setColorFilter(null);
						}

						imageView.setImageResource(R.drawable.cpv_preset_checked_small);
						if (myitemonclick!=null){
							myitemonclick.ColorOnclick(SelectColor);
						}
						// Clears the preset row's mark so only the shade appears chosen.
						adapter.selectNone();
					}
				});
			}
		} else {
			final int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.cpv_item_horizontal_padding_small);
			for (int colorShade : colorShades) {
				View v = View.inflate(context, R.layout.cpv_color_item_circle_sal, null);
				final ColorPanelView colorPanelView = (ColorPanelView) v.findViewById(R.id.cpv_color_panel_view);

				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) colorPanelView.getLayoutParams();
				params.rightMargin = horizontalMargin;
				params.leftMargin = horizontalMargin;
				colorPanelView.setLayoutParams(params);
				colorPanelView.setColor(colorShade);
				shadesLayout.addView(v);
				// Reapplies the same color on a later pass of the UI thread, after the view has
				// been added to the layout.
				colorPanelView.post(new Runnable() {
					@Override
					public void run() {
						colorPanelView.setColor(colorShade);
					}
				});
				colorPanelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.v("logg", "下面的颜色=="+ColorPickerInActivityDrawgif.this.colorSha);
						// Freshly inflated panels update both colorSha and SelectColor, and
						// they report colorSha to the callback.
						ColorPickerInActivityDrawgif.this.colorSha = colorPanelView.getColor();
						SelectColor = colorPanelView.getColor();
						adapter.selectNone();
                        for (int i = 0; i<shadesLayout.getChildCount(); i++) {
                            FrameLayout frameLayout = (FrameLayout) shadesLayout.getChildAt(i);
							final ColorPanelView panelView = (ColorPanelView) frameLayout.findViewById(R.id.cpv_color_panel_view);
							ImageView imageView = (ImageView) frameLayout.findViewById(R.id.cpv_color_image_view);
							imageView.setImageResource(panelView == v ? R.drawable.cpv_preset_checked_small : 0);
							double luminance = ColorUtils.calculateLuminance(panelView.getColor());
							// && binds tighter than ||, so any panel whose alpha is at most 165
							// gets the black filter whether or not it was tapped. For an opaque
							// base color, only the tapped panel qualifies, and only when its
							// luminance is at least 0.65.
							if (panelView == v && luminance >= 0.65 || Color.alpha(panelView.getColor()) <= 165) {
								imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
							} else {
								imageView.setColorFilter(null);
							}
							// Only the tapped panel gets true, so the check below passes for it
							// whenever a callback is set.
							panelView.setTag(panelView == v);
						}
						// 仅当被点击的色块已标记为选中时才回调
						if(v.getTag() instanceof Boolean && ((Boolean)v.getTag()) && myitemonclick!=null){
							Log.v("logg", "下面的颜色点击返回=="+colorSha);
							myitemonclick.ColorOnclick(colorSha);
						}
					}
				});
				// A long press shows the panel's hint and consumes the event.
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


	/**
	 * Backs the preset row. A selectedPosition of -1 means no preset is marked, and each row view
	 * keeps its ViewHolder in its tag so recycled views skip inflation.
	 */
	static class ColorPaletteAdapter extends BaseAdapter {

		interface OnColorSelectedListener {
			void onColorSelected(int color);
		}

		int[] colors;
		int selectedPosition;
		int colorShape;

		final OnColorSelectedListener listener;

		ColorPaletteAdapter(OnColorSelectedListener listener, int[] colors, int selectedPosition,  @ColorShape int colorShape) {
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder(parent.getContext());
				view = holder.view;
			} else {
				// The tag was set to the holder when it was inflated.
				holder = (ViewHolder) view.getTag();
			}
			holder.setup(position);
			return view;
		}


		public int getselectPosition() {
			return selectedPosition;
		}

		/**
		 * Dropping to -1 removes the check from every row on the next redraw.
		 */
		public void selectNone() {
			selectedPosition = -1;
			notifyDataSetChanged();
		}
		public void setColors(int[] colors,int selectedPosition) {
			this.colors = colors;
			this.selectedPosition = selectedPosition;
		}
		private final class ViewHolder {
			View view;
			ColorPanelView colorPanelView;
			ImageView imageView;
			/**
			 * Saved at inflation so that a recycled view can restore the border after a low-alpha
			 * color replaced it.
			 */
			int originalBorderColor;

			ViewHolder(Context context) {
				view = View.inflate(context,R.layout.cpv_color_item_circle_sal, null);
				colorPanelView = (ColorPanelView) view.findViewById(R.id.cpv_color_panel_view);
				imageView = (ImageView) view.findViewById(R.id.cpv_color_image_view);
				originalBorderColor = colorPanelView.getBorderColor();
				view.setTag(this);
			}

			private void setColorFilter(int position) {
				// Light colors, with a luminance of at least 0.65, get a black check here.
				if (position == selectedPosition && ColorUtils.calculateLuminance(colors[position]) >= 0.65) {
					imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
				} else {
					imageView.setColorFilter(null);
				}
			}

			private void setOnClickListener(final int position) {
				colorPanelView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Redraws only when the selection moves, but the listener fires on every
						// tap, including a tap on the preset that is already selected.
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

			/**
			 * Opaque colors go to setColorFilter. Alpha from 166 to 254 keeps the original border
			 * and gets a white filter, and alpha of 165 or less gets the opaque color as border
			 * and a black filter. For example, 0x00000000 gets the border 0xFF000000. The check
			 * image itself appears only on the selected position.
			 */
			void setup(final int position) {
				int color = colors[position];
				int alpha = Color.alpha(color);
				colorPanelView.setColor(color);
				imageView.setImageResource(selectedPosition == position ? R.drawable.cpv_preset_checked_small : 0);

				if (alpha != 255) {
                    if (alpha>ALPHA_THRESHOLD) {
                        colorPanelView.setBorderColor(originalBorderColor);
                        imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    } else {
                  		// solid color
                   		colorPanelView.setBorderColor(color | 0xFF000000);
                        imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    }
                }else{
					// not transparent
					setColorFilter(position);
				}
				setOnClickListener(position);
			}

		}

	}




	
    /**
     * Moves each RGB channel toward 255 for a positive percent or 0 for a negative one, by
     * |percent|, and keeps alpha. For example, channel 0x40 with 0.5 gives round(191 * 0.5) + 64 =
     * 160, and with -0.5 gives round(-64 * 0.5) + 64 = 32.
     */
    private int shadeColor(@ColorInt int color, double percent) {
		// The hex round trip only masks the color to its 24-bit RGB value, so f lies between 0 and
		// 0xFFFFFF.
		String hex = String.format("#%06X", (0xFFFFFF & color));
		hex = hex.substring(1);
		long f = Long.parseLong(hex, 16);
		double t = percent < 0 ? 0 : 255;
		double p = percent < 0 ? percent * -1 : percent;
		long R = f >> 16;
		long G = f >> 8 & 0x00FF;
		long B = f & 0x0000FF;

		return Color.argb(Color.alpha(color), (int) (Math.round((t - R) * p) + R), (int) (Math.round((t - G) * p) + G), (int) (Math.round((t - B) * p) + B));
	}
}
