/*
 * Serializable list of font entries, each with a name, size text, vip flag and two path strings.
 */
package com.calvenia.gifmake.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class fontbean implements Serializable {
   public ArrayList<fontttf> fontlist;
    public static class fontttf implements Serializable {
    public String name;
    public String size;
    public boolean isvip;
    public String path;
    public String loadpath;
    }
}
