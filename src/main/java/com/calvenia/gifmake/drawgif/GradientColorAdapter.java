/*
 * Binds each built-in gradient entry to a grid cell. It turns the entry's color strings and
 * percentage stops into arrays for the cell's text view, tags the cell with its adapter position,
 * and attaches a GradientColorClickListener that reads that tag back. The loadTask and bean fields
 * give that listener the dialog and the full list it must reselect.
 */
package com.calvenia.gifmake.drawgif;

import android.content.Context;
import android.graphics.Color;

import com.lannetro.fonttext.colorgradientBean;
import com.lannetro.fonttext.myTextViewItem;
import com.calvenia.gifmake.R;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import java.util.List;

class GradientColorAdapter extends CommonAdapter<colorgradientBean.gradientColorList> {
    /**
     * Gives click listeners a route to the dialog through loadTask.dialog.
     */
    GradientLoadTask loadTask;
    colorgradientBean bean;

    GradientColorAdapter(GradientLoadTask loadTask, Context context, int layoutId, List<colorgradientBean.gradientColorList> datas, colorgradientBean bean) {
        super(context, layoutId, datas);
        this.loadTask = loadTask;
        this.bean = bean;
    }

    @Override
    protected void convert(ViewHolder holder, final colorgradientBean.gradientColorList item, int position) {
        myTextViewItem textItem = holder.getConvertView().findViewById(R.id.mytxtv);
        int[] colorGradient = new int[item.colors.size()];
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // stops binding this cell.
        for (int i = 0; i < item.colors.size(); i++) {
            colorGradient[i] = Color.parseColor(item.colors.get(i).color);
        }
        float[] positions = new float[item.positions.size()];
        for (int i = 0; i < item.positions.size(); i++) {
            // Stops are stored as percentages, so a pos of 25 becomes 0.25f.
            positions[i] = item.positions.get(i).pos / 100f;
        }
        // An entry with no stops passes null rather than an empty array.
        if (positions.length == 0) {
            textItem.setMpaintColorGradient(colorGradient, null);
        } else {
            textItem.setMpaintColorGradient(colorGradient, positions);
        }
        // The listener reads this tag as the index into bean.gradientColorList, so it is reset on
        // every bind as recycled views move between rows.
        holder.getConvertView().setTag(position);
        holder.getConvertView().setOnClickListener(new GradientColorClickListener(this, item, holder));
        // Selection is set in both branches because a recycled view would otherwise keep the
        // previous row's selected look.
        if (item.isSelect) {
            holder.getConvertView().setSelected(true);
        } else {
            holder.getConvertView().setSelected(false);
        }
    }
}
