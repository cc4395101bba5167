/*
 * Serializable model of gradient presets: a list of entries, each with an angle, a selection flag,
 * an index string, and parallel lists of color strings and int positions.
 */
package com.lannetro.fonttext;

import java.io.Serializable;
import java.util.ArrayList;

public class colorgradientBean implements Serializable {
    public ArrayList<gradientColorList> gradientColorList;
    public colorgradientBean(ArrayList<gradientColorList> gradientColorList) {
        this.gradientColorList = gradientColorList;
    }

    public colorgradientBean() {
    }

    /**
     * The entry and its colors and positions classes are non-static inner classes, so creating one
     * needs an enclosing colorgradientBean instance, and serializing one also writes that
     * enclosing instance.
     */
    public class   gradientColorList implements Serializable {
        /**
         * New entries default to angle 0 and not selected.
         */
        public int angle =0;
        public  boolean isSelect = false;
        public ArrayList<colors> colors;
        public ArrayList<positions> positions;
        public String index;
        public gradientColorList(int angle, ArrayList<colors> colors, ArrayList<positions> positions, String index) {
            this.angle = angle;
            this.colors = colors;
            this.positions = positions;
            this.index = index;
        }
        public gradientColorList() {
        }
    }
    public class  colors implements Serializable {
        public String color;
        public colors(String color) {
            this.color = color;
        }

        public colors() {
        }
    }
    public class  positions implements Serializable {
        public int pos;
        public positions(int pos) {
            this.pos = pos;
        }

        public positions() {
        }
    }


}
