/*
 * Serializable holder that pairs a colors string with a selection flag, both public and set
 * through the constructor.
 */
package com.lannetro.fonttext;

import java.io.Serializable;

public class userzdycolorgradientBean implements Serializable {
    public String colors;
    public boolean isSelect;

    public userzdycolorgradientBean(String colors, boolean isSelect) {
        this.colors = colors;
        this.isSelect = isSelect;
    }
}
