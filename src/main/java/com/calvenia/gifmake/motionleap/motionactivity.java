/*
 * Loads the bitmap named by the launching intent, lets taps add or select effects on a MotionView,
 * and exports one animation loop as a GIF. onCreate decodes the image, then wires the touch
 * handler and the four effect bars. The export button passes through FreeQuotaChecker, and
 * continueAfterFreeCheck builds the settings dialog, whose confirm starts exportGif with the
 * width, delay and round-trip choice. exportGif renders frames on a worker thread and returns to
 * the UI thread through showResult. The exporting flag is shared between these steps and refuses
 * taps while frames are rendered.
 */
package com.calvenia.gifmake.motionleap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.dialog.showGifimagePopupwin;
import com.calvenia.gifmake.toolapi34.IntentUriHelper;
import com.calvenia.gifmake.toolapi34.MediaSaver;
import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.lxj.xpopup.core.BasePopupView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.export.StoragePaths;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import gifencoder.GifEncoder;
import popup.DialogBuilder;

/**
 * Photo animation screen. Shows the image of the intent's data Uri in a MotionView; a tap places an
 * effect there (or selects the one under the finger), and the angle, magnitude, radius and speed
 * bars set the values of new effects and of the selected one. Export passes the free-quota check,
 * then asks for the width, the frame delay and a round trip, and encodes one loop into a GIF saved
 * to Pictures.
 */
public class motionactivity extends AppCompatActivity {

    /**
     * Frame delay in milliseconds preselected in the export dialog. The delay bar stores the delay
     * minus 5, so this value puts the bar at progress 95.
     */
    private static final int DEFAULT_DELAY = 100;

    MotionView motionView;
    /**
     * Set on each press to the effect under the finger or to a newly added one. It stays null
     * until the first tap.
     */
    MotionView.Effect selectedEffect;
    // set while the size bar and the size box update each other
    boolean isSyncing;
    /**
     * Decoded once in onCreate. Its width sets where the size bar starts, and its height-to-width
     * ratio sets every export height.
     */
    private Bitmap image;
    /**
     * Kept as a field so the confirm click can dismiss the dialog that holds it.
     */
    AlertDialog exportDialog;
    /**
     * Holds the result popup opened by showResult.
     */
    BasePopupView popupView;
    // set while an export renders frames
    boolean exporting;

    /** Base of the screen's seek-bar listeners: only the progress matters to them. */
    abstract class BaseSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motionleap);
        // try-with-resources closes the stream, even when decoding throws.
        try (InputStream in = getContentResolver().openInputStream(IntentUriHelper.getIntentUri(this))) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null bitmap covers both a failed read and data that BitmapFactory can't decode. The
        // screen closes here because every later step reads image.
        if (image == null) {
            Toast.makeText(this, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        motionView = findViewById(R.id.motion_view);
        motionView.setImageBitmap(image);
        motionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the press counts, so dragging a finger doesn't add one effect per move
                // event. During an export, taps are refused so the effect set can't change while
                // frames are rendered.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !exporting) {
                    // A tap on an existing effect selects it. Only a tap on empty area creates a
                    // new effect at that point.
                    selectedEffect = motionView.effectAt(event.getX(), event.getY());
                    if (selectedEffect == null) {
                        selectedEffect = motionView.addEffect(event.getX(), event.getY());
                    }
                }
                // Consuming the press makes the rest of the gesture come to this listener as well.
                return true;
            }
        });
        ((SeekBar) findViewById(R.id.seek_angle)).setOnSeekBarChangeListener(new AngleSeekListener(this));
        ((SeekBar) findViewById(R.id.seek_magnitude)).setOnSeekBarChangeListener(new MagnitudeSeekListener(this));
        ((SeekBar) findViewById(R.id.seek_radius)).setOnSeekBarChangeListener(new RadiusSeekListener(this));
        ((SeekBar) findViewById(R.id.seek_speed)).setOnSeekBarChangeListener(new SpeedSeekListener(this));
        findViewById(R.id.motion_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export starts with the quota check, which receives this activity wrapped in
                // MotionCallbackListener.
                FreeQuotaChecker.checkFreeAccess(motionactivity.this, new MotionCallbackListener(motionactivity.this));
            }
        });
    }

    /** After the free-quota check: the export settings; their confirm starts the export. */
    void continueAfterFreeCheck() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_motion_export, null);
        final SeekBar sizeBar = view.findViewById(R.id.seek_size);
        final EditText sizeInput = view.findViewById(R.id.et_size);
        final TextView heightLabel = view.findViewById(R.id.tv_height);
        final SeekBar delayBar = view.findViewById(R.id.seek_delay);
        final TextView delayLabel = view.findViewById(R.id.tv_delay);
        final RadioButton roundTrip = view.findViewById(R.id.rb_round_trip);
        final TextView output = view.findViewById(R.id.tv_output_info);
        // Height per unit of width. For example, a 1200x800 image gives 0.667, so a 600 wide
        // export is 400 high.
        final float aspect = (float) image.getHeight() / image.getWidth();
        final float loopSeconds = motionView.getLoopSeconds();

        // Starts the size bar at the image width, clamped to 100 through 100 plus the bar's max
        // and made even. The progress is that width minus 100. For example, a 1081 wide image with
        // a max of 1900 gives 1080, which is progress 980.
        sizeBar.setProgress(normalizeSize(Math.min(Math.max(100, image.getWidth()), 100 + sizeBar.getMax())) - 100);
        delayBar.setProgress(DEFAULT_DELAY - 5);
        SyncSeekListener sizeListener = new SyncSeekListener(this, sizeInput, heightLabel, aspect, delayBar, roundTrip, loopSeconds, output);
        DelayProgressListener delayListener = new DelayProgressListener(this, delayLabel, sizeInput, roundTrip, aspect, loopSeconds, output);
        sizeBar.setOnSeekBarChangeListener(sizeListener);
        delayBar.setOnSeekBarChangeListener(delayListener);
        // Run once by hand with fromUser false, so each listener applies the starting progress
        // before the user touches a bar.
        sizeListener.onProgressChanged(sizeBar, sizeBar.getProgress(), false);
        delayListener.onProgressChanged(delayBar, delayBar.getProgress(), false);
        sizeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // isSyncing breaks the loop between the box and the size bar. The setProgress
                // below fires the bar's listener, and any text change made while the flag is set
                // returns here at once.
                if (isSyncing) {
                    return;
                }
                isSyncing = true;
                // Unreadable text or values under 100 become 100, and odd values drop by one.
                // There is no upper clamp here, so the bar pins at its max while the label and
                // info use the typed width. The confirm applies the upper limit.
                int width = normalizeSize(Math.max(100, readInt(sizeInput, 100)));
                sizeBar.setProgress(width - 100);
                heightLabel.setText(new StringBuilder().append(StringDecryptor.decrypt("", "")).append(normalizeSize(Math.round(width * aspect))).toString());
                updateOutputInfo(width, delayBar.getProgress() + 5, roundTrip.isChecked(), aspect, loopSeconds, output);
                isSyncing = false;
            }
        });
        roundTrip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Toggling recomputes the frame count with the new state. The width is read from
                // the box the same way the watcher reads it.
                updateOutputInfo(normalizeSize(Math.max(100, readInt(sizeInput, 100))), delayBar.getProgress() + 5, checked, aspect, loopSeconds, output);
            }
        });
        exportDialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.btn_export_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final width comes from the box, clamped and made even. For example, an entry
                // of 5001 with a bar max of 1900 becomes 2000.
                int width = normalizeSize(Math.min(Math.max(100, readInt(sizeInput, 100)), 100 + sizeBar.getMax()));
                exportDialog.dismiss();
                // The delay is the bar's progress plus 5, so the shortest delay is 5 ms.
                exportGif(width, normalizeSize(Math.round(width * aspect)), delayBar.getProgress() + 5, roundTrip.isChecked(), loopSeconds);
            }
        });
        exportDialog.show();
    }

    /** Sizes are kept even. */
    int normalizeSize(int size) {
        // An odd value goes one lower, for example 401 becomes 400, which keeps both dimensions
        // even.
        return size % 2 != 0 ? size - 1 : size;
    }

    /** The box's number, or the fallback when it holds none. */
    int readInt(EditText input, int fallback) {
        try {
            // The text is trimmed, so spaces around the digits don't matter. Empty text, letters,
            // or a number beyond int range all give the fallback.
            return Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Shows the output's width, height and frame count. */
    void updateOutputInfo(int width, int delay, boolean roundTrip, float aspect, float loopSeconds, TextView output) {
        output.setText(new StringBuilder().append(width).append(StringDecryptor.decrypt("", ""))
                .append(normalizeSize(Math.round(width * aspect))).append(StringDecryptor.decrypt("", ""))
                .append(frameCount(delay, roundTrip, loopSeconds)).toString());
    }

    /** One loop's frames at the delay; a round trip plays them forth and back. */
    private static int frameCount(int delay, boolean roundTrip, float loopSeconds) {
        // The rounded count is at least 1. For example, a 2 s loop at 100 ms gives 20 frames, or
        // 40 with a round trip. A 0.02 s loop rounds to 0 and so becomes 1.
        int frames = Math.max(1, Math.round(loopSeconds * 1000f / delay));
        return roundTrip ? frames * 2 : frames;
    }

    private void exportGif(final int width, final int height, final int delay, final boolean roundTrip, final float loopSeconds) {
        // Set before the thread starts, so taps stay refused until showResult clears the flag.
        exporting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is the forward pass only. The round trip adds a second loop instead of
                // using frameCount's doubling.
                int frames = frameCount(delay, false, loopSeconds);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                GifEncoder encoder = new GifEncoder();
                encoder.start(bytes);
                // A repeat count of 0 makes the GIF loop without end.
                encoder.setRepeat(0);
                encoder.setDelay(delay);
                for (int i = 0; i < frames; i++) {
                    // The phase i/frames runs from 0 up to just below 1, for example 0, 0.05 …
                    // 0.95 for 20 frames, so the loop's first pose isn't repeated at its end.
                    encoder.addFrame(motionView.renderFrame((float) i / frames, width, height));
                }
                if (roundTrip) {
                    // The backward pass reuses the same phases from the last down to 0. That gives
                    // 2 × frames frames in total, matching the count the dialog showed.
                    for (int i = frames - 1; i >= 0; i--) {
                        encoder.addFrame(motionView.renderFrame((float) i / frames, width, height));
                    }
                }
                // The GIF is completed in memory before anything touches the disk.
                encoder.finish();
                // The file name starts with the current time in milliseconds, which keeps
                // successive exports apart.
                String gifPath = StoragePaths.resolveGifFile(System.currentTimeMillis() + StringDecryptor.decrypt("", ""));
                // Parent folders are created first because FileOutputStream fails when the folder
                // is missing.
                AppStorage.createParentDirs(gifPath);
                boolean written = true;
                try (FileOutputStream out = new FileOutputStream(gifPath)) {
                    bytes.writeTo(out);
                } catch (IOException e) {
                    e.printStackTrace();
                    written = false;
                }
                // Only a fully written file goes to MediaSaver. A failed write leaves saved null,
                // and showResult reports that.
                final Uri saved = written ? MediaSaver.saveImageToPictures(motionactivity.this, gifPath) : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(saved);
                    }
                });
            }
        }).start();
    }

    private void showResult(Uri uri) {
        // Cleared on both outcomes, so taps work again after a failure as well.
        exporting = false;
        if (uri == null) {
            Toast.makeText(this, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
            return;
        }
        // The popup can't be closed by touching outside it. It receives the saved Uri and the
        // MotionView.
        popupView = new DialogBuilder.PopupBuilder(this).dismissOnTouchOutside(false)
                .asCustom(new showGifimagePopupwin(this, uri, motionView)).show();
    }
}
