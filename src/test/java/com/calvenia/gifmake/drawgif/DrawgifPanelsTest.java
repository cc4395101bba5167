package com.calvenia.gifmake.drawgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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

/** The drawn-GIF editor's text panel with its style tabs. */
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
}
