package app.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a stream and ignores a failure to close it.
 */
public final class LoginPrefs {

    private LoginPrefs() {
    }

    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
            // the data was written already
        }
    }
}
