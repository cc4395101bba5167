package com.syderia.stickerview;

/**
 * Source of an image sticker: the picked file and how it was picked.
 */
public class imagebitmapbean {
    public int type;
    public String path;
}
