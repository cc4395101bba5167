/*
 * Serializable image entry with name, type and url; isvip defaults to false.
 */
package com.calvenia.gifmake.bean;

import java.io.Serializable;

public class imagebean implements Serializable {
    public String name;
    public String type;
    public String url;
    public  boolean isvip = false;

}
