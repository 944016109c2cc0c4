package com.prirara.ai.android;

/**
 * Ids of the bindable variables of the app's binding layouts. _all stands for every property
 * of an observed object; the others are numbered in name order after it.
 */
public class BR {
  public static final int _all = 0;

  public static final int photo = 1;

  public static final int view = 2;
}
