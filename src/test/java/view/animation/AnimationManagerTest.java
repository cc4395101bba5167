/*
 * Checks under Robolectric how AnimationManager combines animators registered per AnimationType.
 * It covers the loop length it reports and seeking every animator to one time. It also covers
 * taking a gradient's shader off the text paint when that animator is removed, and starting,
 * stopping and forgetting animators.
 */
package view.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.calvenia.gifmake.drawgif.drawgifAnimView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationManagerTest {

    /**
     * Passed as the first configure argument. The expected values below assume it gives linear
     * progress over time.
     */
    private static final int LINEAR = 1;

    @Test
    public void loopIsTheLongestCycleAndSeekSetsEveryAnimator() {
        View view = new View(RuntimeEnvironment.getApplication());
        AnimationManager manager = new AnimationManager();
        FloatRangeAnimator rotate = new FloatRangeAnimator(view);
        rotate.configure(LINEAR, ValueAnimator.REVERSE, 1000, 0f, 90f, 0.5f);
        ScaleRangeAnimator scale = new ScaleRangeAnimator(view);
        scale.configure(LINEAR, ValueAnimator.RESTART, 1500, 1f, 2.5f, 0.5f);
        manager.addAnimator(AnimationManager.AnimationType.ROTATE, rotate);
        manager.addAnimator(AnimationManager.AnimationType.SCALE, scale);

        // there and back counts twice: 2 x 1000 ms beats 1500 ms
        assertEquals(2000f, manager.getTotalTime(), 0f);

        // At 500 ms, rotate is halfway through its 1000 ms run: 0 + 0.5 × 90 = 45. Scale is a
        // third into its 1500 ms run: 1 + 1.5 / 3 = 1.5.
        manager.seekTo(500);
        assertEquals(45f, rotate.getValue(), 0.01f);
        assertEquals(1.5f, scale.getValue(), 0.01f);
        // At 1500 ms, rotate is 500 ms into its return half, back at 90 − 45 = 45.
        manager.seekTo(1500);
        assertEquals(45f, rotate.getValue(), 0.01f); // on its way back
        // At 1750 ms, rotate is 750 ms into its return: 90 − 0.75 × 90 = 22.5. Scale restarted at
        // 1500 ms, so it is 250 / 1500 of the way: 1 + 1.5 / 6 = 1.25.
        manager.seekTo(1750);
        assertEquals(22.5f, rotate.getValue(), 0.01f);
        assertEquals(1.25f, scale.getValue(), 0.01f); // second round from the start
    }

    @Test
    public void removingTheGradientTakesItsShaderOffTheText() {
        drawgifAnimView view = new drawgifAnimView(RuntimeEnvironment.getApplication(), 200, 80);
        Paint paint = new Paint();
        paint.setTextSize(30);
        // Gives the view a text and paint, whose shader the gradient animator then sets.
        view.updateText("GIF", paint, null, 0, null);
        GradientTextAnimator gradient = new GradientTextAnimator(view);
        gradient.configure(0, 1000, true, 0f, 0f,
                new int[]{0xFFFF0000, 0xFF0000FF}, new float[]{0f, 1f}, 0);
        AnimationManager manager = view.getAnimationManager();
        manager.addAnimator(AnimationManager.AnimationType.GRADIENT, gradient);

        // Seeking applies the gradient, so the text paint carries a shader. Removing the animator
        // must clear that shader and leave the manager with nothing to play.
        manager.seekTo(300);
        assertNotNull(view.getTextPaint().getShader());
        manager.removeAnimator(AnimationManager.AnimationType.GRADIENT);
        assertNull(view.getTextPaint().getShader());
        assertFalse(manager.hasAnimations());
    }

    @Test
    public void restartPlaysAndReleaseStopsAndForgets() {
        View view = new View(RuntimeEnvironment.getApplication());
        AnimationManager manager = new AnimationManager();
        StepRangeAnimator move = new StepRangeAnimator(view);
        move.configure(LINEAR, ValueAnimator.RESTART, 800, 0f, 0.5f, 1);
        manager.addAnimator(AnimationManager.AnimationType.TRANSLATE, move);

        // restart must start the animator's ValueAnimator. release must stop it, drop the
        // TRANSLATE entry and bring the total time back to 0.
        manager.restart();
        assertTrue(move.getAnimator().isRunning());
        manager.release();
        assertFalse(move.getAnimator().isRunning());
        assertFalse(manager.hasAnimator(AnimationManager.AnimationType.TRANSLATE));
        assertEquals(0f, manager.getTotalTime(), 0f);
    }
}
