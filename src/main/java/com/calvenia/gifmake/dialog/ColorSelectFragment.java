/*
 * A dialog for styling a preview EditText. The user picks a colour from a horizontal picker, and
 * applyColorToTarget sends it to the text, background or shadow, depending on which segment tab is
 * selected. Seek bars adjust background alpha, shadow radius and shadow offset. The fourth tab
 * opens a font picker as a child dialog and keeps the chosen font in shared preferences. All
 * choices are also written into textStyle. selectedTab, textColor and textStyle are shared by
 * every listener, and onCreate must run first, because onCreateView reads the context and
 * tabTitles that onCreate fills in.
 */
package com.calvenia.gifmake.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lannetro.fonttext.DataSharedPrefer;
import com.calvenia.gifmake.App;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.jaredrummler.android.colorpicker.ColorPickerInActivityHor;
import com.lcl.bubbleseekbar.BubbleSeekBar;
import com.lcl.bubbleseekbar.R;
import com.syderia.stickerview.textbitmapbean;

import app.strings.StringDecryptor;
import app.util.Logger;

public class ColorSelectFragment extends DialogFragment {



	public interface ColorSelectMarker {

	}


	private Context context;
	private View view;
	private SegmentControl segmentControl;
	private FontSelectFragment fontFragment;
	/**
	 * Index into tabTitles: 0 text colour, 1 background, 2 shadow, 3 font.
	 */
	private int selectedTab = 0;
	/**
	 * Rebuilt in onCreateView, so each time the view is created it starts from a fresh record of
	 * the choices.
	 */
	textbitmapbean textStyle=null;

	/**
	 * Last colour picked; until the picker reports one, it starts at this fixed ARGB int, which
	 * also colours the preview text when the view is created.
	 */
	private int textColor = -16121;
	String[] tabTitles;

	private EditText editText;
	BubbleSeekBar radiusSeekBar;
	BubbleSeekBar offsetSeekBar;
	BubbleSeekBar alphaSeekBar;
	/**
	 * Routes textColor to whatever the selected tab controls; the font tab takes no colour. In the
	 * background case the alpha slider's value is applied again, so a new colour keeps the
	 * transparency already chosen.
	 */
	public void applyColorToTarget(){
		switch (selectedTab) {
			case 0:
				textStyle.ettextcolor=getTextColor();
				editText.setTextColor(getTextColor());
				break;
			case 1:
				textStyle.etbgcolor=getTextColor();
				editText.setBackgroundColor(getTextColor());
				editText.getBackground().setAlpha( alphaSeekBar.getProgress());
				break;
			case 2:
				textStyle.etshadowcolor=getTextColor();
				// The one offset value serves as both dx and dy, so the shadow moves diagonally:
				// an offset of 5 puts it 5px right and 5px down.
				editText.setShadowLayer(radiusSeekBar.getProgressFloat(),
						offsetSeekBar.getProgressFloat(),
						offsetSeekBar.getProgressFloat()
						, getTextColor());
				break;
			case 3:
				break;

		}

	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle must run before the dialog is built, which is why it is called here and not in
		// onCreateView.
		setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar);
		context = getActivity();
		tabTitles = new String[]{
				getResources().getString(com.calvenia.gifmake.R.string.fontcolor),
				getResources().getString(com.calvenia.gifmake.R.string.bgcolor),
				getResources().getString(com.calvenia.gifmake.R.string.shadowcolor),
				getResources().getString(com.calvenia.gifmake.R.string.font)
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setGravity(Gravity.CENTER);
		getDialog().setCanceledOnTouchOutside(true);
		// Width is 96% of the screen, truncated to an int: 1080px gives 1036px. Height wraps the
		// content.
		getDialog().getWindow().setLayout((int) (App.getInstance().getScreenWidth() * 0.96), ViewGroup.LayoutParams.WRAP_CONTENT);
		textStyle =new textbitmapbean();
		view = inflater.inflate(com.calvenia.gifmake.R.layout.color_select_dialog, null);
		Button confirmButton = view.findViewById(com.calvenia.gifmake.R.id.confirm_button);
		editText=view.findViewById(com.calvenia.gifmake.R.id.edit_text);

		editText.setTextColor(getTextColor());
		// Restores the saved font file path; an empty string leaves the default typeface in place.
		textStyle.fontstyle= DataSharedPrefer.getString(context, StringDecryptor.decrypt("", ""), "");
		if(!  textStyle.fontstyle.equals("")) {
			// createFromFile throws on a missing or unreadable file, and the exception is
			// swallowed, so the current typeface stays.
			try {
				editText.setTypeface(Typeface.createFromFile(textStyle.fontstyle));
			}catch (Exception e){

			}

		}
		textStyle.ettextcolor=getTextColor();
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


			}
		});

		view.findViewById(com.calvenia.gifmake.R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {

				// The top edge of this section marks where the dialog content begins, for the
				// release check below.
				View top_section = view.findViewById(2131297126);

                int rv_top = top_section.getTop();

                final int y = (int) motionEvent.getY();

				// a release above the dialog content closes the dialog
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {


					if (y < rv_top) {
						dismiss();

					}
				}

				// Returning true consumes ACTION_DOWN, which the root view needs in order to
				// receive the later ACTION_UP at all.
				return true;
			}
		});


		segmentControl = (SegmentControl) view.findViewById(com.calvenia.gifmake.R.id.segment_control);

		segmentControl.setText(tabTitles);
		// Clicks arrive only after onCreateView has returned, so the seek bar fields assigned
		// further down are already set. The shadow tab shows radius and offset, the background tab
		// shows alpha, and the other tabs hide all three.
		segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
			@Override
			public void onSegmentClick(int index) {
				Logger.logDebug(StringDecryptor.decrypt("", "") + tabTitles[index]);
				selectedTab = index;
				if (selectedTab == 2) {

					radiusSeekBar.setVisibility(View.VISIBLE);
					offsetSeekBar.setVisibility(View.VISIBLE);
					alphaSeekBar.setVisibility(View.GONE);
				} else if (selectedTab == 1) {
					alphaSeekBar.setVisibility(View.VISIBLE);
					radiusSeekBar.setVisibility(View.GONE);
					offsetSeekBar.setVisibility(View.GONE);

					}
				else {
					radiusSeekBar.setVisibility(View.GONE);
					offsetSeekBar.setVisibility(View.GONE);
					alphaSeekBar.setVisibility(View.GONE);

				}



				// The font picker is built once and reused on later visits to this tab.
				if (selectedTab == 3) {
					if (fontFragment == null) {
						FragmentTransaction ft = getFragmentManager().beginTransaction();

						Fragment prev = getFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
						if (prev != null) {
							Logger.logDebug(StringDecryptor.decrypt("", ""));
							ft.remove(prev);
						}

						ft.addToBackStack(null);

						fontFragment = FontSelectFragment.newInstance();

						// Picking a built-in font stores it, clears the saved style path and
						// resets the preview to the default typeface. Adding a font file stores
						// both values and applies that file, falling back to the default if
						// loading fails. Both paths close the picker.
						fontFragment.setCallback(new FontSelectFragment.FontSelectCallback() {
							@Override
							public void onFontSelected(String font) {
								textStyle.fontstyle="";
								DataSharedPrefer.saveString(context,StringDecryptor.decrypt("", ""),font);
								DataSharedPrefer.saveString(context,StringDecryptor.decrypt("", ""),"");
								editText.setTypeface(Typeface.DEFAULT);

								fontFragment.dismiss();
							}

							@Override
							public void onFontAdded(String font,String style) {
								textStyle.fontstyle=style;
								DataSharedPrefer.saveString(context,StringDecryptor.decrypt("", ""),font);
								DataSharedPrefer.saveString(context,StringDecryptor.decrypt("", ""),style);
								try {
									Logger.logDebug(StringDecryptor.decrypt("", "") + font +StringDecryptor.decrypt("", "") +style);
									editText.setTypeface(Typeface.createFromFile(style));
									fontFragment.dismiss();

								}catch (Exception e){
									Logger.logDebug(StringDecryptor.decrypt("", ""));

									editText.setTypeface(Typeface.DEFAULT);
									fontFragment.dismiss();
								}

							}
						});
					}

					// The isAdded check stops a second show while the picker is already open; it
					// is shown on the child fragment manager.
					if (!fontFragment.isAdded()) {
						fontFragment.show(getChildFragmentManager(), StringDecryptor.decrypt("", ""));
					}

				}


			}
		});


		alphaSeekBar = (BubbleSeekBar) view.findViewById(com.calvenia.gifmake.R.id.alpha_seekbar);
		// 0 to 255 matches the range that Drawable.setAlpha accepts, with one section per step.
		alphaSeekBar.getConfigBuilder()
				.min(0)

				.max(255)

				.sectionCount(255)

				.trackColor(ContextCompat.getColor( context, com.just.agentweb.R.color.white))

				.secondTrackColor(ContextCompat.getColor( context, R.color.orangeColor))
				.showSectionText()

				.showThumbText()

				.build();
		// Starts fully opaque.
		alphaSeekBar.setProgress(255);
		radiusSeekBar = (BubbleSeekBar) view.findViewById(com.calvenia.gifmake.R.id.seekbarRadius);
		// Shadow radius, from 0 to 25 as a float.
		radiusSeekBar.getConfigBuilder()
				.min(0)

				.max(25)


				.floatType()

				.sectionCount(25)

				.trackColor(ContextCompat.getColor( context, com.just.agentweb.R.color.white))

				.secondTrackColor(ContextCompat.getColor( context, R.color.orangeColor))
				.showSectionText()

				.showThumbText()

				.build();
		offsetSeekBar = (BubbleSeekBar) view.findViewById(com.calvenia.gifmake.R.id.seekbarOffset);
		// Shadow offset, from -50 to 50 as a float, and the same value is used for both x and y.
		offsetSeekBar.getConfigBuilder()
				.min(-50)

				.max(50)


				.floatType()

				.sectionCount(50)

				.trackColor(ContextCompat.getColor( context, com.just.agentweb.R.color.white))

			   .secondTrackColor(ContextCompat.getColor( context, R.color.orangeColor))
				.showSectionText()

				.showThumbText()

				.build();
		offsetSeekBar.setProgress(-1);


		// The radius, offset and alpha listeners fire while a slider is dragged, so the preview
		// updates live rather than only on release.
		radiusSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter(){

			@Override
			public void getProgressOnActionUp(int progress, float progressFloat) {

				Logger.logDebug(StringDecryptor.decrypt("", "") + progress+StringDecryptor.decrypt("", "") +progressFloat);

			}

			@Override
			public void onProgressChanged(int progress, float progressFloat) {
				textStyle.etRadius=progressFloat;
				// If no shadow colour has been chosen yet, the current textColor is taken, so the
				// shadow always has a colour to draw with.
				if(textStyle.etshadowcolor==null){
					textStyle.etshadowcolor=getTextColor();
				}
				editText.setShadowLayer(progressFloat,
						offsetSeekBar.getProgressFloat(),
				offsetSeekBar.getProgressFloat()
						, textStyle.etshadowcolor);


			}

		});
		offsetSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter(){

			@Override
			public void onProgressChanged(int progress, float progressFloat) {
				// Same idea as the radius listener: stores the offset and redraws the shadow with
				// the current radius.
				textStyle.etDxy=progressFloat;
				if(textStyle.etshadowcolor==null){
					textStyle.etshadowcolor=getTextColor();
				}
				editText.setShadowLayer(radiusSeekBar.getProgressFloat(),
						progressFloat,
						progressFloat
						, textStyle.etshadowcolor);

			}

		});

		alphaSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter(){

			@Override
			public void onProgressChanged(int progress, float progressFloat) {
				textStyle.etbgapal=progress;
				// If no background colour has been chosen yet, the current textColor is applied
				// first, so the alpha lands on a colour background.
				if(textStyle.etbgcolor==null){
					textStyle.etbgcolor=getTextColor();
					editText.setBackgroundColor(getTextColor());
				}
				editText.getBackground().setAlpha( progress);

			}

		});
		// Hooks the picker into the inflated view; each pick updates textColor and applies it to
		// the current tab's target.
		new ColorPickerInActivityHor(context, view, new ColorPickerInActivityHor.ColorSelectclick() {
			@Override
			public void ColorOnclick(int color) {
				textColor = color;
				Logger.logDebug(StringDecryptor.decrypt("", "") + textColor);
				applyColorToTarget();

			}
		}, null);

		return view;
	}

}
