/*
 * Plain holder for a download entry with url, title, text, images, icon and package.
 */
package com.calvenia.gifmake.bean;

public class downbean {
    public String downurl;

    public String title;
    public String content;
    public String imagurls;
    public String micon;
    public String packageName;

}
