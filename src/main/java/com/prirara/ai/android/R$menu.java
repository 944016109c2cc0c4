package com.prirara.ai.android;

/**
 * Holds one menu resource ID, meant for MenuInflater.inflate. The private constructor prevents
 * instances.
 */
public final class R$menu {
  public static final int edit_options = 2131689473;

  private R$menu() {}
}
