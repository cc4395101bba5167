package com.calvenia.gifmake.common;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatermarkHelperTest {

    /** An unpaid user with the first logo style (every style name is a hidden string, so "" picks the first). */
    @Test
    public void theVideoWatermarkOfTheFirstStyleShowsTheFirstStylesLogo() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap video = WatermarkHelper.createWatermark(app, 640, 480);
        // the GIF exports draw each logo style the same way
        assertTrue(video.sameAs(WatermarkDrawer.createWatermark(app, 640, 480)));
    }
}
