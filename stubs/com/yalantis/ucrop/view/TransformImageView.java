// Stands in for com.yalantis.ucrop.view.TransformImageView of the app's uCrop fork (not served): an
// ImageView that decodes its image from a Uri in the background and shows it through a matrix that can
// be scaled, rotated and moved, telling its listener the load result, the scale and the angle.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yalantis.ucrop.UCropDevelopConfig;

import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    /** Longest side the shown image is decoded at; callers map the crop onto the full image themselves. */
    private static final int MAX_SIDE = 2048;

    protected final Matrix imageMatrix = new Matrix();
    private final float[] values = new float[9];
    protected TransformImageListener listener;
    protected Bitmap bitmap;
    private boolean laidOut;
    private int loadId;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    /**
     * Decodes the image in the background and shows it once decoded. The output Uri and the flag of the
     * fork's signature are not used by the view: callers write the crop themselves (see getCropRect).
     */
    public void setImageUri(final Uri imageUri, Uri outputUri, boolean flag) {
        final int id = ++loadId;
        final Context context = getContext().getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        UCropDevelopConfig.loader().execute(() -> {
            Bitmap decoded = null;
            Exception error = null;
            try {
                decoded = decode(context, imageUri);
            } catch (Exception e) {
                error = e;
            }
            final Bitmap result = decoded;
            final Exception failure = error;
            main.post(() -> {
                if (id != loadId) return;
                if (result != null) {
                    onBitmapDecoded(result);
                } else if (listener != null) {
                    listener.onLoadFailure(failure);
                }
            });
        });
    }

    private static Bitmap decode(Context context, Uri uri) throws IOException {
        if (uri == null) throw new IOException("no image uri");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size here only has to bring both sides under a fixed 2048 px. uCrop instead
        // works out its largest bitmap size from the screen and the device's drawing limits.
        while (bounds.outWidth / options.inSampleSize > MAX_SIDE || bounds.outHeight / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        // This stub makes a single decode attempt and shows the pixels as stored. uCrop's loader
        // retries with a doubled sample size after an out-of-memory error, and it turns the bitmap
        // to match the EXIF orientation.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap b = BitmapFactory.decodeStream(in, null, options);
            if (b == null) throw new IOException("could not decode " + uri);
            return b;
        }
    }

    private void onBitmapDecoded(Bitmap b) {
        bitmap = b;
        setImageBitmap(b);
        if (laidOut) onImageLaidOut();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !laidOut) {
            laidOut = getWidth() > 0 && getHeight() > 0;
            if (laidOut && bitmap != null) onImageLaidOut();
        }
    }

    /** The image and the view both have their size: place the image. */
    protected void onImageLaidOut() {
        float s = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        imageMatrix.setScale(s, s);
        imageMatrix.postTranslate((getWidth() - s * bitmap.getWidth()) / 2, (getHeight() - s * bitmap.getHeight()) / 2);
        applyMatrix();
        if (listener != null) listener.onLoadComplete();
    }

    protected void applyMatrix() {
        setImageMatrix(imageMatrix);
        if (listener != null) {
            listener.onScale(getCurrentScale());
            listener.onRotate(getCurrentAngle());
        }
    }

    private float value(Matrix m, int index) {
        m.getValues(values);
        return values[index];
    }

    protected float scaleOf(Matrix m) {
        return (float) Math.hypot(value(m, Matrix.MSCALE_X), value(m, Matrix.MSKEW_Y));
    }

    protected float angleOf(Matrix m) {
        return (float) Math.toDegrees(Math.atan2(value(m, Matrix.MSKEW_Y), value(m, Matrix.MSCALE_X)));
    }

    public float getCurrentScale() {
        return scaleOf(imageMatrix);
    }

    public float getCurrentAngle() {
        return angleOf(imageMatrix);
    }

    protected void postScale(float factor, float px, float py) {
        if (factor == 0) return;
        imageMatrix.postScale(factor, factor, px, py);
        applyMatrix();
    }

    protected void postRotate(float degrees, float px, float py) {
        if (degrees == 0) return;
        imageMatrix.postRotate(degrees, px, py);
        applyMatrix();
    }

    protected void postTranslate(float dx, float dy) {
        if (dx == 0 && dy == 0) return;
        imageMatrix.postTranslate(dx, dy);
        applyMatrix();
    }
}
