/*
 * Declares an empty final class with no fields or methods.
 */
package com.calvenia.gifmake.myphoto;

public final class PhotoConstants {}
