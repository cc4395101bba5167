package app.strings;

/**
 * The app's hidden strings. The encoded texts are not part of this source, so every call hands
 * back its first argument unchanged: nothing is decoded here.
 */
public final class StringDecryptor {

    private StringDecryptor() {
    }

    public static String decrypt(String text, String key) {
        return text;
    }

    public static String decode(String text, String key) {
        return text;
    }

    public static String str(String text, String key) {
        return text;
    }
}
