/*
 * Menu-style item holding text, an image resource id and an index, read through getters, with
 * needvip and neednew flags that both start false.
 */
package com.calvenia.gifmake.bean;

public class beanMain {
    public String getText() {
        return text;
    }

    public int getImageid() {
        return imageid;
    }

    public int getIndex() {
        return index;
    }

    String text;
    int imageid;
    int index;
    boolean needvip=false;

    public boolean getNeedvip() {
        return needvip;
    }

    public boolean getNeednew() {
        return neednew;
    }

    boolean neednew=false;

    public beanMain(String text, int imageid, int index) {
        this.text = text;
        this.imageid = imageid;
        this.index = index;
    }

    /**
     * neednew stays false with this constructor.
     */
    public beanMain(String text, int imageid, int index, boolean needvip) {
        this.text = text;
        this.imageid = imageid;
        this.index = index;
        this.needvip = needvip;
    }

    public beanMain(String text, int imageid, int index, boolean needvip, boolean neednew) {
        this.text = text;
        this.imageid = imageid;
        this.index = index;
        this.neednew = neednew;
    }
}
