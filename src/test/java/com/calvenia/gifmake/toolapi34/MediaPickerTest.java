package com.calvenia.gifmake.toolapi34;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenia.gifmake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /** A screen that owns a picker the way the app's screens do: made in onCreate. */
    public static class PickerScreen extends AppCompatActivity {
        final ArrayList<String> calls = new ArrayList<>();
        MediaPicker picker;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppBaseTheme);
            super.onCreate(savedInstanceState);
            picker = new MediaPicker(this, this, new MediaPicker.PickCallback() {
                @Override
                public void onPicked(ArrayList<Uri> uris, String outputPath, boolean autoProcess) {
                    calls.add("picked " + uris + " " + outputPath);
                }

                @Override
                public void onCancelled(String outputPath) {
                    calls.add("cancelled " + outputPath);
                }
            }, true);
        }
    }

    /**
     * On Android 13 and later the picker dialog paints its second button with a colour whose text is hidden
     * (an empty string): Color.parseColor("") throws, so the dialog never opens there.
     */
    @Test
    public void pickerDialogStopsAtTheHiddenButtonColour() {
        PickerScreen screen = Robolectric.buildActivity(PickerScreen.class).setup().get();
        assertThrows(StringIndexOutOfBoundsException.class, () -> screen.picker.showPicker(screen, "", 9, "tag"));
        assertTrue(screen.calls.isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
