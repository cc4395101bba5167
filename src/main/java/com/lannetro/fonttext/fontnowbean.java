/*
 * Serializable list of font entries, each with a VIP flag, display name, size text and two path
 * strings.
 */
package com.lannetro.fonttext;

import java.io.Serializable;
import java.util.ArrayList;

public class fontnowbean implements Serializable {
    public static class fontttf implements Serializable{
        public boolean isvip;
        public String name;
        public String size;
        public String path;
        public String loadpath;
    }
    public ArrayList<fontttf> fontlist;
}
