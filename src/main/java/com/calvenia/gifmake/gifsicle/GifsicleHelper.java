/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.calvenia.gifmake.gifsicle;

public final class GifsicleHelper {
}
