/*
 * Declares three public string constants, each with a fixed text value.
 */
package com.lannetro.fonttext;

public class DataSaveFontTools {

    public final static String fonttype = "nowfonttype";
    public final static String fonttypath = "nowfontpath";
    public final static String fontzdyadd = "fontzdyadd";
}
