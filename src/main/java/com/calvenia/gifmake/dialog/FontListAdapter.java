/*
 * Binds each font entry to a list row. convert colours alternate rows, shows the name with an
 * optional size suffix, loads the thumbnail through the fragment's shared image loader, and marks
 * the row that matches the stored current font. It then chooses between a download button and the
 * locally saved typeface. Row listeners get this adapter so they can reach the owning
 * FontSelectFragment's fields.
 */
package com.calvenia.gifmake.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.strings.StringDecryptor;
import app.util.AppUtils;
import app.util.Logger;

import com.lannetro.fonttext.DataSharedPrefer;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.fontbean;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import java.util.List;

class FontListAdapter extends CommonAdapter<fontbean.fontttf> {

        /**
         * The owning fragment, whose package-private fields (context, fontDir, callback,
         * imageLoader and others) every row and listener reads.
         */
        final FontSelectFragment fragment;

        FontListAdapter(FontSelectFragment fragment, Context context, int layoutId, List<fontbean.fontttf> datas) {
            super(context, layoutId, datas);
            this.fragment = fragment;
        }

        @Override
        protected void convert(ViewHolder holder, final fontbean.fontttf arg1, int i) {

            if (arg1 != null) {
                // Stripes rows by position, so row 0 is white, row 1 slight_white, row 2 white,
                // and so on.
                if (i % 2 == 0) {
                    holder.getConvertView().setBackgroundColor(fragment.context.getResources().getColor(R.color.white));
                } else {
                    holder.getConvertView().setBackgroundColor(fragment.context.getResources().getColor(R.color.slight_white));
                }

                final TextView nameView = (TextView) holder.getConvertView().findViewById(R.id.name);
                final Button downloadButton = (Button) holder.getConvertView().findViewById(R.id.download);
                final ProgressBar progressBar = (ProgressBar) holder.getConvertView().findViewById(R.id.progress);
                ImageView imageView = (ImageView) holder.getConvertView().findViewById(R.id.thumb);
                ImageView selectImageView = (ImageView) holder.getConvertView().findViewById(R.id.selectimage);

                TextView vipflagView = (TextView) holder.getConvertView().findViewById(R.id.vipflag);

                // The size suffix is added only when size is non-empty. Imported fonts get size ""
                // in setupFontList, so they show only their generated name.
                String fontsize = arg1.size.equals("") ? "" : StringDecryptor.decrypt("", "") + arg1.size + StringDecryptor.decrypt("", "");

                nameView.setText(arg1.name + fontsize);
                // The full on-disk path is stored as the tag, and FontItemClickListener reads it
                // back when the row is clicked.
                nameView.setTag(fragment.fontDir + arg1.loadpath);

                fragment.imageLoader.displayImage(arg1.path + StringDecryptor.decrypt("", ""), imageView, fragment.displayOptions, new ThumbnailLoadingListener(this, imageView));

                // The stored current-font value is compared with this row's full path, so the
                // selection mark appears on the single matching row.
                String curFontName = DataSharedPrefer.getString(fragment.context, StringDecryptor.decrypt("", ""), "");
                if (!curFontName.equals("") && curFontName.equals(fragment.fontDir + arg1.loadpath)) {
                    selectImageView.setVisibility(View.VISIBLE);
                } else {
                    selectImageView.setVisibility(View.GONE);
                }

                // With no stored font, the header hint is shown and no row shows a selection mark.
                if (curFontName.equals("") && fragment.hintImage != null) {
                    fragment.hintImage.setVisibility(View.VISIBLE);
                    selectImageView.setVisibility(View.GONE);
                } else {
                    fragment.hintImage.setVisibility(View.GONE);
                }

                // When the font file is absent, the row offers a download. The VIP flag appears
                // only for VIP items when the user has the FONT permission, the same condition
                // VipDownloadClickListener uses to show its VIP dialog.
                if (!AppUtils.fileExists(fragment.fontDir + arg1.loadpath)) {
                    if (arg1.isvip && fragment.isVipUser) {
                        vipflagView.setVisibility(View.VISIBLE);
                    } else {
                        vipflagView.setVisibility(View.GONE);
                    }

                    downloadButton.setVisibility(View.VISIBLE);

                    downloadButton.setOnClickListener(new VipDownloadClickListener(this,progressBar,downloadButton,arg1,nameView));
                } else {

                    vipflagView.setVisibility(View.GONE);

                    downloadButton.setVisibility(View.GONE);
                    // When the file exists, the name is drawn in that font. If
                    // Typeface.createFromFile throws, the row falls back to the non-VIP
                    // DownloadClickListener so the file can be fetched again.
                    try {
                        Typeface tf = Typeface.createFromFile(fragment.fontDir + arg1.loadpath);
                        nameView.setTypeface(tf);
                    } catch (Exception e) {
                        // the local file is not a usable font: offer to download it again
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                        vipflagView.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadButton.setOnClickListener(new DownloadClickListener(this, progressBar, downloadButton, arg1, nameView));
                    }

                }

                // Every bound row gets a fresh item listener, replacing any listener left from a
                // recycled view.
                holder.getConvertView().setOnClickListener(new FontItemClickListener(this));
            }
        }
    }
