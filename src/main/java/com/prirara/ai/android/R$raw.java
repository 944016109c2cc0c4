package com.prirara.ai.android;

/**
 * Raw resource IDs, opened by ID, for example with Resources.openRawResource. They run
 * consecutively from 2131886085 to 2131886088.
 */
public final class R$raw {
  public static final int my_video_01 = 2131886085;

  public static final int my_video_02 = 2131886086;

  public static final int my_video_03 = 2131886087;

  public static final int my_video_04 = 2131886088;

  private R$raw() {}
}
