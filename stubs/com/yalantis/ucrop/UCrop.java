// Stands in for com.yalantis.ucrop.UCrop of the app's uCrop fork (not served), written from the app's
// calls: UCrop.of(source, destination).withOptions(options).start(activity, requestCode) opens
// UCropActivity, which crops the source image and writes it to the destination (result: RESULT_OK with
// the destination Uri under EXTRA_OUTPUT_URI).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;

public class UCrop {
    static final String EXTRA_INPUT_URI = "ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "ucrop.OutputUri";
    static final String EXTRA_ERROR = "ucrop.Error";

    static final String RATIO_SELECTED = "ucrop.RatioSelected";
    static final String RATIO_TITLES = "ucrop.RatioTitles";
    static final String RATIO_X = "ucrop.RatioX";
    static final String RATIO_Y = "ucrop.RatioY";
    static final String ONLY_FREE_TO_FREE = "ucrop.OnlyFreeToFree";
    static final String FREE_STYLE = "ucrop.FreeStyle";
    static final String SHOW_FRAME = "ucrop.ShowFrame";
    static final String SHOW_GRID = "ucrop.ShowGrid";
    static final String CIRCLE_DIMMED = "ucrop.CircleDimmed";
    static final String OUTPUT_DIR = "ucrop.OutputDir";
    static final String DRAG_SMOOTH_TO_CENTER = "ucrop.DragSmoothToCenter";
    static final String SKIP_MIME_TYPES = "ucrop.SkipMimeTypes";
    static final String FORBID_SKIP_MULTIPLE = "ucrop.ForbidSkipMultiple";
    static final String MAX_SCALE_MULTIPLIER = "ucrop.MaxScaleMultiplier";
    static final String STATUS_BAR_COLOR = "ucrop.StatusBarColor";
    static final String TOOLBAR_COLOR = "ucrop.ToolbarColor";
    static final String TOOLBAR_WIDGET_COLOR = "ucrop.ToolbarWidgetColor";
    static final String PNG_TO_PNG = "ucrop.PngToPng";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), requestCode);
    }

    /** What the crop activity shows and how it writes its result. */
    public static class Options {
        final Bundle bundle = new Bundle();

        /** The ratios offered, the one at selectedByDefault picked first. */
        public void setAspectRatioOptions(int selectedByDefault, ArrayList<AspectRatio> ratios) {
            String[] titles = new String[ratios.size()];
            float[] xs = new float[ratios.size()], ys = new float[ratios.size()];
            for (int i = 0; i < ratios.size(); i++) {
                titles[i] = ratios.get(i).getAspectRatioTitle();
                xs[i] = ratios.get(i).getAspectRatioX();
                ys[i] = ratios.get(i).getAspectRatioY();
            }
            bundle.putInt(RATIO_SELECTED, selectedByDefault);
            bundle.putStringArray(RATIO_TITLES, titles);
            bundle.putFloatArray(RATIO_X, xs);
            bundle.putFloatArray(RATIO_Y, ys);
        }

        /** Only a free ratio (x = y = 0) lets the user drag the frame to another shape. */
        public void setOnlyFreetoFreeAspectratio(boolean only) {
            bundle.putBoolean(ONLY_FREE_TO_FREE, only);
        }

        /** The frame can always be dragged to another shape. */
        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean(FREE_STYLE, enabled);
        }

        public void setShowCropFrame(boolean show) {
            bundle.putBoolean(SHOW_FRAME, show);
        }

        public void setShowCropGrid(boolean show) {
            bundle.putBoolean(SHOW_GRID, show);
        }

        public void setCircleDimmedLayer(boolean circle) {
            bundle.putBoolean(CIRCLE_DIMMED, circle);
        }

        /** Where the result goes when no destination Uri is given. */
        public void setCropOutputPathDir(String dir) {
            bundle.putString(OUTPUT_DIR, dir);
        }

        /** After the frame is dragged, bring it back to the centre. */
        public void isCropDragSmoothToCenter(boolean smooth) {
            bundle.putBoolean(DRAG_SMOOTH_TO_CENTER, smooth);
        }

        /** Images of these MIME types are handed back uncropped. */
        public void setSkipCropMimeType(String... mimeTypes) {
            bundle.putStringArray(SKIP_MIME_TYPES, mimeTypes);
        }

        /** Kept with the options; it concerns cropping several images, which this crop activity doesn't. */
        public void isForbidSkipMultipleCrop(boolean forbid) {
            bundle.putBoolean(FORBID_SKIP_MULTIPLE, forbid);
        }

        public void setMaxScaleMultiplier(float multiplier) {
            bundle.putFloat(MAX_SCALE_MULTIPLIER, multiplier);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(STATUS_BAR_COLOR, color);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(TOOLBAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            bundle.putInt(TOOLBAR_WIDGET_COLOR, color);
        }

        /** A PNG source is written as PNG (otherwise the result is a JPEG). */
        public void setSavePngtoPngOpen(boolean open) {
            bundle.putBoolean(PNG_TO_PNG, open);
        }
    }
}
