package com.prirara.ai.android;

/**
 * Style and theme IDs. An underscore in a field name such as AppTheme_AppBarOverlay stands for the
 * dot in the dotted resource name.
 */
public final class R$style {
  public static final int AppTheme_AppBarOverlay = 2132017196;

  public static final int AppTheme_PopupOverlay = 2132017197;

  public static final int DialogStyle = 2132017474;

  public static final int MaterialCardViewStyleDark = 2132017518;

  public static final int MyEditText = 2132017526;

  public static final int SplashTheme = 2132017675;

  public static final int Theme_MagicAI = 2132017830;

  public static final int my_edittext_style = 2132018426;

  public static final int progress_circle = 2132018428;

  private R$style() {}
}
