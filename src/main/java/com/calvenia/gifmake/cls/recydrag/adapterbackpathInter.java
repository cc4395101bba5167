/*
 * Callback taking two strings; ChannelAdapter stores one for its getter.
 */
package com.calvenia.gifmake.cls.recydrag;

public interface adapterbackpathInter {
	void editpath(String str, String str2);
}
