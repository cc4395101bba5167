/*
 * Public mutable holder: a float window defaulting to 1.32 and 3, a path, an integer type and
 * index, and four zeroed floats.
 */
package com.calvenia.gifmake.ffmpeg;

public class addmorepngBean {
    public float starttime=1.32f;
    public float endtime=3f;
    public String path;
    public int type=0;
    public int index;

    public float width_gif=0;
    public float height_gif=0;
    public float mtopx_gif=0;
    public float mtopy_gif=0;

}
