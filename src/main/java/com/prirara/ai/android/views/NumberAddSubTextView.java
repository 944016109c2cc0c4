package com.prirara.ai.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A minus button, the value and a plus button, for a whole number kept within a minimum and a
 * maximum. A button steps the value, disables itself at its end of the range and reports the new
 * value; setting the value from code reports nothing.
 */
public class NumberAddSubTextView extends LinearLayout implements View.OnClickListener {

    public interface OnValueChangeListener {
        void onValueChange(int value);
    }

    private final TextView mSubBtn;
    private final TextView mValueText;
    private final TextView mAddBtn;
    private final int mStep;
    private int mMinValue = 0;
    private int mMaxValue = 100;
    private int mValue = 0;
    private OnValueChangeListener mListener;

    public NumberAddSubTextView(Context context) {
        this(context, null);
    }

    public NumberAddSubTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    protected NumberAddSubTextView(Context context, AttributeSet attrs, int step) {
        super(context, attrs);
        mStep = step;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSubBtn = button(context, "\u2212");
        mValueText = new TextView(context);
        mValueText.setGravity(Gravity.CENTER);
        mValueText.setTextSize(14);
        mAddBtn = button(context, "+");
        addView(mSubBtn);
        addView(mValueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mAddBtn);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        show();
    }

    /** A square text button used for the minus and the plus; the number views share it. */
    static TextView button(Context context, String label) {
        TextView btn = new TextView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
        btn.setLayoutParams(new LayoutParams(size, size));
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(20);
        btn.setText(label);
        return btn;
    }

    @Override
    public void onClick(View v) {
        int next = v == mAddBtn ? mValue + mStep : mValue - mStep;
        next = Math.max(mMinValue, Math.min(mMaxValue, next));
        if (next == mValue) return;
        mValue = next;
        show();
        if (mListener != null) mListener.onValueChange(mValue);
    }

    private void show() {
        mValueText.setText(String.valueOf(mValue));
        mSubBtn.setEnabled(mValue > mMinValue);
        mAddBtn.setEnabled(mValue < mMaxValue);
        mSubBtn.setAlpha(mSubBtn.isEnabled() ? 1f : 0.3f);
        mAddBtn.setAlpha(mAddBtn.isEnabled() ? 1f : 0.3f);
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        setValue(mValue);
    }

    public int getValue() {
        return mValue;
    }

    /** Shows value, moved into the range. */
    public void setValue(int value) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        show();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }
}
