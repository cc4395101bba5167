// Stand-in for codepig.ffmpegcldemo.FFmpegKit, a JNI wrapper around FFmpeg's command line that is
// not served anywhere. It hands the argument array to the machine's `ffmpeg` binary instead.
package codepig.ffmpegcldemo;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one ffmpeg command line. Callers build the array like a C argv: element 0 is the program's
 * name, the rest are ffmpeg's arguments. {@link #runthree} blocks until ffmpeg ends (callers run it
 * on a worker thread); while it runs, each progress line ffmpeg prints is posted to the handler as
 * a message with {@code what} = the message code, {@code arg1} = 1 and {@code arg2} = the number of
 * frames written so far.
 */
public class FFmpegKit {

    private static final Pattern FRAME = Pattern.compile("frame=\\s*(\\d+)");

    private final Handler handler;
    private int msgReturn;
    private Process process;
    private boolean stopped;

    public FFmpegKit(Handler handler, int what) {
        this.handler = handler;
        this.msgReturn = what;
    }

    /** Sets the {@code what} of the progress messages. */
    public void setMsg_return(int what) {
        this.msgReturn = what;
    }

    /**
     * Runs ffmpeg with {@code args[1..]} and waits for it.
     *
     * @return {frames written (the last {@code frame=} ffmpeg reported), ffmpeg's exit code}; the
     * exit code is -1 when ffmpeg could not be started.
     */
    public int[] runthree(String[] args) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        if (args.length > 1) {
            command.addAll(Arrays.asList(args).subList(1, args.length));
        }
        int frames = 0;
        Process p;
        synchronized (this) {
            if (stopped) {
                return new int[]{0, 255};
            }
            try {
                p = new ProcessBuilder(command)
                        .redirectInput(ProcessBuilder.Redirect.from(new java.io.File("/dev/null")))
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
            } catch (IOException e) {
                return new int[]{0, -1};
            }
            process = p;
        }
        try (InputStream err = p.getErrorStream()) {
            // ffmpeg ends its progress lines with '\r', its other lines with '\n'
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = err.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    Matcher m = FRAME.matcher(line);
                    if (m.find()) {
                        frames = Integer.parseInt(m.group(1));
                        report(frames);
                    }
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
        } catch (IOException e) {
            // the stream closes when ffmpeg is stopped
        }
        int exit;
        try {
            exit = p.waitFor();
        } catch (InterruptedException e) {
            p.destroy();
            Thread.currentThread().interrupt();
            exit = -1;
        }
        synchronized (this) {
            process = null;
        }
        return new int[]{frames, exit};
    }

    /** Stops the running ffmpeg (and any later run of this object); runthree then returns. */
    public synchronized void outffmpeg() {
        stopped = true;
        if (process != null) {
            process.destroy();
        }
    }

    private void report(int frames) {
        Message message = Message.obtain();
        message.what = msgReturn;
        message.arg1 = 1;
        message.arg2 = frames;
        handler.sendMessage(message);
    }
}
