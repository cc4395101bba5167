/*
 * Shows a one-button dialog that displays the given text and closes when its OK button is pressed.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calvenia.gifmake.R;

public class MessageDialog {
    public static void showMessage(Activity context, String message) {
        // This one-element holder lets the click listener below reach the dialog it belongs to.
        AlertDialog[] a = new AlertDialog[1];
        a[0] = new AlertDialog.Builder(context).create();
        a[0].show();
        // setContentView runs after show(), so this layout replaces the content the dialog builds
        // when shown; the views are then looked up inside it.
        final Window dialog = a[0].getWindow();
        dialog.setContentView(R.layout.new_message_dialog);
        dialog.findViewById(R.id.dialog_btn_ok).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        a[0].dismiss();
                    }
                });
        TextView tv = dialog.findViewById(R.id.myfengge_tv_dialog_message);
        tv.setText(message);
    }
}
