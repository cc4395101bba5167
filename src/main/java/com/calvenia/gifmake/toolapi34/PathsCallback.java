/*
 * Callback interface receiving a list of selected file paths as strings.
 */
package com.calvenia.gifmake.toolapi34;

import java.util.ArrayList;

public interface PathsCallback {
    void onPathsSelected(ArrayList<String> filesPaths);
}
