/*
 * Click handler attached to every font row. It reads the row name and the full font path that
 * FontListAdapter stored in the name view's tag, and reports the font to the fragment's callback
 * only when that file exists on disk. It then refreshes the header-wrapped list.
 */
package com.calvenia.gifmake.dialog;

import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import com.calvenia.gifmake.R;

class FontItemClickListener implements View.OnClickListener {
        final FontListAdapter adapter;

        FontItemClickListener(FontListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            TextView textView = v.findViewById(R.id.name);
            String name = textView.getText().toString();
            // The tag holds fontDir plus the item's loadpath, as set in FontListAdapter.convert.
            String path = textView.getTag().toString();

            // Rows whose font is not downloaded yet give no callback, so only local fonts can be
            // chosen.
            if (adapter.fragment.callback != null && AppUtils.fileExists(path)) {
                adapter.fragment.callback.onFontAdded(name, path);
                if (null != adapter.fragment.headerAdapter) {
                    // The wrapper is refreshed rather than the inner adapter, because the wrapper
                    // is the adapter attached to the RecyclerView.
                    adapter.fragment.headerAdapter.notifyDataSetChanged();
                }
            }
        }
    }
