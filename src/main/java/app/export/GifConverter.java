package app.export;

/**
 * FFmpeg palette rules for GIF output: the colour mode chosen in the export dialogs, the palette filter
 * each mode gives, and whether a frame count stays within a limit.
 */
public final class GifConverter {

    /**
     * How the 256-colour palette is applied. DEFAULT is each dialog's preset; CUSTOM leaves the palette
     * filter off the FFmpeg builders' chains.
     */
    public enum ColorMode {
        DEFAULT, PERFORMANCE, QUALITY, CUSTOM
    }

    private GifConverter() {
    }

    /**
     * Callers pass a frame count minus their limit: true when it does not go past the limit.
     */
    public static boolean isWithinLimit(int framesOverLimit) {
        return framesOverLimit <= 0;
    }

    /** A whole filter that learns the palette from the frames and maps them onto it. */
    public static String toArgument(ColorMode mode) {
        return "split[a][b];[a]palettegen[p];[b][p]paletteuse=dither=" + dither(mode);
    }

    /**
     * The palette part appended to a filter chain. With {@code inline} the palette is learned inside the
     * chain; otherwise it is read from the palette input named by {@code paletteLabel} (e.g. "[1:v]").
     */
    public static String buildPaletteFilter(ColorMode mode, String paletteLabel, boolean inline) {
        if (inline) {
            return "," + toArgument(mode);
        }
        return "[x];[x]" + paletteLabel + "paletteuse=dither=" + dither(mode);
    }

    private static String dither(ColorMode mode) {
        switch (mode) {
            case PERFORMANCE:
                return "bayer:bayer_scale=3";
            case QUALITY:
                return "floyd_steinberg";
            case CUSTOM:
                return "none";
            case DEFAULT:
            default:
                return "sierra2_4a";
        }
    }
}
