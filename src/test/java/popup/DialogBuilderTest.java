/*
 * Builds XPopup dialogs through DialogBuilder.PopupBuilder on a plain Activity. It checks that
 * button and list clicks reach the listeners, which record into the calls list in order, and that
 * the popup is then dismissed. tapAt and pressBack are public and static so BarPopWindowTest can
 * send the same input. Both dispatch through the activity, so the window's view tree handles the
 * events as real input.
 */
package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.CancelListener;
import app.callbacks.ConfirmListener;
import app.callbacks.ItemSelectListener;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {
    private Activity activity;
    /**
     * Shared by the listeners of one test; it starts empty in every test because JUnit makes a new
     * instance per test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The casts give each lambda its target type, which picks the asConfirm overload taking these
     * listener types.
     */
    private ConfirmPopupView confirm() {
        return new DialogBuilder.PopupBuilder(activity).asConfirm("title", "content",
                (ConfirmListener) () -> calls.add("confirm"), (CancelListener) () -> calls.add("cancel"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap at (x, y) of the activity's window. */
    public static void tapAt(Activity activity, float x, float y) {
        // DOWN and UP at the same point 10 ms apart, both with zero meta state, so the pair reads
        // as a short tap.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * True while the popup view is a direct child of the decor view; dismissal detaches it.
     */
    private boolean onScreen(View popup) {
        return popup.getParent() == activity.getWindow().getDecorView();
    }

    @Test
    public void confirmAndCancelButtonsCallTheirListenerAndDismiss() {
        ConfirmPopupView popup = confirm();
        // Idling lets the show complete, so the popup is attached before the check.
        popup.show();
        idle();
        assertTrue(onScreen(popup));
        popup.getConfirmTextView().performClick();
        assertEquals(List.of("confirm"), calls);
        assertFalse(popup.isShow());
        assertFalse(onScreen(popup));

        // A second popup, this time not idled: its cancel click still records cancel after confirm
        // and leaves it dismissed.
        ConfirmPopupView second = confirm();
        second.show();
        second.getCancelTextView().performClick();
        assertEquals(List.of("confirm", "cancel"), calls);
        assertTrue(second.isDismiss());
    }

    @Test
    public void oneButtonConfirmHidesCancelAndTakesButtonTexts() {
        // With true as the last argument the cancel button is gone, and the confirm and content
        // texts show exactly as passed.
        ConfirmPopupView popup = new DialogBuilder.PopupBuilder(activity).asConfirm("", "content", "", "OK",
                (ConfirmListener) () -> calls.add("confirm"), null, true);
        popup.show();
        assertEquals(View.GONE, popup.getCancelTextView().getVisibility());
        assertEquals("OK", popup.getConfirmTextView().getText().toString());
        assertEquals("content", popup.getContentTextView().getText().toString());
    }

    @Test
    public void listItemReachesTheListenerWithItsIndexAndText() {
        String[] items = {"a", "b", "c"};
        // The listener gets the zero-based index with the text, so choosing c records 2:c.
        BasePopupView popup = new DialogBuilder.PopupBuilder(activity).asCenterList("pick", items,
                (ItemSelectListener) (position, text) -> calls.add(position + ":" + text)).show();
        idle();
        List<TextView> rows = new ArrayList<>();
        // Rows are found by walking every TextView under the popup; clicking the one showing c
        // also dismisses the list.
        collectTexts(popup, rows);
        for (TextView row : rows) {
            if (row.getText().toString().equals("c")) row.performClick();
        }
        assertEquals(List.of("2:c"), calls);
        assertFalse(popup.isShow());
    }

    /**
     * Depth-first with the parent first, so a view that is both a TextView and a ViewGroup is
     * added and then searched.
     */
    private static void collectTexts(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
