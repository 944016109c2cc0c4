package com.prirara.ai.android;

/**
 * Each int[] lists the attribute IDs of one custom view in ascending order and is meant to be
 * passed to obtainStyledAttributes. Each Name_attr constant is a position in that array, used with
 * the TypedArray getters. The array contents and the index constants must change together, or a
 * getter silently reads a different attribute.
 */
public final class R$styleable {
  /**
   * This array holds 26 IDs, so valid indices run from 0 to 25. For example,
   * FlowLayout_lineSpacing = 25 selects the last entry, 2130969524.
   */
  public static final int[] FlowLayout = {
      2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
      2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
      2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
      2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
      2130969247, 2130969248, 2130969249, 2130969250, 2130969415,
      2130969524
  };

  public static final int FlowLayout_flowLayoutCornerRadius = 0;

  public static final int FlowLayout_flowLayoutHorizontalSpacing = 1;

  public static final int FlowLayout_flowLayoutItemPaddingBottom = 2;

  public static final int FlowLayout_flowLayoutItemPaddingEnd = 3;

  public static final int FlowLayout_flowLayoutItemPaddingStart = 4;

  public static final int FlowLayout_flowLayoutItemPaddingTop = 5;

  public static final int FlowLayout_flowLayoutMaxSelectedCount = 6;

  public static final int FlowLayout_flowLayoutMode = 7;

  public static final int FlowLayout_flowLayoutNormalBgColor = 8;

  public static final int FlowLayout_flowLayoutNormalStrokeColor = 9;

  public static final int FlowLayout_flowLayoutPaddingBottom = 10;

  public static final int FlowLayout_flowLayoutPaddingEnd = 11;

  public static final int FlowLayout_flowLayoutPaddingStart = 12;

  public static final int FlowLayout_flowLayoutPaddingTop = 13;

  public static final int FlowLayout_flowLayoutRandomTextColor = 14;

  public static final int FlowLayout_flowLayoutRippleColor = 15;

  public static final int FlowLayout_flowLayoutSelectedBgColor = 16;

  public static final int FlowLayout_flowLayoutSelectedStrokeColor = 17;

  public static final int FlowLayout_flowLayoutSelectedTextColor = 18;

  public static final int FlowLayout_flowLayoutStrokeWidth = 19;

  public static final int FlowLayout_flowLayoutTextColor = 20;

  public static final int FlowLayout_flowLayoutTextFontFamily = 21;

  public static final int FlowLayout_flowLayoutTextSize = 22;

  public static final int FlowLayout_flowLayoutVerticalSpacing = 23;

  /**
   * itemSpacing and lineSpacing sit at 24 and 25, after every flowLayout-prefixed attribute. This
   * matches the two largest IDs, 2130969415 and 2130969524, at the end of the array.
   */
  public static final int FlowLayout_itemSpacing = 24;

  public static final int FlowLayout_lineSpacing = 25;

  public static final int[] LabelView = {
      2130969568, 2130969569, 2130969570, 2130969571, 2130969572,
      2130969573, 2130969574, 2130969575, 2130969576, 2130969577
  };

  public static final int LabelView_lv_background_color = 0;

  public static final int LabelView_lv_fill_triangle = 1;

  public static final int LabelView_lv_gravity = 2;

  public static final int LabelView_lv_min_size = 3;

  public static final int LabelView_lv_padding = 4;

  public static final int LabelView_lv_text = 5;

  public static final int LabelView_lv_text_all_caps = 6;

  public static final int LabelView_lv_text_bold = 7;

  public static final int LabelView_lv_text_color = 8;

  public static final int LabelView_lv_text_size = 9;

  /**
   * The array holds a single attribute, so 0 is the only valid index.
   */
  public static final int[] MarqueeView = {
      2130969582
  };

  public static final int MarqueeView_marqueeAnimDuration = 0;

  /**
   * These IDs spread widely, from 2130968681 to 2130970145, but stay ascending. That ordering puts
   * arrowDrawable at index 0 and textTint at index 7.
   */
  public static final int[] NiceSpinner = {
      2130968681, 2130968688, 2130968709, 2130969112, 2130969163,
      2130969309, 2130969804, 2130970145
  };

  public static final int NiceSpinner_arrowDrawable = 0;

  public static final int NiceSpinner_arrowTint = 1;

  public static final int NiceSpinner_backgroundSelector = 2;

  public static final int NiceSpinner_dropDownListPaddingBottom = 3;

  public static final int NiceSpinner_entries = 4;

  public static final int NiceSpinner_hideArrow = 5;

  public static final int NiceSpinner_popupTextAlignment = 6;

  public static final int NiceSpinner_textTint = 7;

  public static final int[] NumberAddSubView = {
      2130968790, 2130968791, 2130969636, 2130969676, 2130970146,
      2130970286
  };

  public static final int NumberAddSubView_btnAddBackground = 0;

  public static final int NumberAddSubView_btnSubBackground = 1;

  public static final int NumberAddSubView_maxValue = 2;

  public static final int NumberAddSubView_minValue = 3;

  public static final int NumberAddSubView_textViewBackground = 4;

  public static final int NumberAddSubView_value = 5;

  /**
   * The ten IDs here are consecutive, so index n maps to 2130969747 plus n. For example,
   * nsvTextSize = 9 maps to 2130969756.
   */
  public static final int[] ScrollNoticeView = {
      2130969747, 2130969748, 2130969749, 2130969750, 2130969751,
      2130969752, 2130969753, 2130969754, 2130969755, 2130969756
  };

  public static final int ScrollNoticeView_nsvDelay = 0;

  public static final int ScrollNoticeView_nsvDuration = 1;

  public static final int ScrollNoticeView_nsvIcon = 2;

  public static final int ScrollNoticeView_nsvIconPadding = 3;

  public static final int ScrollNoticeView_nsvIconTint = 4;

  public static final int ScrollNoticeView_nsvInterval = 5;

  public static final int ScrollNoticeView_nsvSpeed = 6;

  public static final int ScrollNoticeView_nsvTextColor = 7;

  public static final int ScrollNoticeView_nsvTextMaxLines = 8;

  public static final int ScrollNoticeView_nsvTextSize = 9;

  private R$styleable() {}
}
