package com.calvenia.gifmake.motionleap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo of the motion screen, animated: each effect is a circle (centre, radius) in which the
 * image flows along the effect's angle, the centre moving up to magnitude x radius over one loop and
 * less towards the rim. One loop lasts LOOP_SECONDS at speed 1; the speed multiplier shortens it.
 * Effect coordinates are those of this view.
 */
public class MotionView extends View {

    static final float LOOP_SECONDS = 2f;
    private static final long FRAME_MS = 40;

    /** One animated area; new effects take the view's current angle, magnitude and radius. */
    public static class Effect {
        float x;
        float y;
        float angle;
        float magnitude;
        float radius;
    }

    private final List<Effect> effects = new ArrayList<>();
    private final RectF imageRect = new RectF();
    private final long startTime = SystemClock.uptimeMillis();
    private Bitmap image;
    private float effectAngle = 0f;
    private float effectMagnitude = 0.5f;
    private float effectRadius = 80f;
    private float speedMultiplier = 1f;

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        requestLayout();
        invalidate();
    }

    public void setEffectAngle(float angle) {
        effectAngle = angle;
    }

    public void setEffectMagnitude(float magnitude) {
        effectMagnitude = magnitude;
    }

    public void setEffectRadius(float radius) {
        effectRadius = radius;
    }

    public void setSpeedMultiplier(float speed) {
        speedMultiplier = speed;
    }

    /** Seconds one loop of the animation takes at the current speed. */
    public float getLoopSeconds() {
        return LOOP_SECONDS / speedMultiplier;
    }

    /** The effect whose circle holds the point, or null. */
    public Effect effectAt(float x, float y) {
        for (Effect effect : effects) {
            if (Math.hypot(x - effect.x, y - effect.y) <= effect.radius) {
                return effect;
            }
        }
        return null;
    }

    public Effect addEffect(float x, float y) {
        Effect effect = new Effect();
        effect.x = x;
        effect.y = y;
        effect.angle = effectAngle;
        effect.magnitude = effectMagnitude;
        effect.radius = effectRadius;
        effects.add(effect);
        invalidate();
        return effect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** The image fitted into the view, centred. */
    private void fitImage() {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        fitImage();
        float loopMs = getLoopSeconds() * 1000f;
        float phase = ((SystemClock.uptimeMillis() - startTime) % (long) loopMs) / loopMs;
        canvas.drawBitmap(renderFrame(phase, Math.round(imageRect.width()), Math.round(imageRect.height())), null, imageRect, null);
        if (!effects.isEmpty()) {
            postInvalidateDelayed(FRAME_MS);
        }
    }

    /**
     * The image at width x height with every effect applied at the given point of the loop
     * (0 = the still image, towards 1 = the full flow).
     */
    public Bitmap renderFrame(float phase, int width, int height) {
        Bitmap frame = Bitmap.createScaledBitmap(image, width, height, true);
        if (effects.isEmpty() || imageRect.isEmpty()) {
            return frame;
        }
        // from view coordinates to frame pixels
        float k = width / imageRect.width();
        int[] src = new int[width * height];
        frame.getPixels(src, 0, width, 0, 0, width, height);
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = 0f;
                float dy = 0f;
                for (Effect effect : effects) {
                    float r = effect.radius * k;
                    float d = (float) Math.hypot(x - (effect.x - imageRect.left) * k, y - (effect.y - imageRect.top) * k);
                    if (d < r) {
                        float shift = effect.magnitude * r * (1f - d / r) * phase;
                        double a = Math.toRadians(effect.angle);
                        dx += (float) Math.cos(a) * shift;
                        dy += (float) Math.sin(a) * shift;
                    }
                }
                int sx = Math.min(width - 1, Math.max(0, Math.round(x - dx)));
                int sy = Math.min(height - 1, Math.max(0, Math.round(y - dy)));
                dst[y * width + x] = src[sy * width + sx];
            }
        }
        return Bitmap.createBitmap(dst, width, height, Bitmap.Config.ARGB_8888);
    }
}
