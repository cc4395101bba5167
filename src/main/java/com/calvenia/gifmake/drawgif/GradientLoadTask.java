/*
 * Loads the built-in gradient list off the main thread and installs its adapter. doInBackground
 * reads the asset named by its first argument, parses it with Gson into a colorgradientBean and
 * stores it on the dialog. onPostExecute runs on the main thread, restores the saved selection
 * from the dialog's state and binds a GradientColorAdapter to the recycler view.
 */
package com.calvenia.gifmake.drawgif;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lannetro.fonttext.ScreenTools;
import com.lannetro.fonttext.colorgradientBean;
import com.calvenia.gifmake.R;
import com.google.gson.Gson;

import app.util.Logger;
import app.strings.StringDecryptor;

class GradientLoadTask extends AsyncTask<String, Integer, colorgradientBean> {
    drawgifjianbiandialog dialog;
    RecyclerView recyclerView;

    GradientLoadTask(drawgifjianbiandialog dialog, RecyclerView recyclerView) {
        this.dialog = dialog;
        this.recyclerView = recyclerView;
    }

    @Override
    protected colorgradientBean doInBackground(String... strings) {
        // Stays null if reading or parsing throws; onPostExecute then returns without attaching an
        // adapter.
        colorgradientBean data = null;
        try {
            String jsonStr = ScreenTools.readAssertResource(dialog.activity, strings[0]);
            data = new Gson().fromJson(jsonStr, colorgradientBean.class);
            // Written on the worker thread, before onPostExecute runs on the main thread.
            dialog.gradientBean = data;
        } catch (Exception e) {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
        return data;
    }

    @Override
    protected void onPostExecute(colorgradientBean data) {
        super.onPostExecute(data);
        if (data == null) {
            return;
        }
        // The saved index is used only when it falls inside this list: 3 with 12 entries selects
        // entry 3, while -1 or a user index of 10000 or more fails the check. In that case the
        // saved colors and positions are still restored.
        if (dialog.state != null && data.gradientColorList != null && data.gradientColorList.size() > 0 && dialog.state.selectedIndex >= 0 && dialog.state.selectedIndex < data.gradientColorList.size()) {
            data.gradientColorList.get(dialog.state.selectedIndex).isSelect = true;
            dialog.colors = dialog.state.colors;
            dialog.positions = dialog.state.positions;
            dialog.selectedIndex = dialog.state.selectedIndex;
        } else {
            if (dialog.state != null) {
                dialog.colors = dialog.state.colors;
                dialog.positions = dialog.state.positions;
            }
        }
        // The task itself is passed so the click listeners can reach the dialog through
        // loadTask.dialog.
        dialog.gradientAdapter = new GradientColorAdapter(this, dialog.activity, R.layout.color_item_user_draw, data.gradientColorList, data);
        recyclerView.setAdapter(dialog.gradientAdapter);
        // The cast holds for RecyclerView's default animator, which extends SimpleItemAnimator.
        // With change animations off, the range rebinds fired by the listeners redraw cells in
        // place.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
