/*
 * Drives StickerEditor inside an EditHost the way a user would. The text menu is an AlertDialog
 * whose items open either the styled-text popup or the bubble popup, and the draw popup takes a
 * touch stroke; each confirm should leave one layer in getLayers. The helpers share the static
 * host, so view lookups go through the window the editor was built on. The main looper is idled
 * after each UI step so that posted work has run before the next lookup.
 */
package com.calvenia.gifmake.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calvenia.gifmake.EditHost;
import com.calvenia.gifmake.EditorMedia;
import com.calvenia.gifmake.R;
import com.lannetro.fonttext.TextStickerView;
import com.lannetro.fonttext.textFragment;
import com.lcl.bubbleseekbar.otherseekbar.VerticalSeekBarWrapper;
import com.syderia.stickerview.BubbleTextView;
import com.syderia.stickerview.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerEditorTest {

    /**
     * Reassigned by editor() and by the rotation test; openTextMenuEntry and addBubble read it, so
     * they must run after one of those.
     */
    private static EditHost host;

    private static StickerEditor editor() {
        host = Robolectric.buildActivity(EditHost.class).setup().get();
        // Builds the editor over the host's frame with a fresh seek bar wrapper and the sizes 320
        // and 240. The double tap at (160, 120) aims at the middle of that area.
        return new StickerEditor(host, host.frame, new VerticalSeekBarWrapper(host), 320, 240);
    }

    /** The editor's text button: the text menu's entry opens its popup (0 styled text, 1 bubble text). */
    private static void openTextMenuEntry(StickerEditor editor, int entry) {
        editor.showColorTextDialog();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list row directly, with position and id both set to the entry index, so no
        // item view is needed.
        menu.getListView().performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text menu's bubble entry, with this text typed and confirmed. */
    private static void addBubble(StickerEditor editor, String text) {
        openTextMenuEntry(editor, 1);
        ((EditText) host.getWindow().getDecorView().findViewById(R.id.et_input)).setText(text);
        host.getWindow().getDecorView().findViewById(R.id.tv_add_diy_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The styled-text popup finds its style fragment each time it opens, and OK adds the typed text. */
    @Test
    public void styledTextOpensTwiceAndBecomesAnOverlayLayer() {
        StickerEditor editor = editor();
        openTextMenuEntry(editor, 0);
        View decor = host.getWindow().getDecorView();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("textfragmentag") instanceof textFragment);
        decor.findViewById(com.lannetro.fonttext.R.id.ibCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must remove the fragment, otherwise the second opening below could not show that
        // the fragment is found again.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("textfragmentag"));
        assertTrue(editor.getLayers().isEmpty());

        openTextMenuEntry(editor, 0);
        // Looked up again after reopening, so the views belong to the fresh popup.
        decor = host.getWindow().getDecorView();
        ((EditText) decor.findViewById(com.lannetro.fonttext.R.id.mytextedit)).setText("Styled");
        decor.findViewById(com.lannetro.fonttext.R.id.btok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, editor.getLayers().size());
        assertTrue(editor.getLayers().get(0) instanceof TextStickerView);
        assertEquals("Styled", ((TextStickerView) editor.getLayers().get(0)).getMytextedit().getText().toString());
    }

    /** The styled-text popup's pages are rebuilt with the screen, as on a rotation. */
    @Test
    public void styledTextPagesAreRebuiltWithTheScreen() {
        ActivityController<EditHost> screen = Robolectric.buildActivity(EditHost.class).setup();
        host = screen.get();
        openTextMenuEntry(new StickerEditor(host, host.frame, new VerticalSeekBarWrapper(host), 320, 240), 0);
        // recreate destroys the activity and builds a new one. screen.get() then returns a
        // different instance, whose fragment manager must have restored the fragment.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("textfragmentag") instanceof textFragment);
    }

    @Test
    public void bubbleTextBecomesAnOverlayLayer() {
        StickerEditor editor = editor();
        addBubble(editor, "Hello");

        assertEquals(1, editor.getLayers().size());
        BubbleTextView bubble = (BubbleTextView) editor.getLayers().get(0);
        assertEquals("Hello", bubble.gettextBitmapBean().etText);
        // The bubble is also added to the host frame as its first child, not only to the layer
        // list.
        assertEquals(bubble, host.frame.getChildAt(0));
    }

    /** A double tap on a new bubble, whose shadow offset was never moved, opens its edit popup on its text. */
    @Test
    public void doubleTapOpensTheBubblesEditPopup() {
        StickerEditor editor = editor();
        addBubble(editor, "Hello");
        BubbleTextView bubble = (BubbleTextView) editor.getLayers().get(0);
        // Two down-and-up pairs at the same point, each 10 ms long, are sent back to back so they
        // count as a double tap.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 120, 0));
            bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 160, 120, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();

        EditText text = host.getWindow().getDecorView().findViewById(R.id.text_view);
        assertEquals("Hello", text.getText().toString());
    }

    @Test
    public void emptyBubbleTextIsRefused() {
        StickerEditor editor = editor();
        openTextMenuEntry(editor, 1);
        host.getWindow().getDecorView().findViewById(R.id.tv_add_diy_confirm).performClick();
        // Nothing was typed, so the confirm shows the et_rule toast and adds no layer.
        assertEquals(host.getString(R.string.et_rule), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.getLayers().isEmpty());
    }

    /** A doodle drawn on the preview becomes an image overlay when the pen popup's confirm is tapped. */
    @Test
    public void doodleBecomesAnImageLayer() {
        StickerEditor editor = editor();
        editor.showDrawPopup(320);
        shadowOf(Looper.getMainLooper()).idle();
        View pad = editor.drawView;
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        // Ten moves of +10 x and +5 y; at i = 10 the point is (140, 90), where the up event ends
        // the stroke.
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 40 + 10 * i, 40 + 5 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 140, 90, 0));
        // The view with id revoke serves as the pen popup's confirm.
        editor.drawPopup.getPopupWindow().getContentView().findViewById(R.id.revoke).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, editor.getLayers().size());
        assertTrue(editor.getLayers().get(0) instanceof StickerView);
    }
}
