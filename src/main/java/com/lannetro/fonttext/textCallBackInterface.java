/*
 * Callback contract for text styling events: spacing, shadow, color, size, background, outline,
 * alignment, text decorations, fonts, orientation and gradients. It also has boolean queries and
 * show calls used for ad and VIP gating.
 */
package com.lannetro.fonttext;

public interface textCallBackInterface {
    void  rowspacing(int row);
    void  colspacing(float col);
    void shadow(float shadowDx,float shadowDy,float shadowRadius,int shadowcolor);
    void fontcolor(int color);
    void fontsize(int size);
    /**
     * Takes the same color and drawable resource pair as myTextEdit.setBgAndOpen.
     */
    void openbg(int color, int drawable);
    void closebg();
    void miaobianmohu(int radius);
    void miaobiancolor(int color);
    void miaobianradius(float iradius);
    void duiqileft();
    void duiqicenter();
    void duiqiright();
    void Underline(boolean isisUnderline);
    void TextSkewX(boolean isTextSkewX);
    void FakeBold(boolean isFakeBold);
    void StrikeThru(boolean isStrikeThru);
    boolean ishaveadv();
    void showadv();
    boolean isfontvip();
    void  showvip();
    void zitiDefaultfont(String path);
    void zitifont(String path, String filename);
    void hengpai();
    void shupaipai();
    void yangshi(int linearGradientType,int startcolor,int endcolor);
    /**
     * color and pos are parallel arrays of gradient stops.
     */
    void ColorGradient(boolean isTileLinear,float GradientWidth, float GradientAngle, int[] color, float[] pos);
}
