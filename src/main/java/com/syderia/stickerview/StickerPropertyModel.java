package com.syderia.stickerview;

/**
 * Extra sticker properties handed to fillTransform; the callers pass null.
 */
public class StickerPropertyModel {
}
