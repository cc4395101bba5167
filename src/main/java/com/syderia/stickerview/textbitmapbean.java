package com.syderia.stickerview;

/**
 * Style of a text sticker, as the text dialogs fill it in and TextBitmapBuilder renders it.
 * The colour, background and shadow fields stay null until the user picks them.
 */
public class textbitmapbean {
    public String etText;
    /** Path of a font file; "" or null keeps the default typeface. */
    public String fontstyle;
    /** Text size in pixels. */
    public float etsize = 60f;
    public Integer ettextcolor;
    public Integer etbgcolor;
    /** Alpha of the background colour, 0 to 255. */
    public Integer etbgapal;
    public Integer etshadowcolor;
    /** Shadow offset on both axes and shadow blur radius. */
    public Float etDxy;
    public Float etRadius;
}
