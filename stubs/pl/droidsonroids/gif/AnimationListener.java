// Stand-in for pl.droidsonroids.gif.AnimationListener (android-gif-drawable), whose library decodes
// through native code that can't run on the JVM.
package pl.droidsonroids.gif;

/** Told each time a {@link GifDrawable} has played its last frame. */
public interface AnimationListener {
    /** @param loopNumber 0-based number of the loop that has just ended */
    void onAnimationCompleted(int loopNumber);
}
