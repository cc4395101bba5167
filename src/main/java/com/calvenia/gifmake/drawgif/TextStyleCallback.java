package com.calvenia.gifmake.drawgif;

/**
 * Declares the callbacks a text-styling control uses to report choices to its host: on/off text
 * effects, alignment, colors, size, spacing, margins and fonts, plus two boolean queries and two
 * show requests.
 */
public interface TextStyleCallback {
    void FakeBold(boolean z);

    void StrikeThru(boolean z);

    void TextSkewX(boolean z);

    void Underline(boolean z);

    void applyStyle(float f, int i);

    void closebg();

    void colspacing(float f);

    void duiqicenter();

    void duiqileft();

    void duiqiright();

    void fontcolor(int i);

    void fontsize(int i);

    boolean isfontvip();

    boolean ishaveadv();

    void miaobiancolor(int i);

    void rowspacing(int i);

    void setMargins(int i, int i2, int i3, int i4);

    void showadv();

    void showvip();

    void zitiDefaultfont(String str);

    void zitifont(String str, String str2);
}
