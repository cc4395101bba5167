/*
 * Declares an empty final class in this package with no members.
 */
package com.calvenia.gifmake.toolapi34;

public final class PermissionConstants {
}
