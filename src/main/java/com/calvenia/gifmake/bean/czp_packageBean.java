/*
 * Plain holder for an app's package name, version code and version name.
 */
package com.calvenia.gifmake.bean;

public class czp_packageBean {

    public String packageName;

    public int versionCode;

    public String versionName;

}
