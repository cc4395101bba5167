package colors;

/**
 * Colours for the drawn-GIF editor. A GIF pixel is either opaque or fully transparent, so a picked
 * colour keeps its RGB and its alpha is rounded to one of the two.
 */
public final class ColorUtils2 {

    private static final int DEFAULT_COLOR = 0xFF000000;

    private ColorUtils2() {
    }

    /** The text colour before the user picks one. */
    public static int defaultColor() {
        return DEFAULT_COLOR;
    }

    public static int toColor(int color) {
        return (color >>> 24) >= 128 ? color | 0xFF000000 : color & 0x00FFFFFF;
    }
}
