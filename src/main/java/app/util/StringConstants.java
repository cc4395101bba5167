/*
 * Holds strings produced by StringDecryptor.decrypt, each computed once when the class is first
 * initialized. Only stringConstB is final; the others are public and mutable, so any code may
 * replace them after loading.
 */
package app.util;

import app.strings.StringDecryptor;

public class StringConstants {

    public static final String stringConstB = StringDecryptor.decrypt("", "");

    /**
     * Fields initialize in declaration order. An exception from any decrypt call fails class
     * initialization with ExceptionInInitializerError, and then none of these constants can be
     * read.
     */
    public static String stringConstA = StringDecryptor.decrypt("", "");

    public static String stringConstC = StringDecryptor.decrypt("", "");

    public static String stringConstD = StringDecryptor.decrypt("", "");

    public static String stringConstE = StringDecryptor.decrypt("", "");

    public static String stringConstF = StringDecryptor.decrypt("", "");

    public static String stringConstG = StringDecryptor.decrypt("", "");

    public static String stringConstH = StringDecryptor.decrypt("", "");

    public static String stringConstI = StringDecryptor.decrypt("", "");

    public static String stringConstJ = StringDecryptor.decrypt("", "");

    public static String stringConstK = StringDecryptor.decrypt("", "");

    public static String stringConstL = StringDecryptor.decrypt("", "");

    public static String stringConstM = StringDecryptor.decrypt("", "");

    public static String partStart = StringDecryptor.decrypt("", "");

    public static String partMiddle = StringDecryptor.decrypt("", "");

    public static String partEnd = StringDecryptor.decrypt("", "");

    public static String platformSizeType = StringDecryptor.decrypt("", "");

    public static String searchHomeUrl = StringDecryptor.decrypt("", "");

    public static String studyHomeUrl = StringDecryptor.decrypt("", "");
}
