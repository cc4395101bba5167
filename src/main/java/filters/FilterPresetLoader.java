/*
 * Supplies a fixed set of named 4x5 colour matrices in a fixed order, starting with the identity
 * "original". Each row computes one output channel (R, G, B, A) as four multipliers on the input
 * R, G, B, A plus an offset on the 0–255 scale.
 */
package filters;

import java.util.ArrayList;

/**
 * The colour-filter presets offered in the filter screen: a name and a 4x5 ColorMatrix each.
 */
public class FilterPresetLoader {

    /**
     * Pairs a display name with its 20-float matrix; the array is held by reference, not copied.
     */
    public static class FilterPreset {
        public final String name;
        public final float[] matrix;

        FilterPreset(String name, float[] matrix) {
            this.name = name;
            this.matrix = matrix;
        }
    }

    /**
     * Returns a fresh list on each call, so callers may change it freely. Examples: "grey" sets
     * every channel to 0.299R + 0.587G + 0.114B, so pure red 255 becomes about 76. "invert" gives
     * 255 − v. "contrast" gives 1.5v − 64, which leaves mid grey 128 at 128 and spreads values
     * away from it.
     */
    public ArrayList<FilterPreset> loadPresets() {
        ArrayList<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("original", new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0}));
        presets.add(new FilterPreset("grey", new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0}));
        presets.add(new FilterPreset("sepia", new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
        presets.add(new FilterPreset("invert", new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
        presets.add(new FilterPreset("warm", new float[]{
                1.2f, 0, 0, 0, 0,
                0, 1.05f, 0, 0, 0,
                0, 0, 0.8f, 0, 0,
                0, 0, 0, 1, 0}));
        presets.add(new FilterPreset("cool", new float[]{
                0.8f, 0, 0, 0, 0,
                0, 1.05f, 0, 0, 0,
                0, 0, 1.2f, 0, 0,
                0, 0, 0, 1, 0}));
        presets.add(new FilterPreset("bright", new float[]{
                1, 0, 0, 0, 40,
                0, 1, 0, 0, 40,
                0, 0, 1, 0, 40,
                0, 0, 0, 1, 0}));
        presets.add(new FilterPreset("contrast", new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0}));
        return presets;
    }
}
