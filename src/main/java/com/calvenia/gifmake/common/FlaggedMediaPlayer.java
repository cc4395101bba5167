/*
 * A MediaPlayer subclass that carries one private ready flag, initially false.
 */
package com.calvenia.gifmake.common;

import android.media.MediaPlayer;

public class FlaggedMediaPlayer extends MediaPlayer {
    private boolean ready = false;
}
