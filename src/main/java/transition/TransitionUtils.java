package transition;

/**
 * The ways a live-photo export can be written (the list in the export dialog) and their names.
 */
public final class TransitionUtils {

    /** What the exporter writes from the encoded clip (see app.export.VideoExporter). */
    public enum TransitionType {
        MERGE_GIF, SAVE_WITH_FLAG, SAVE_WITHOUT_FLAG, THUMBNAIL, OVERLAY_GIF
    }

    private TransitionUtils() {
    }

    /** The type the export dialog opens with. */
    public static TransitionType currentType() {
        return TransitionType.SAVE_WITH_FLAG;
    }

    /** The type with this name; the current type when none has it. */
    public static TransitionType parseType(String name) {
        for (TransitionType type : TransitionType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return currentType();
    }

    public static String typeName(TransitionType type) {
        return type.name();
    }

    public static String[] typeNames() {
        TransitionType[] types = TransitionType.values();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = typeName(types[i]);
        }
        return names;
    }
}
