/*
 * Describes one frame entry by index, display delay, file path and selection flag. Index, path and
 * delay have getters; the selection flag is reachable only within the package.
 */
package com.calvenia.gifmake.drawgif;

public class ImageItem {
    int index;
    int delay;
    String path;
    boolean selected;

    public ImageItem(int index, int delay, String path, boolean selected) {
        this.index = index;
        this.delay = delay;
        this.path = path;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public int getDelay() {
        return delay;
    }
}
