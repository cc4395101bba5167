package view.animation;

import android.animation.ValueAnimator;

import java.util.EnumMap;
import java.util.Map;

/**
 * Animation player of the drawn-GIF views: holds one effect animator per type, plays them together
 * for the preview and sets them all to one moment when the GIF frames are drawn.
 */
public class AnimationManager {

    public enum AnimationType {
        BLINK, GRADIENT, ROTATE, SCALE, TRANSLATE
    }

    private final Map<AnimationType, ViewAnimator> animators = new EnumMap<>(AnimationType.class);

    public boolean hasAnimator(AnimationType type) {
        return animators.containsKey(type);
    }

    public boolean hasAnimations() {
        return !animators.isEmpty();
    }

    public ViewAnimator getAnimator(AnimationType type) {
        return animators.get(type);
    }

    public void addAnimator(AnimationType type, ViewAnimator animator) {
        ViewAnimator old = animators.put(type, animator);
        if (old != null && old != animator) {
            old.cancel();
        }
    }

    public void removeAnimator(AnimationType type) {
        ViewAnimator old = animators.remove(type);
        if (old != null) {
            old.cancel();
        }
    }

    /**
     * Length of one loop in ms: the longest cycle of the animators, one that runs there and back
     * counting both ways.
     */
    public float getTotalTime() {
        long total = 0;
        for (ViewAnimator animator : animators.values()) {
            ValueAnimator a = animator.getAnimator();
            if (a == null) {
                continue;
            }
            long cycle = a.getDuration();
            if (a.getRepeatMode() == ValueAnimator.REVERSE) {
                cycle *= 2;
            }
            total = Math.max(total, cycle);
        }
        return total;
    }

    /** Sets every animator to the given time (ms from the start); each one updates its view. */
    public void seekTo(long time) {
        for (ViewAnimator animator : animators.values()) {
            ValueAnimator a = animator.getAnimator();
            if (a != null) {
                a.setCurrentPlayTime(time);
            }
        }
    }

    /** Plays every animator again from its start. */
    public void restart() {
        for (ViewAnimator animator : animators.values()) {
            ValueAnimator a = animator.getAnimator();
            if (a != null) {
                a.cancel();
                a.start();
            }
        }
    }

    /** Stops every animator and forgets them. */
    public void release() {
        for (ViewAnimator animator : animators.values()) {
            if (animator.getAnimator() != null) {
                animator.cancel();
            }
        }
        animators.clear();
    }
}
