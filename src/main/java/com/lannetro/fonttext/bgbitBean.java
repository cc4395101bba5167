/*
 * Holds two int values; the one-argument constructor leaves reversebit at 0.
 */
package com.lannetro.fonttext;

public class bgbitBean {
    public int nowbit;
    public int reversebit;

    public bgbitBean(int nowbit) {
        this.nowbit = nowbit;
    }

    public bgbitBean(int nowbit, int reversebit) {
        this.nowbit = nowbit;
        this.reversebit = reversebit;
    }
}
