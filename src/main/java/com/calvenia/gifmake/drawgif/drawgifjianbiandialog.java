/*
 * A bottom popup panel for tuning a gradient text effect. It offers direction, style, alpha,
 * offset and delay controls, a grid of built-in gradients, a grid of saved user gradients and a
 * custom color picker. Each control writes the shared fields (mode, reverse, colors, positions,
 * selectedIndex), calls DrawCallback.applyEffect with the full current set, reading the other
 * values from the seek bars, and then calls updatePanelVisibility. onCreate builds the controls,
 * and a GradientTextAnimator passed in seeds their starting values.
 */
package com.calvenia.gifmake.drawgif;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lannetro.fonttext.BarPopWindow;
import com.lannetro.fonttext.DataSaveColorGradientTools;
import com.lannetro.fonttext.colorgradientBean;
import com.lannetro.fonttext.colorgratidenPopup;
import com.lannetro.fonttext.userzdycolorgradientBean;
import com.calvenia.gifmake.R;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;

import java.util.ArrayList;

import view.animation.GradientTextAnimator;
import app.strings.StringDecryptor;

public class drawgifjianbiandialog extends BottomPopupView {
    /**
     * Asset path handed to GradientLoadTask.
     */
    public static final String GRADIENT_ASSET_PATH = StringDecryptor.decrypt("", "");
    Activity activity;
    /**
     * Saved user gradients; when DataSaveColorGradientTools returns null, no user grid is built.
     */
    ArrayList<userzdycolorgradientBean> userColors;
    /**
     * Assigned in GradientLoadTask.onPostExecute, so it is null until loading finishes.
     */
    CommonAdapter gradientAdapter;
    DrawCallback callback;
    colorgradientBean gradientBean;
    TextView clearView;
    RadioGroup directionGroup;
    RangeSeekBar alphaSeekBar;
    RangeSeekBar offsetSeekBar;
    RangeSeekBar delaySeekBar;
    RadioGroup styleGroup;
    View panel;
    /**
     * The gradient currently applied; every control change resends it.
     */
    int[] colors;
    float[] positions;
    /**
     * -1 means no gradient is picked, a value below 10000 is a built-in list index, and 10000 or
     * more is a user gradient or picker result. Any value other than -1 keeps the panel visible.
     */
    int selectedIndex = -1;
    /**
     * Added to user list indexes so they never collide with built-in indexes.
     */
    final int USER_INDEX_BASE = 10000;
    /**
     * Earlier effect settings used to seed the controls; null for a fresh dialog.
     */
    GradientTextAnimator state;
    CommonAdapter userColorAdapter;
    /**
     * true means left-to-right, matching the button checked by default.
     */
    Boolean reverse = true;
    /**
     * 0 for the linear button, 1 for the accelerate button.
     */
    int mode = 0;
    /**
     * Default delay progress: applyEffect receives 20 * 100 = 2000f and the label formats 20 / 10f
     * = 2.0f.
     */
    final int DEFAULT_DELAY = 20;
    final int DEFAULT_STYLE = 0;
    final int DEFAULT_FLAG = 0;

    /**
     * callback may be null; every applyEffect call checks it first, and setdrawCallBackInterface
     * can set it later.
     */
    public drawgifjianbiandialog(@NonNull Context context, GradientTextAnimator state, DrawCallback callback) {
        super(context);
        this.state = state;
        this.callback = callback;
    }

    // Clears the selection in the built-in gradient list
    final void clearGradientSelection() {
        // gradientBean is null until GradientLoadTask finishes or if loading failed, and this does
        // nothing then.
        if (gradientBean != null) {
            for (colorgradientBean.gradientColorList item : gradientBean.gradientColorList) {
                item.isSelect = false;
            }
            if (gradientAdapter != null) {
                gradientAdapter.notifyItemRangeChanged(0, gradientBean.gradientColorList.size());
            }
        }
    }

    // Clears the selection in the user color list
    final void clearUserSelection() {
        // userColors is null when no gradients are saved, and this does nothing then.
        if (userColors != null) {
            for (userzdycolorgradientBean item : userColors) {
                item.isSelect = false;
            }
            if (userColorAdapter != null) {
                userColorAdapter.notifyItemRangeChanged(0, userColors.size());
            }
        }
    }


    /**
     * Builds the 4-column user gradient grid and restores a saved user selection. A saved index is
     * mapped back by subtracting USER_INDEX_BASE, so 10002 selects entry 2. Values outside the
     * list select nothing but still restore colors and positions.
     */
    private void setupUserColorList() {
        RecyclerView userColorList = (RecyclerView) findViewById(R.id.color_list_user_draw);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        userColorList.setLayoutManager(gridLayoutManager);

        if (state != null) {
            if (userColors != null && userColors.size() > 0 && state.selectedIndex - USER_INDEX_BASE >= 0 && (state.selectedIndex - USER_INDEX_BASE < userColors.size())) {
                userColors.get(state.selectedIndex - USER_INDEX_BASE).isSelect = true;
                this.colors = state.colors;
                this.positions = state.positions;
                this.selectedIndex = state.selectedIndex;
            } else {
                if (state != null) {
                    this.colors = state.colors;
                    this.positions = state.positions;
                }
            }
        }
        userColorAdapter = new UserColorAdapter(this, activity, R.layout.color_item_user_draw, userColors);
        userColorList.setAdapter(userColorAdapter);
        // The cast holds for the default animator; turning off change animations lets selection
        // rebinds redraw cells in place.
        RecyclerView.ItemAnimator itemAnimator = userColorList.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }


    /**
     * Opens the custom gradient picker. A final result applies the picked colors, saves them as a
     * new user gradient and reloads the user grid. A live update applies them with selectedIndex
     * -1 and saves nothing. Both act only when a callback is set.
     */
    private void setupPickerButton() {
        TextView pickerBtn = findViewById(R.id.pickercolor_draw);
        pickerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorgratidenPopup picker = new colorgratidenPopup(activity, new colorgratidenPopup.resultColorGratidenInterface() {
                    @Override
                    public void resultColorGratiden(ArrayList<Integer> ints) {
                        if (callback != null) {
                            int[] colors = new int[ints.size()];
                            for (int i = 0; i < ints.size(); i++) {
                                colors[i] = ints.get(i);
                            }
                            drawgifjianbiandialog.this.colors = colors;
                            positions = null;
                            // Derived from the color count, not from a list position: a
                            // three-color pick gives 10003.
                            selectedIndex = USER_INDEX_BASE + ints.size();
                            callback.applyEffect(mode, reverse, alphaSeekBar.getLeftSeekBar().getProgress() / 100f, offsetSeekBar.getLeftSeekBar().getProgress(), colors, positions, delaySeekBar.getLeftSeekBar().getProgress() * 100f, selectedIndex);
                            updatePanelVisibility();
                            // Saved before the reload so that reloadUserColors reads the new
                            // entry.
                            DataSaveColorGradientTools.saveData(activity, ints);
                            reloadUserColors();
                        }
                    }

                    @Override
                    public void updatecolor(ArrayList<Integer> ints) {
                        if (callback != null) {
                            int[] colors = new int[ints.size()];
                            for (int i = 0; i < ints.size(); i++) {
                                colors[i] = ints.get(i);
                            }
                            drawgifjianbiandialog.this.colors = colors;
                            positions = null;
                            // Live previews do not count as a selection, so the panel's visibility
                            // then depends only on the other controls.
                            selectedIndex = -1;
                            callback.applyEffect(mode, reverse, alphaSeekBar.getLeftSeekBar().getProgress() / 100f, offsetSeekBar.getLeftSeekBar().getProgress(), colors, positions, delaySeekBar.getLeftSeekBar().getProgress() * 100f, selectedIndex);
                            updatePanelVisibility();
                        }
                    }
                });
                BarPopWindow.getXPopupWindow(activity, picker, false);
            }
        });
    }


    /**
     * Sets the direction radio group from state.horizontal, where true checks left-to-right. On
     * change it updates reverse and resends the effect. The initial check happens before the
     * listener is attached, so restoring state does not call applyEffect.
     */
    private void setupDirectionGroup() {
        directionGroup = findViewById(R.id.directiongroup_draw);
        final RadioButton leftRight = (RadioButton) findViewById(R.id.left_right_draw);
        final RadioButton rightLeft = (RadioButton) findViewById(R.id.right_left_draw);

        if (state != null) {
            reverse = state.horizontal;
            directionGroup.check(state.horizontal ? R.id.left_right_draw : R.id.right_left_draw);
        } else {
            directionGroup.check(R.id.left_right_draw);
        }

        directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == leftRight.getId()) {
                    reverse = true;
                } else if (checkedId == rightLeft.getId()) {
                    reverse = false;
                }
                if (callback != null) {
                    callback.applyEffect(mode, reverse, alphaSeekBar.getLeftSeekBar().getProgress() / 100f, offsetSeekBar.getLeftSeekBar().getProgress(), colors, positions, delaySeekBar.getLeftSeekBar().getProgress() * 100f, selectedIndex);
                }
                updatePanelVisibility();
            }
        });
    }


    /**
     * Alpha seek bar from 0 to 100 in steps of 1. state.scale is a 0..1 fraction, so 0.35 restores
     * progress 35. Each change sends leftValue / 100 as alpha and updates the rounded label.
     */
    private void setupAlphaSeekBar() {
        final TextView alphaVal = findViewById(R.id.alpha_val_draw);
        ImageButton alphaReset = findViewById(R.id.reset_alpha_draw);
        alphaSeekBar = (RangeSeekBar) findViewById(R.id.alphabar_draw);
        alphaSeekBar.setRange(0, 100, 1);

        if (state != null) {
            alphaSeekBar.setProgress(state.scale * 100);
        } else {
            alphaSeekBar.setProgress(0);
        }

        alphaSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                int alpha = Math.round(leftValue);
                alphaVal.setText("" + alpha);
                if (callback != null) {
                    callback.applyEffect(mode, reverse, leftValue / 100f, offsetSeekBar.getLeftSeekBar().getProgress(), colors, positions, delaySeekBar.getLeftSeekBar().getProgress() * 100f, selectedIndex);
                }
                updatePanelVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
            }
        });

        alphaReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alphaSeekBar.setProgress(0);
            }
        });

        if (state != null) {
            alphaVal.setText("" + Math.round(state.scale * 100));
        } else {
            alphaVal.setText(StringDecryptor.decrypt("", ""));
        }
    }


    private void setupGradientList() {
        RecyclerView gradientList = (RecyclerView) findViewById(R.id.color_list_gradient_draw);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        gradientList.setLayoutManager(gridLayoutManager);
        new GradientLoadTask(this, gradientList).execute(GRADIENT_ASSET_PATH);
    }


    /**
     * Delay seek bar from 0 to 60. The label shows progress / 10 and applyEffect receives progress
     * * 100, so 25 shows 2.5 and sends 2500f; state.duration / 100 restores that progress.
     */
    private void setupDelaySeekBar() {
        final TextView delayVal = findViewById(R.id.delay_val_draw);
        ImageButton delayReset = findViewById(R.id.reset_delay_draw);
        delaySeekBar = (RangeSeekBar) findViewById(R.id.delaybar_draw);
        delaySeekBar.setRange(0, 60, 1);

        if (state != null) {
            delaySeekBar.setProgress(state.duration / 100f);
        } else {
            delaySeekBar.setProgress(DEFAULT_DELAY);
        }

        delaySeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                delayVal.setText(String.format(StringDecryptor.decrypt("", ""), leftValue / 10f));
                if (callback != null) {
                    callback.applyEffect(mode, reverse, alphaSeekBar.getLeftSeekBar().getProgress() / 100f, offsetSeekBar.getLeftSeekBar().getProgress(), colors, positions, leftValue * 100f, selectedIndex);
                }
                updatePanelVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
            }
        });

        delayReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delaySeekBar.setProgress(DEFAULT_DELAY);
            }
        });

        if (state != null) {
            // Dividing state.duration by 1000 gives the same label the listener shows: 2500 gives
            // 2.5, as progress 25 does.
            delayVal.setText("" + String.format(StringDecryptor.decrypt("", ""), state.duration / 1000f));
        } else {
            delayVal.setText("" + String.format(StringDecryptor.decrypt("", ""), DEFAULT_DELAY / 10f));
        }
    }


    /**
     * Offset seek bar from -100 to 500; the rounded progress is shown and sent unscaled.
     */
    private void setupOffsetSeekBar() {
        final TextView offsetVal = findViewById(R.id.offset_val_draw);
        ImageButton offsetReset = findViewById(R.id.reset_offset_draw);
        offsetSeekBar = (RangeSeekBar) findViewById(R.id.offsetbar_draw);
        offsetSeekBar.setRange(-100, 500, 1);

        if (state != null) {
            offsetSeekBar.setProgress(state.offset);
        } else {
            offsetSeekBar.setProgress(0);
        }

        offsetSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean isFromUser) {
                int offset = Math.round(leftValue);
                offsetVal.setText("" + offset);
                if (callback != null) {
                    callback.applyEffect(mode, reverse, alphaSeekBar.getLeftSeekBar().getProgress() / 100f, offset, colors, positions, delaySeekBar.getLeftSeekBar().getProgress() * 100f, selectedIndex);
                }
                updatePanelVisibility();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
            }
        });

        offsetReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                offsetSeekBar.setProgress(0);
            }
        });

        if (state != null) {
            offsetVal.setText("" + Math.round(state.offset));
        } else {
            offsetVal.setText(StringDecryptor.decrypt("", ""));
        }
    }


    private void setupStyleGroup() {
        styleGroup = (RadioGroup) findViewById(R.id.stylegroup_draw);
        final RadioButton linearRadio = (RadioButton) findViewById(R.id.linear_ptn_draw);
        final RadioButton accelRadio = (RadioButton) findViewById(R.id.accel_ptn_draw);

        if (state != null) {
            // mode takes the raw saved value, while any value other than 0 checks the accelerate
            // button.
            mode = state.interpolatorType;
            styleGroup.check(state.interpolatorType == 0 ? R.id.linear_ptn_draw : R.id.accel_ptn_draw);
        } else {
            styleGroup.check(R.id.linear_ptn_draw);
        }

        styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == linearRadio.getId()) {
                    mode = 0;
                } else if (checkedId == accelRadio.getId()) {
                    mode = 1;
                }
                if (callback != null) {
                    callback.applyEffect(mode, reverse, alphaSeekBar.getLeftSeekBar().getProgress() / 100f, offsetSeekBar.getLeftSeekBar().getProgress(), colors, positions, delaySeekBar.getLeftSeekBar().getProgress() * 100f, selectedIndex);
                }
                updatePanelVisibility();
            }
        });
    }


    /**
     * clearView is looked up before refreshUserColors, which sets its visibility.
     */
    private void setupUserSection() {
        clearView = (TextView) findViewById(R.id.clear_user_draw);
        refreshUserColors();
    }

    /**
     * The clear button and the user grid appear only when stored data exists.
     */
    private void refreshUserColors() {
        userColors = DataSaveColorGradientTools.getData(activity);
        if (userColors != null) {
            clearView.setVisibility(View.VISIBLE);
            setupUserColorList();
        } else {
            clearView.setVisibility(View.GONE);
        }
    }


    /**
     * Wires the reset button, which resets every control, drops the chosen gradient, calls
     * callback.cancel and hides the panel.
     */
    private void setupResetButton() {
        TextView resetBtn = findViewById(R.id.reset_all_draw);
        resetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAll();
                // Cleared after resetAll, because RadioGroup.check fires the change listeners,
                // which still resend the old colors while resetAll runs.
                colors = null;
                positions = null;
                selectedIndex = -1;
                if (callback != null) {
                    callback.cancel();
                }
                // Hiding the panel last overrides any updatePanelVisibility calls made by those
                // listeners.
                panel.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Refills the existing userColors list in place so the attached adapter sees the new data.
     * With no list or adapter yet, it falls back to refreshUserColors, which builds the grid.
     */
    private void reloadUserColors() {
        if (userColors != null && userColorAdapter != null) {
            userColors.clear();
            ArrayList<userzdycolorgradientBean> newData = DataSaveColorGradientTools.getData(activity);
            if (newData != null) {
                userColors.addAll(newData);
            }
            clearView.setVisibility(View.VISIBLE);
            userColorAdapter.notifyDataSetChanged();
        } else {
            refreshUserColors();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_panelpopuwindow_gifdraw;
    }

    @Override
    protected int getMaxHeight() {
        // Both heights are 38% of the screen height, so a 2100 px screen gives 798 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .38f);
    }

    @Override
    protected int getPopupHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .38f);
    }

    /**
     * Returns each control to the default that updatePanelVisibility treats as unchanged, then
     * clears both lists' selections. colors, positions and selectedIndex are left as they are; the
     * reset button clears those.
     */
    public void resetAll() {
        delaySeekBar.setProgress(DEFAULT_DELAY);
        directionGroup.check(R.id.left_right_draw);
        styleGroup.check(R.id.linear_ptn_draw);
        alphaSeekBar.setProgress(0);
        offsetSeekBar.setProgress(0);
        clearGradientSelection();
        clearUserSelection();
    }

    @Override
    protected void onCreate() {
        // activity is set first because the setup methods pass it to layout managers, adapters,
        // stored-data lookups and the asset loader.
        activity = getActivity();
        panel = findViewById(R.id.panel_gifedit_draw);
        // The panel starts visible only when earlier settings are being restored.
        if (state != null) {
            panel.setVisibility(View.VISIBLE);
        } else {
            panel.setVisibility(View.GONE);
        }
        setupDelaySeekBar();
        setupResetButton();
        setupDirectionGroup();
        setupStyleGroup();
        setupAlphaSeekBar();
        setupOffsetSeekBar();
        setupGradientList();
        setupUserSection();
        setupPickerButton();
        // clearView is assigned in setupUserSection, so this listener must be set after that call.
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes stored gradients. The reload then empties the grid, and the button is
                // hidden afterwards, overriding the VISIBLE that reloadUserColors sets.
                DataSaveColorGradientTools.clearData(activity);
                reloadUserColors();
                clearView.setVisibility(View.GONE);
            }
        });

    }

    public void setdrawCallBackInterface(DrawCallback drawCallBackInterface) {
        this.callback = drawCallBackInterface;
    }

    /**
     * Receives the full effect settings on every change: alpha as 0..1, offset as raw progress,
     * delay as progress * 100, null colors to remove the gradient, and null positions when there
     * are no stops. cancel is called by the reset button.
     */
    public interface DrawCallback {
        void applyEffect(int mode, boolean reverse, float alpha, float offset, int[] colors,
                         float[] positions, float delay, int selectedIndex);

        void cancel();
    }

    // If the seekbar or selection has been changed, the panel will be visible
    public void updatePanelVisibility() {
        // The panel hides only when every control is at its default (left-to-right, linear, alpha
        // 0, delay 20, offset 0) and no gradient is selected.
        boolean shouldShow = false;
        if (directionGroup.getCheckedRadioButtonId() != R.id.left_right_draw) {
            shouldShow = true;
        }
        if (styleGroup.getCheckedRadioButtonId() != R.id.linear_ptn_draw) {
            shouldShow = true;
        }
        if (alphaSeekBar.getLeftSeekBar().getProgress() != 0) {
            shouldShow = true;
        }
        if (delaySeekBar.getLeftSeekBar().getProgress() != DEFAULT_DELAY) {
            shouldShow = true;
        }
        if (offsetSeekBar.getLeftSeekBar().getProgress() != 0) {
            shouldShow = true;
        }
        if (selectedIndex != -1) {
            shouldShow = true;
        }
        if (shouldShow) {
            panel.setVisibility(View.VISIBLE);
        } else {
            panel.setVisibility(View.GONE);
        }
    }

}
