/*
 * Runs on a worker thread. It first posts a message with what 11 to the handler, carrying a
 * computed frame count and s.gifAllzheng. It then prepares the exporter and calls exportVideo with
 * the size and frame-rate tags, the chosen transition and the spinner index, logging the elapsed
 * time.
 */
package com.calvenia.gifmake.livephoto;

import android.os.Message;

import app.strings.StringDecryptor;
import app.util.Logger;

class ConvertRunnable implements Runnable {
    final ConvertClickListener owner;

    ConvertRunnable(ConvertClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message m = new Message();
        m.what = 11;
        // arg1 is video_longtime times the frame-rate tag, cast to int, plus one; for example, 3
        // and 24 give 73. The tag must parse with Integer.valueOf, otherwise a
        // NumberFormatException ends this thread.
        m.arg1 = (int) (owner.s.video_longtime * Integer.valueOf(owner.tv1.getTag().toString())) + 1;
        m.arg2 = owner.s.gifAllzheng;
        owner.handler.sendMessage(m);
        Logger.logDebug(StringDecryptor.decrypt("", "") + String.valueOf(owner.transitions[0]));
        // The timer uses whole seconds, so the logged duration is coarse.
        long asT = System.currentTimeMillis() / 1000;
        owner.exporter.prepare(null);
        owner.exporter.exportVideo(owner.handler, owner.s, Integer.valueOf(owner.tv.getTag().toString()), Integer.valueOf(owner.tv1.getTag().toString()), owner.transitions[0], owner.transitionIndex[0]);
        Logger.logDebug(StringDecryptor.decrypt("", "") + (System.currentTimeMillis() / 1000 - asT));
    }
}
