/*
 * Holds a name paired with a span size; both can be read and replaced.
 */
package com.calvenia.gifmake.cls.recydrag;

public class ChannelBean {
	private String name;
	private int spanSize;

	public ChannelBean(String str, int i) {
		this.name = str;
		this.spanSize = i;
	}

	public String getName() {
		return this.name;
	}

	public int getSpanSize() {
		return this.spanSize;
	}

	public void setName(String str) {
		this.name = str;
	}

	public void setSpanSize(int i) {
		this.spanSize = i;
	}
}
