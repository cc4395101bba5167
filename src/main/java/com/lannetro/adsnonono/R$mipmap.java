/*
 * Holds one mipmap resource identifier, splashlogo, as a compile-time int constant.
 */
package com.lannetro.adsnonono;

public final class R$mipmap {
  public static final int splashlogo = 0x7f0e006a;

  private R$mipmap() {}
}
