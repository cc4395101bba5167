package com.calvenia.gifmake.cls.apkdownutil;

/**
 * The update notice that the server's configuration carries (read with Gson): the version code of
 * the newest build.
 */
public class apkurlsbean {

    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
