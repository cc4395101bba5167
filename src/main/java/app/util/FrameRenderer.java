package app.util;

import app.strings.StringDecryptor;

/**
 * Home address of the web image picker (NetworkImageFragment), used until the server's
 * configuration names another one.
 */
public class FrameRenderer {

    public static String defaultUrl = StringDecryptor.decrypt("", "");
}
