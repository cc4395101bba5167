// Stands in for com.yalantis.ucrop.UCropDevelopConfig of the app's uCrop fork (not served): the crop
// views' shared state, here the background thread that decodes the images they show; destroy() ends it
// (a new one starts with the next image).
package com.yalantis.ucrop;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UCropDevelopConfig {
    private static ExecutorService loader;

    private UCropDevelopConfig() {
    }

    public static synchronized ExecutorService loader() {
        if (loader == null) loader = Executors.newSingleThreadExecutor();
        return loader;
    }

    public static synchronized void destroy() {
        if (loader != null) {
            loader.shutdownNow();
            loader = null;
        }
    }
}
