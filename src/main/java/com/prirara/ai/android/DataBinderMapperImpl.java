/*
 * Turns a layout resource id plus the root view inflated from it into that layout's binding. It
 * also answers the reverse lookups a merging mapper asks for: tag string to layout id, and BR id
 * to variable name. getDataBinder goes through INTERNAL_LAYOUT_ID_LOOKUP to a small local
 * constant, switches on it, and checks the root's tag before it constructs the Impl class.
 * InnerLayoutIdLookup and InnerBrLookup are separate holder classes keyed the other way. Unknown
 * layouts, tags and ids give null or 0 rather than an error, so the caller can ask other mappers,
 * including the one collectDependencies returns.
 */
package com.prirara.ai.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.prirara.ai.android.databinding.ActivityPhotoEditBindingImpl;
import com.prirara.ai.android.databinding.FragmentBatchBindingImpl;
import com.prirara.ai.android.databinding.ItemBatchCardBindingImpl;
import com.prirara.ai.android.databinding.ItemBatchCardFooterBindingImpl;
import com.prirara.ai.android.databinding.ItemBatchLayoutBindingImpl;
import com.prirara.ai.android.databinding.ItemFooterBindingImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's binding layouts to their bindings. A layout's root view carries the tag
 * "layout/NAME_0", which both picks the binding and proves the view was inflated from NAME.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get yields 0 for a missing key, and getDataBinder
   * treats 0 as a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYPHOTOEDIT = 1;

  private static final int LAYOUT_FRAGMENTBATCH = 2;

  private static final int LAYOUT_ITEMBATCHCARD = 3;

  private static final int LAYOUT_ITEMBATCHCARDFOOTER = 4;

  private static final int LAYOUT_ITEMBATCHLAYOUT = 5;

  private static final int LAYOUT_ITEMFOOTER = 6;

  /**
   * Keyed by R.layout id and valued by the local constants above; its six entries must match the
   * six cases of the switch in getDataBinder.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.prirara.ai.android.R.layout.activity_photo_edit, LAYOUT_ACTIVITYPHOTOEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.prirara.ai.android.R.layout.fragment_batch, LAYOUT_FRAGMENTBATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.prirara.ai.android.R.layout.item_batch_card, LAYOUT_ITEMBATCHCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.prirara.ai.android.R.layout.item_batch_card_footer, LAYOUT_ITEMBATCHCARDFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.prirara.ai.android.R.layout.item_batch_layout, LAYOUT_ITEMBATCHLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.prirara.ai.android.R.layout.item_footer, LAYOUT_ITEMFOOTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example R.layout.item_footer gives 6 and takes the last case, while an id from another
    // module gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // With no tag there is nothing to check the layout against, so this throws instead of
      // returning null and letting another mapper try.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPHOTOEDIT: {
          // The constant string is the receiver of equals, so a tag of any other type or text is
          // rejected without a cast and ends in the IllegalArgumentException below.
          if ("layout/activity_photo_edit_0".equals(tag)) {
            return new ActivityPhotoEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBATCH: {
          if ("layout/fragment_batch_0".equals(tag)) {
            return new FragmentBatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_batch is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBATCHCARD: {
          if ("layout/item_batch_card_0".equals(tag)) {
            return new ItemBatchCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_batch_card is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBATCHCARDFOOTER: {
          if ("layout/item_batch_card_footer_0".equals(tag)) {
            return new ItemBatchCardFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_batch_card_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBATCHLAYOUT: {
          if ("layout/item_batch_layout_0".equals(tag)) {
            return new ItemBatchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_batch_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFOOTER: {
          if ("layout/item_footer_0".equals(tag)) {
            return new ItemFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_footer is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the merging caller that this mapper has no binding for layoutId.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the app's binding layouts has a <merge> root, so there is no multi-root binding.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the value that means no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for a missing key: 2 gives "view", while 3 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns the base adapters mapper so the merging mapper can add it alongside this one.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so the array is filled only when convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.photo, "photo");
      sKeys.put(BR.view, "view");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys must equal the tag strings tested in getDataBinder, and values are the same R.layout
     * ids as in INTERNAL_LAYOUT_ID_LOOKUP; getLayoutId returns them unchanged.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_photo_edit_0", com.prirara.ai.android.R.layout.activity_photo_edit);
      sKeys.put("layout/fragment_batch_0", com.prirara.ai.android.R.layout.fragment_batch);
      sKeys.put("layout/item_batch_card_0", com.prirara.ai.android.R.layout.item_batch_card);
      sKeys.put("layout/item_batch_card_footer_0", com.prirara.ai.android.R.layout.item_batch_card_footer);
      sKeys.put("layout/item_batch_layout_0", com.prirara.ai.android.R.layout.item_batch_layout);
      sKeys.put("layout/item_footer_0", com.prirara.ai.android.R.layout.item_footer);
    }
  }
}
