// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable), whose library decodes
// through native code that can't run on the JVM.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The ImageView that layouts declare for GIF previews; the code gives it a {@link GifDrawable}. */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
