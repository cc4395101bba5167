/*
 * Handles the choice made in the text mode dialog from StickerEditor.showColorTextDialog, opening
 * either the font text popup or the bubble text popup.
 */
package com.calvenia.gifmake.common;

import android.content.DialogInterface;

import com.calvenia.gifmake.dialog.TextEditTextCenterPopup;

import popup.DialogBuilder;

class TextOptionClickListener implements DialogInterface.OnClickListener {
    final StickerEditor editor;

    TextOptionClickListener(StickerEditor stickerEditor) {
        this.editor = stickerEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 opens the font text popup with no bean and no sticker, which is new-sticker mode;
        // every other index opens the bubble text popup.
        if (which == 0) {
            editor.showTextEditDialog(null, null);
            return;
        }
        TextEditTextCenterPopup textEditCenterPop = new TextEditTextCenterPopup(editor.activity);
        new DialogBuilder.PopupBuilder(editor.activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(false)
                .asCustom(textEditCenterPop)
                .show();
        // The confirm listener is set after show(); TextAddCallback keeps this listener so the
        // bubbles it creates can reach the editor.
        textEditCenterPop.setOnclick(new TextAddCallback(this));
    }
}
