/*
 * Receives ImageCompressor's outcome on the main thread: output paths or the exception.
 */
package app.imagecompress;

import java.util.ArrayList;

public interface ResultCallback {
    void onSuccess(ArrayList<String> pathList);
    void onError(Exception e);
}
