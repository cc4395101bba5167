/*
 * Paint subclass tagged with a PaintEnum that records which drawing mode a paint belongs to; the
 * two-argument constructor copies an existing Paint's settings through Paint's copy constructor.
 */
package com.lannetro.koutulibrary;

import android.graphics.Paint;

public class PaintFlag extends Paint {
    public PaintEnum mPainitEnum;
    public PaintFlag(PaintEnum painitEnum, Paint paint) {
        super(paint);
        mPainitEnum = painitEnum;
    }
    public PaintFlag(PaintEnum painitEnum) {
        super();
        mPainitEnum = painitEnum;
    }
    public enum PaintEnum {
                             Paint_MANUAL_CLEAR,
                             Paint_TaoSuoLuJing,
                             Paint_TaoSuoStartCircle}
}
