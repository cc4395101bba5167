/*
 * Binds each saved user gradient to a grid cell. The item's colors field is one string of color
 * integers; it is split, parsed to ints and drawn without stops. The cell is then tagged with its
 * position and given a UserColorClickListener.
 */
package com.calvenia.gifmake.drawgif;

import android.content.Context;

import com.lannetro.fonttext.myTextViewItem;
import com.lannetro.fonttext.userzdycolorgradientBean;
import com.calvenia.gifmake.R;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import java.util.List;

import app.strings.StringDecryptor;

class UserColorAdapter extends CommonAdapter<userzdycolorgradientBean> {
    drawgifjianbiandialog dialog;

    UserColorAdapter(drawgifjianbiandialog dialog, Context context, int layoutId, List<userzdycolorgradientBean> datas) {
        super(context, layoutId, datas);
        this.dialog = dialog;
    }

    @Override
    protected void convert(ViewHolder holder, final userzdycolorgradientBean item, int position) {
        myTextViewItem textItem = holder.getConvertView().findViewById(R.id.mytxtv);
        // Each piece must parse as a decimal int, or Integer.parseInt throws
        // NumberFormatException.
        String[] strArray = item.colors.split(StringDecryptor.decrypt("", ""));
        int[] gradientColors = null;
        // Entries with fewer than two pieces are not drawn and get no tag, listener or selection
        // state.
        if (strArray.length > 1) {
            gradientColors = new int[strArray.length];
            for (int j = 0; j < gradientColors.length; j++) {
                gradientColors[j] = Integer.parseInt(strArray[j]);
            }
            textItem.setMpaintColorGradient(gradientColors, null);
            // The tag is the index into the dialog's userColors that the listener bounds-checks.
            holder.getConvertView().setTag(position);
            holder.getConvertView().setOnClickListener(new UserColorClickListener(this, item, holder));
            if (item.isSelect) {
                holder.getConvertView().setSelected(true);
            } else {
                holder.getConvertView().setSelected(false);
            }
        }
    }
}
