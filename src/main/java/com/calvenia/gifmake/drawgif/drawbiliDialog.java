/*
 * Bottom popup for choosing a canvas aspect ratio from a grid of preset sizes plus one custom
 * size, with a live preview of the ratio. Presets are parsed from a delimited constant into labels
 * and width/height ratios, and a saved custom entry from preferences is appended after them.
 * selectedKey and selectedRatio are shared by the adapter, the add-size popup and the result
 * callback. In create mode the choice is reported on dismiss. In edit mode only the confirm button
 * reports it, so closing the popup any other way discards it.
 */
package com.calvenia.gifmake.drawgif;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.fonttext.BarPopWindow;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.cls.decoration.GridSpacingItemDecoration;
import com.calvenia.gifmake.dialog.changesizeValuePopup;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.Collections;

import util.DensityUtils;
import app.strings.StringDecryptor;
import app.util.Logger;
import app.util.PrefsHelper;

//画板页面的选择大小的窗口
public class drawbiliDialog extends BottomPopupView {

    RecyclerView recyclerView;
    bilidrawgifview previewView;
    Activity activity;
    /**
     * Empty means nothing has been chosen yet; onCreate then selects the first preset.
     */
    String selectedKey = "";
    float selectedRatio = 1.0f;
    cutbiliAdapter adapter;
    SizeChangeListener listener;
    ArrayList<String> sizeLabels = new ArrayList<>();
    ArrayList<Float> sizeRatios = new ArrayList<>();
    /**
     * Number of built-in entries; an index at or beyond it is the single custom slot.
     */
    int presetCount = 0;
    boolean editMode = false;
    public int selectedIndex = -1;

    public static final String PRESET_SIZES = StringDecryptor.decrypt("",
            "");

    public interface SizeChangeListener{
        void onSizeChosen(float ratio, String key);
    }

    /**
     * Create mode, where the result is delivered from onDismiss.
     */
    public drawbiliDialog(@NonNull Activity context, SizeChangeListener sizeChangeListener) {
        super(context);
        activity = context;
        this.listener = sizeChangeListener;
    }

    /**
     * Edit mode, which starts on the given key and reports only through the confirm button.
     */
    public drawbiliDialog(@NonNull Activity context, String selectedKey, SizeChangeListener sizeChangeListener) {
        super(context);
        activity = context;
        this.selectedKey = selectedKey;
        this.editMode = true;
        this.listener = sizeChangeListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cuttempoupwindowstyle;
    }

    /**
     * Stores the choice and resizes the preview; the grid highlight is refreshed separately by
     * notifyDataSetChanged.
     */
    private void applySize(float ratio, String key) {
        selectedRatio = ratio;
        selectedKey = key;
        previewView.setViewWidthHeight(ratio);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        previewView = findViewById(R.id.imagtext);
        recyclerView = findViewById(R.id.mlecyle);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(activity,8f), true));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

        // Each preset must split into two numeric parts, width then height, or parsing throws out
        // of onCreate; parts 16 and 9, for example, give a ratio of about 1.78.
        String[] presets = PRESET_SIZES.split(StringDecryptor.decrypt("",""));
        Float[] presetRatios = new Float[presets.length];
        for (int i = 0; i < presets.length; i++) {
            String[] wh = presets[i].split(StringDecryptor.decrypt("",""));
            presetRatios[i] = Float.parseFloat(wh[0]) / Float.parseFloat(wh[1]);
        }

        // With no preselected key, the first preset is highlighted and reported unless the user
        // picks another.
        if (selectedKey.equals("")) {
            selectedKey = presets[0];
            selectedRatio = presetRatios[0];
        }

        Collections.addAll(sizeLabels, presets);
        Collections.addAll(sizeRatios, presetRatios);
        presetCount = sizeLabels.size();

        // The stored custom entry is appended only when its key is non-empty and its ratio is
        // positive; a preferences failure leaves the list at the presets alone.
        String storedKey = "";
        float storedRatio = 0;
        try{
            storedKey = PrefsHelper.getString(activity,StringDecryptor.decrypt("",""),"");
            storedRatio = PrefsHelper.getFloat(activity,StringDecryptor.decrypt("",""),0f);
            if(!storedKey.equals("") && storedRatio>0){
                sizeLabels.add(storedKey);
                sizeRatios.add(storedRatio);
            }
        }catch (Exception e){

        }


        adapter = new cutbiliAdapter(activity);
        recyclerView.setAdapter(adapter);

        TextView confirmBtn = findViewById(R.id.sure);

        // The preview starts at the ratio of the entry matching selectedKey; if nothing matches,
        // setViewWidthHeight is not called here.
        if (editMode) {
            for (int i = 0; i < sizeLabels.size(); i++) {
                if (sizeLabels.get(i).equals(selectedKey)) {
                    previewView.setViewWidthHeight(sizeRatios.get(i));
                    break;
                }
            }

            confirmBtn.setText(activity.getString(R.string.change));
            ((TextView) findViewById(R.id.title)).setText(activity.getString(R.string.change_size));

            TextView closeBtn = findViewById(R.id.close);
            closeBtn.setVisibility(VISIBLE);
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create mode skips the report here because onDismiss sends it, which avoids
                // reporting twice.
                if (editMode && listener != null) {
                    listener.onSizeChosen(selectedRatio, selectedKey);
                }
                dismiss();
            }
        });

        findViewById(R.id.addbili).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changesizeValuePopup popup = new changesizeValuePopup(activity, new com.calvenia.gifmake.dialog.changesizeValuePopup.SizeChangeCallback() {
                    @Override
                    public void onDismissed() {
                    }

                    @Override
                    public void onSizeChanged(int w, int h) {
                        // The key is width, separator and height, and the ratio is width over
                        // height: 300 and 200 give 1.5, and the float casts keep integer division
                        // from truncating it to 1.
                        String key = w + StringDecryptor.decrypt("","") + h;
                        float ratio = (float)w / (float)h;
                        // There is only one custom slot: the first custom size is appended and
                        // later ones overwrite the last entry, so the list never grows beyond
                        // presetCount plus one.
                        if (sizeLabels.size() == presetCount) {
                            sizeLabels.add(key);
                            sizeRatios.add(ratio);
                        } else {
                            if (sizeLabels.size() > 0 && sizeLabels.size() > presetCount) {
                                sizeLabels.set(sizeLabels.size() - 1, key);
                                sizeRatios.set(sizeRatios.size() - 1, ratio);
                            }
                        }
                        // Persisting the custom size means the next opening re-adds it after the
                        // presets.
                        PrefsHelper.putString2(activity,StringDecryptor.decrypt("",""),key);
                        PrefsHelper.putFloat2(activity,StringDecryptor.decrypt("",""),ratio);
                        adapter.notifyDataSetChanged();
                        applySize(ratio, key);
                    }
                });
                BarPopWindow.getXPopupWindow(activity, popup, true);
            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Reports on every dismissal in create mode, including the confirm button, which only
        // calls dismiss.
        if (!editMode && listener != null) {
            listener.onSizeChosen(selectedRatio, selectedKey);
            Logger.logDebug(StringDecryptor.decrypt("",""));
        }
    }

    public class cutbiliAdapter extends RecyclerView.Adapter<cutbiliAdapter.ViewHolder> {

        private LayoutInflater inflater;

        public cutbiliAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.label.setText(sizeLabels.get(position));
            // A row is highlighted by setting its background drawable level to 1 when its label
            // equals selectedKey; binding also copies that row's ratio into selectedRatio, so the
            // reported ratio follows the highlighted label.
            if (selectedKey.equals(sizeLabels.get(position))) {
                holder.indicator.getBackground().setLevel(1);
                selectedRatio = sizeRatios.get(position);
            } else {
                holder.indicator.getBackground().setLevel(0);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped entry and rebinds all rows so that only the new label
                    // shows as selected.
                    applySize(sizeRatios.get(position), sizeLabels.get(position));
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.tempviewholder, viewGroup, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public int getItemCount() {
            // Presets plus the optional custom entry.
            return sizeLabels.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            LinearLayout indicator;

            public ViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.text);
                indicator = itemView.findViewById(R.id.bj);
            }
        }
    }
}
