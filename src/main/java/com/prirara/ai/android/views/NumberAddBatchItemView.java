package com.prirara.ai.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The batch-size picker of a batch card: a whole number changed in steps of 10.
 */
public class NumberAddBatchItemView extends NumberAddSubTextView {

    public NumberAddBatchItemView(Context context) {
        this(context, null);
    }

    public NumberAddBatchItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 10);
    }
}
