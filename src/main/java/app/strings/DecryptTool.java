package app.strings;

/**
 * The hidden strings of the frame-extraction screen. Like {@link StringDecryptor}, it hands back
 * its first argument unchanged: nothing is decoded here.
 */
public final class DecryptTool {

    private DecryptTool() {
    }

    public static String decrypt(String text, String key) {
        return text;
    }
}
