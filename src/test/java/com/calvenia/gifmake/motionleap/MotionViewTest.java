package com.calvenia.gifmake.motionleap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MotionViewTest {

    /** A 400 x 200 photo (left half red, right half blue) shown 320 x 160. */
    private static MotionView shown() {
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 200, 200, red);
        MotionView view = new MotionView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(photo);
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 160);
        return view;
    }

    @Test
    public void effectMovesThePhotoAlongItsAngleInsideItsCircleOnly() {
        MotionView view = shown();
        view.setEffectAngle(180);
        view.setEffectMagnitude(1f);
        view.setEffectRadius(160);
        MotionView.Effect effect = view.addEffect(160, 80);
        assertSame(effect, view.effectAt(260, 80));
        assertNull(view.effectAt(0, 0));

        // 100 x 50 output: the circle's centre is (50, 25), its radius 50
        Bitmap still = view.renderFrame(0f, 100, 50);
        assertEquals(Color.RED, still.getPixel(44, 25));
        Bitmap half = view.renderFrame(0.5f, 100, 50);
        // the blue half has flowed left over the red one near the centre...
        assertEquals(Color.BLUE, half.getPixel(44, 25));
        assertEquals(Color.BLUE, half.getPixel(40, 25));
        // ...less towards the rim, and not at all outside the circle
        assertEquals(Color.RED, half.getPixel(30, 25));
        assertEquals(Color.RED, half.getPixel(1, 0));
        assertEquals(Color.BLUE, half.getPixel(98, 49));

        // an effect turned the other way flows the red half right
        effect.angle = 0;
        assertEquals(Color.RED, view.renderFrame(0.5f, 100, 50).getPixel(56, 25));
    }
}
