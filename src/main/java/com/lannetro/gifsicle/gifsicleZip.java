/*
 * Binds to the native gifsicle library, which is loaded when the class initialises, and exposes
 * runCommand, taking a string array and returning an int, plus a native Closegifsicle call.
 * progressupdate passes three progress counts on to the listener given to the constructor and does
 * nothing when that listener is null.
 */
package com.lannetro.gifsicle;

/**
 * @noinspection ALL
 */
public class gifsicleZip {

    static {
        System.loadLibrary("gifsicle");
    }


    public native int runCommand(String[] s);

    public native void Closegifsicle();

    gifsicleProgressInter mgifsicleProgress;


    @SuppressWarnings("unused")
    public void progressupdate(int processSize, int workIndex, int workLength) {
        if (mgifsicleProgress != null) {
            mgifsicleProgress.progress(processSize, workIndex, workLength);
        }
    }

    public gifsicleZip(gifsicleProgressInter progressInter) {
        this.mgifsicleProgress = progressInter;
    }

    public interface gifsicleProgressInter {
        void progress(int processSize, int workIndex, int workLength);
    }
}
