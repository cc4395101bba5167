/*
 * Click handler for the convert button. It checks that a file is picked and an extension is
 * chosen, then matches the lowercased, trimmed button text against a pattern. On a match it opens
 * a confirm dialog whose ConvertConfirmListener starts the conversion with that text as the
 * extension.
 */
package com.calvenia.gifmake.activity;

import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import helpers.ToastHelper;
import popup.DialogBuilder;
import app.strings.StringDecryptor;

class FormatClickListener implements View.OnClickListener {
    final giftovideoActivity activity;

    FormatClickListener(giftovideoActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedUri == null) {
            ToastHelper.show(activity.activity, StringDecryptor.decrypt("", ""));
            return;
        }
        // Empty button text means no extension has been chosen, and this check runs before the
        // pattern match.
        if (activity.formatButton.getText().toString().equals("")) {
            ToastHelper.show(activity.activity, StringDecryptor.decrypt("", ""));
            return;
        }

        // The normalized text is both matched and passed on, so DownloadTask's format branches and
        // output name see the lowercase, trimmed form.
        final String ext = activity.formatButton.getText().toString().toLowerCase().trim();
        Pattern pattern = Pattern.compile(StringDecryptor.decrypt("", ""));
        Matcher matcher = pattern.matcher(ext);
        boolean matchFound = matcher.matches();
        if (matchFound) {
            String str = StringDecryptor.decrypt("", "") + ext + StringDecryptor.decrypt("", "");
            // A confirm dialog that is still open is dismissed before it is replaced, so
            // confirmPopup holds only one dialog at a time.
            if (activity.confirmPopup != null){
                if (!activity.confirmPopup.isDismiss() || activity.confirmPopup.isShow()){
                    activity.confirmPopup.dismiss();
                }
            }
            activity.confirmPopup = new DialogBuilder.PopupBuilder(activity.activity).asConfirm("", str, new ConvertConfirmListener(this, ext));
            activity.confirmPopup.show();
        } else {
            ToastHelper.show(activity.activity, StringDecryptor.decrypt("", ""));
        }
    }



}
