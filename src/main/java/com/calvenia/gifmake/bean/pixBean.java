/*
 * Named int array with no behavior of its own.
 */
package com.calvenia.gifmake.bean;

public class pixBean {
    public int[] values;
    public  String name;
}
