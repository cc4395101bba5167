package app.request;

/**
 * The animation run when a loaded image is shown (Glide's Transition): handle() returns true when it
 * has put the image into the target itself.
 */
public interface RequestListener<R> {

    boolean handle(R current, Target target);

    /** What the image is shown in (Glide's Transition.ViewAdapter). */
    interface Target {
    }
}
