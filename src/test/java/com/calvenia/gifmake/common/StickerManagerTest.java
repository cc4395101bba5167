/*
 * Checks that StickerManager, given file paths, loads the GIF and adds a StickerViewNoEidt to the
 * supplied layer. The sticker's bean must record the source path.
 */
package com.calvenia.gifmake.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import com.calvenia.gifmake.EditHost;
import com.calvenia.gifmake.EditorMedia;
import com.syderia.stickerview.StickerViewNoEidt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerManagerTest {

    /** GIF stickers picked for an editor are loaded and laid over the preview, each keeping its file. */
    @Test
    public void pickedGifBecomesASticker() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        FrameLayout layer = new FrameLayout(host);
        host.frame.addView(layer);
        StickerManager manager = new StickerManager(host, layer, 320, 240);
        File gif = EditorMedia.clip(host.getFilesDir(), "sticker.gif", 40, 30, 1);

        manager.addImages(new ArrayList<>(List.of(gif.getPath())));
        // Loading finishes asynchronously, so the test waits on the sticker count with a 20000
        // limit instead of asserting right after addImages.
        EditorMedia.idleUntil(() -> manager.getStickers().size() == 1, 20000);

        StickerViewNoEidt sticker = manager.getStickers().get(0);
        // assertSame: the layer's child must be the very object the manager returns.
        assertSame(sticker, layer.getChildAt(0));
        assertEquals(gif.getPath(), sticker.getimageBitmapBean().path);
    }
}
