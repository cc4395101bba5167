package com.calvenia.gifmake.drawgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenia.gifmake.R;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import popup.DialogBuilder;

/** The drawn-GIF editor's panels: the text panel with its style tabs, and the canvas size list. */
@RunWith(RobolectricTestRunner.class)
public class DrawgifPanelsTest {

    @Test
    public void textPanelTabsStyleTheTextAndHandItBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        drawgiffont[] closed = {null};
        drawgiffont panel = new drawgiffont(activity, null, new drawgiffont.FontPanelCallback() {
            @Override public void onConfirm(drawgiffont textPanel) { }
            @Override public void onCancel(drawgiffont textPanel) { closed[0] = textPanel; }
            @Override public void isLoadingOver() { }
        });
        new DialogBuilder.PopupBuilder(activity).asCustom(panel).show();
        shadowOf(Looper.getMainLooper()).idle();

        panel.getMmyTextEdit().setText("Hi");
        // the size bar of the first tab reaches the text through the panel's style callback
        RangeSeekBar size = panel.findViewById(R.id.drawFragmentBitone_seekBar_2d8);
        size.setProgress(50);
        assertEquals(50 * Resources.getSystem().getDisplayMetrics().scaledDensity,
                panel.getMmyTextEdit().getTextSize(), 0.01f);

        panel.findViewById(R.id.iv_back).performClick();
        assertSame(panel, closed[0]);
        assertEquals("Hi", closed[0].getMmyTextEdit().getText().toString());
    }

    @Test
    public void canvasSizeListCannotReadItsHiddenPresets() {
        // The preset sizes are a hidden string: empty, so their first entry has no number to read.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        drawbiliDialog dialog = new drawbiliDialog(activity, (ratio, key) -> { });
        NumberFormatException e = assertThrows(NumberFormatException.class,
                () -> new DialogBuilder.PopupBuilder(activity).asCustom(dialog).show());
        assertEquals("empty String", e.getMessage());
    }
}
