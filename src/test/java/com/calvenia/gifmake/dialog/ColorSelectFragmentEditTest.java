/*
 * Opens ColorSelectFragmentEdit on a BubbleTextView built from a textbitmapbean. It checks that
 * the text field starts from the bean and that confirming writes the new text back into that same
 * bean. The second test covers beans whose shadow offset stays unset, with and without a shadow
 * radius.
 */
package com.calvenia.gifmake.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.calvenia.gifmake.EditHost;
import com.calvenia.gifmake.R;
import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.textbitmapbean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The style dialog of a bubble text that is already on the picture. */
@RunWith(RobolectricTestRunner.class)
public class ColorSelectFragmentEditTest {

    /**
     * Shows the dialog under the tag "style" and idles, so its views exist before callers look up
     * textEntery or tvConfirm.
     */
    private static ColorSelectFragmentEdit open(EditHost host, textbitmapbean style) {
        ColorSelectFragmentEdit dialog = new ColorSelectFragmentEdit();
        dialog.setBubbleTextView(new BubbleTextView(host, style, 600, 400));
        dialog.show(host.getSupportFragmentManager(), "style");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void okPutsTheNewTextOnTheBubble() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        textbitmapbean style = new textbitmapbean();
        style.etText = "Hello";
        // A nonzero offset, unlike the beans in the second test.
        style.etDxy = 2f;
        ColorSelectFragmentEdit dialog = open(host, style);
        EditText text = dialog.getDialog().findViewById(R.id.textEntery);
        assertEquals("Hello", text.getText().toString());

        text.setText("Goodbye");
        dialog.getDialog().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The original style object has changed, so the dialog edits the bubble's bean in place.
        assertEquals("Goodbye", style.etText);
        // The fragment is gone from the fragment manager by its tag, which means the confirm
        // dismissed the dialog.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("style"));
    }

    /** Bubbles whose shadow offset was never moved: a plain one, and one with only a blurred shadow. */
    @Test
    public void aBubbleWithoutAShadowOffsetOpens() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        textbitmapbean plain = new textbitmapbean();
        plain.etText = "Plain";
        // Dismissed so that the second dialog opens alone under the same tag.
        open(host, plain).dismiss();
        textbitmapbean blurred = new textbitmapbean();
        blurred.etText = "Blurred";
        blurred.etRadius = 5f;
        blurred.etshadowcolor = 0xFF000000;
        ColorSelectFragmentEdit dialog = open(host, blurred);

        assertEquals("Blurred", ((EditText) dialog.getDialog().findViewById(R.id.textEntery)).getText().toString());
        assertEquals(5f, ((EditText) dialog.getDialog().findViewById(R.id.textEntery)).getShadowRadius(), 0f);
    }
}
