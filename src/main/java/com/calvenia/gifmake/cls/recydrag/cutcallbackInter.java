/*
 * Callback interface whose single method receives two strings.
 */
package com.calvenia.gifmake.cls.recydrag;

public interface cutcallbackInter {
	void resultpath(String str, String str2);
}
