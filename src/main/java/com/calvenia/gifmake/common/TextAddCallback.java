/*
 * Turns text confirmed in the centre text popup into a bubble sticker at the editor's canvas size,
 * with its own BubbleTextListener. It is added full size to the container and to layers, then
 * selectBubble makes it the only item in edit.
 */
package com.calvenia.gifmake.common;

import android.widget.RelativeLayout;

import com.calvenia.gifmake.dialog.TextEditTextCenterPopup;
import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.textbitmapbean;

class TextAddCallback implements TextEditTextCenterPopup.ConfirmListener {
    final TextOptionClickListener optionListener;

    TextAddCallback(TextOptionClickListener textOptionClickListener) {
        this.optionListener = textOptionClickListener;
    }

    @Override
    public void onConfirm(textbitmapbean textBitmapBean) {
        StickerEditor stickerEditor = optionListener.editor;
        BubbleTextView bubbleView = new BubbleTextView(stickerEditor.activity, textBitmapBean, stickerEditor.canvasWidth, stickerEditor.canvasHeight);
        bubbleView.setOperationListener(new BubbleTextListener(this, bubbleView));
        // -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        stickerEditor.container.addView(bubbleView, layoutParams);
        stickerEditor.layers.add(bubbleView);
        stickerEditor.selectBubble(bubbleView);
    }
}
