package app.export;

import android.os.Handler;

import codepig.ffmpegcldemo.FFmpegKit;

/**
 * Shared state of the FFmpeg export tasks: the running FFmpegKit, the handler told (message 544) when an
 * export ends, whether the output is only temporary, and cancellation.
 */
public abstract class BaseExportTask {

    protected FFmpegKit ffmpegKit;
    /** Gets message 544 when an export has ended; may be null. */
    protected Handler doneHandler;
    /** The result is a temporary file: it is not saved to the gallery and is deleted afterwards. */
    protected boolean tempOutput;
    protected volatile boolean cancelled;

    public void prepare(Handler doneHandler) {
        this.doneHandler = doneHandler;
    }

    /** Stops the running FFmpeg job; the exporter then skips what follows it. */
    public void cancel() {
        cancelled = true;
        if (ffmpegKit != null) {
            ffmpegKit.outffmpeg();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
