package com.calvenia.gifmake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calvenia.gifmake.drawgif.drawbiliDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Main menu tiles 18 (animated text GIF) and 19 (animated image GIF) start these editors. Both open
 * on the canvas size list, whose preset sizes are a hidden string: empty, so the list has no number
 * to read and the editor stops there, before any canvas, text, image or effect can be set.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawgifEditorsStartTest {

    private static void assertStopsAtCanvasSizeList(NumberFormatException e) {
        assertEquals("empty String", e.getMessage());
        assertTrue(Arrays.stream(e.getStackTrace())
                .anyMatch(f -> f.getClassName().equals(drawbiliDialog.class.getName())
                        && f.getMethodName().equals("onCreate")));
    }

    @Test
    public void textGifEditorStopsAtItsCanvasSizeList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), drawgifactivity.class);
        assertStopsAtCanvasSizeList(assertThrows(NumberFormatException.class,
                () -> Robolectric.buildActivity(drawgifactivity.class, intent).setup()));
    }

    @Test
    public void imageGifEditorStopsAtItsCanvasSizeList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), drawgif_image_activity.class);
        assertStopsAtCanvasSizeList(assertThrows(NumberFormatException.class,
                () -> Robolectric.buildActivity(drawgif_image_activity.class, intent).setup()));
    }
}
