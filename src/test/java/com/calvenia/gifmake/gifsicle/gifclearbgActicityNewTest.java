package com.calvenia.gifmake.gifsicle;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class gifclearbgActicityNewTest {

    /**
     * The picker's GIF branch opens the screen with the GIF's Uri. The screen's class sets its theme colours
     * with Color.parseColor of hidden (empty) strings, which throws, so the screen never comes up.
     */
    @Test
    public void screenStopsInItsClassSetupAtTheHiddenThemeColour() {
        Application app = RuntimeEnvironment.getApplication();
        // as IntentUriHelper.startActivityWithUri sends it
        Intent intent = new Intent(app, gifclearbgActicityNew.class).setData(Uri.fromFile(new File(app.getCacheDir(), "a.gif")));
        Throwable error = assertThrows(Throwable.class,
                () -> Robolectric.buildActivity(gifclearbgActicityNew.class, intent).setup());
        boolean classSetup = false;
        boolean emptyColour = false;
        for (Throwable t = error; t != null; t = t.getCause()) {
            classSetup |= t instanceof ExceptionInInitializerError;
            emptyColour |= t instanceof StringIndexOutOfBoundsException;
        }
        assertTrue(classSetup);
        assertTrue(emptyColour);
    }
}
