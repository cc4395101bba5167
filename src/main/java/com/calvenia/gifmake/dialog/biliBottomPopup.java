/*
 * Bottom popup that lists size presets in a four-column grid. Tapping one, or entering a custom
 * size, makes it current, redraws the grid and reports its width/height ratio and label to
 * SizeSelectListener. onCreate builds parallel lists of labels and ratios from a string resource.
 * The first two entries get the fixed ratios -1 and 0, and each later entry is parsed as two
 * numbers and divided. defaultCount marks where the presets end, and at most one custom entry
 * follows them. That entry is restored from preferences and replaced in place when a new size is
 * entered.
 */
package com.calvenia.gifmake.dialog;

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
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.Collections;

import app.strings.StringDecryptor;
import app.util.PrefsHelper;
import util.DensityUtils;

/**
 * Size/ratio selection bottom popup. The chosen ratio and label are reported
 * through SizeSelectListener; a custom size can be added and is stored in preferences.
 */
public class biliBottomPopup extends BottomPopupView {

    /**
     * This constant is appended to the label string before it is split in onCreate.
     */
    public static final String separator = StringDecryptor.decrypt("", "");

    public interface SizeSelectListener {
        /**
         * ratio is -1 or 0 for the first two entries and width divided by height for the others.
         */
        void onSizeSelected(float ratio, String sizeLabel);
    }

    Activity activity;
    RecyclerView recyclerView;
    cutbiliAdapter adapter;

    // 尺寸选项数据，位置 0/1 的比例固定为 -1 和 0
    ArrayList<String> sizeLabels = new ArrayList<String>();
    /**
     * Holds the ratio for the label at the same index; the adapter relies on both lists staying
     * aligned.
     */
    ArrayList<Float> sizeRatios = new ArrayList<Float>();
    /**
     * The number of entries built from resources; any entry beyond it is the single custom size.
     */
    int defaultCount = 0;
    public int selectedIndex = -1;

    /**
     * Compared by string equality when binding, so every label equal to it is highlighted. It must
     * not be null.
     */
    String currentSize; // 当前选中的尺寸标签
    private SizeSelectListener listener;

    public biliBottomPopup(@NonNull Activity activity, String currentSize, SizeSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.currentSize = currentSize;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cut_bili_bottom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The spacing decoration uses the same span count of 4 as the grid layout manager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(activity, 8f), true));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

        // 构建尺寸选项列表
        String shape = activity.getString(R.string.shape_lengthv);
        String labelString = shape + StringDecryptor.decrypt("", "");
        labelString = labelString + separator;
        // Indexes 0 and 1 are written below without a check, so this split must yield at least two
        // entries.
        String[] labelList = labelString.split(StringDecryptor.decrypt("", ""));

        Float[] ratioArray = new Float[labelList.length];
        ratioArray[0] = -1.0f;
        ratioArray[1] = 0.0f;
        for (int i = 2; i < labelList.length; i++) {
            // Each later label is split into two numbers: a pair of 4 and 3 gives a ratio of
            // 1.333. A piece that is not a number throws NumberFormatException out of onCreate.
            String[] size = labelList[i].split(StringDecryptor.decrypt("", ""));
            float w = Float.parseFloat(size[0]);
            float h = Float.parseFloat(size[1]);
            ratioArray[i] = w / h;
        }

        Collections.addAll(sizeLabels, labelList);
        Collections.addAll(sizeRatios, ratioArray);
        // Recorded before any stored custom entry is added, so it counts only the resource
        // entries.
        defaultCount = sizeLabels.size();

        // 追加保存的自定义尺寸
        try {
            String storedSize = PrefsHelper.getString(activity, StringDecryptor.decrypt("", ""), "");
            float storedRatio = PrefsHelper.getFloat(activity, StringDecryptor.decrypt("", ""), 0f);
            // A stored entry is added only when its label is non-empty and its ratio is positive.
            // The catch below swallows any failure, so the popup still opens with only the
            // presets.
            if (!storedSize.equals("") && storedRatio > 0) {
                sizeLabels.add(storedSize);
                sizeRatios.add(storedRatio);
            }
        } catch (Exception e) {
        }

        adapter = new cutbiliAdapter(activity);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selections are reported as soon as they are tapped, so confirming only closes
                // the popup.
                dismiss();
            }
        });

        findViewById(R.id.re_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changesizeValuePopup popup = new changesizeValuePopup(activity, new com.calvenia.gifmake.dialog.changesizeValuePopup.SizeChangeCallback() {
                    @Override
                    public void onSizeChanged(int width, int height) {
                        String sizeStr = width + StringDecryptor.decrypt("", "") + height;
                        // Float division: 640 by 480 gives 1.333.
                        float ratio = (float) width / (float) height;
                        int labelCount = sizeLabels.size();
                        // With no custom entry yet, the size is appended. Otherwise the last
                        // entry, which is the existing custom one, is overwritten, so at most one
                        // custom entry exists.
                        if (labelCount == defaultCount) {
                            sizeLabels.add(sizeStr);
                            sizeRatios.add(ratio);
                        } else if (sizeLabels.size() > 0) {
                            labelCount = sizeLabels.size();
                            if (labelCount > defaultCount) {
                                sizeLabels.set(sizeLabels.size() - 1, sizeStr);
                                sizeRatios.set(sizeRatios.size() - 1, ratio);
                            }
                        }
                        // The new size becomes current so it is highlighted, and it is saved to
                        // preferences as a label and a ratio.
                        currentSize = sizeStr;
                        PrefsHelper.putString2(activity, StringDecryptor.decrypt("", ""), sizeStr);
                        PrefsHelper.putFloat2(activity, StringDecryptor.decrypt("", ""), ratio);
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onSizeSelected(ratio, sizeStr);
                        }
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
                BarPopWindow.getXPopupWindow(activity, popup, true);
            }
        });
    }

    public class cutbiliAdapter extends RecyclerView.Adapter<cutbiliAdapter.ViewHolder> {
        private LayoutInflater inflater;

        public cutbiliAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.cutbilishow_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.titleView.setText(sizeLabels.get(position));
            // The item background's drawable level marks selection: level 1 for the current label,
            // level 0 otherwise. This requires the item layout to have a background.
            if (currentSize.equals(sizeLabels.get(position))) {
                holder.itemLayout.getBackground().setLevel(1);
            } else {
                holder.itemLayout.getBackground().setLevel(0);
            }
            // The listener captures the bound position. notifyDataSetChanged rebinds every row, so
            // positions stay in step after a change.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentSize = sizeLabels.get(position);
                    if (listener != null) {
                        listener.onSizeSelected(sizeRatios.get(position), sizeLabels.get(position));
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the presets plus any custom entry.
            return sizeLabels.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            LinearLayout itemLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                // The holder caches the title and background views so that binding avoids repeated
                // lookups.
                titleView = itemView.findViewById(R.id.channel_item_tv);
                itemLayout = itemView.findViewById(R.id.item_layout);
            }
        }
    }
}
