package com.prirara.ai.android;

/**
 * Holds the launcher icon ID as a compile-time constant. The private constructor prevents
 * instances.
 */
public final class R$mipmap {
  public static final int ic_launcher = 2131755008;

  private R$mipmap() {}
}
