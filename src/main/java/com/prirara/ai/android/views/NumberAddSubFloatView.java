package com.prirara.ai.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A minus button, the value and a plus button, for a decimal number kept within a minimum and a
 * maximum. The step follows the range: 0.05 for a range up to 1 (denoise), 0.5 above (weight).
 * A button steps the value and reports it; setting the value from code reports nothing.
 */
public class NumberAddSubFloatView extends LinearLayout implements View.OnClickListener {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private final TextView mSubBtn;
    private final TextView mValueText;
    private final TextView mAddBtn;
    private float mMinValue = 0f;
    private float mMaxValue = 1f;
    private float mValue = 0f;
    private OnValueChangeListener mListener;

    public NumberAddSubFloatView(Context context) {
        this(context, null);
    }

    public NumberAddSubFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSubBtn = NumberAddSubTextView.button(context, "\u2212");
        mValueText = new TextView(context);
        mValueText.setGravity(Gravity.CENTER);
        mValueText.setTextSize(14);
        mAddBtn = NumberAddSubTextView.button(context, "+");
        addView(mSubBtn);
        addView(mValueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mAddBtn);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        show();
    }

    private float step() {
        return mMaxValue - mMinValue > 1f ? 0.5f : 0.05f;
    }

    /** Rounds to two decimals, so repeated steps don't collect float error. */
    private static float round(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    @Override
    public void onClick(View v) {
        float next = round(v == mAddBtn ? mValue + step() : mValue - step());
        next = Math.max(mMinValue, Math.min(mMaxValue, next));
        if (next == mValue) return;
        mValue = next;
        show();
        if (mListener != null) mListener.onValueChange(mValue);
    }

    private void show() {
        mValueText.setText(new BigDecimal(Float.toString(mValue)).stripTrailingZeros().toPlainString());
        mSubBtn.setEnabled(mValue > mMinValue);
        mAddBtn.setEnabled(mValue < mMaxValue);
        mSubBtn.setAlpha(mSubBtn.isEnabled() ? 1f : 0.3f);
        mAddBtn.setAlpha(mAddBtn.isEnabled() ? 1f : 0.3f);
    }

    public void setMinValue(float minValue) {
        mMinValue = minValue;
        setValue(mValue);
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        setValue(mValue);
    }

    public float getValue() {
        return mValue;
    }

    /** Shows value, rounded to two decimals and moved into the range. */
    public void setValue(float value) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, round(value)));
        show();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }
}
