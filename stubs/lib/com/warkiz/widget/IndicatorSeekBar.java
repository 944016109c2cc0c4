// Stand-in for IndicatorSeekBar (not served here): a SeekBar over a float min..max range with its value shown above the thumb.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Range and start value come from the attributes isb_min, isb_max, isb_progress (floats) and
 * isb_progress_value_float (boolean: show one decimal) when the app declares them; else 0..100, 0.
 */
public class IndicatorSeekBar extends LinearLayout {
    private static final int STEPS = 1000;
    private final SeekBar bar;
    private final TextView label;
    private final float min;
    private final float max;
    private final boolean showFloat;
    private float progress;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        // Unlike the library's IndicatorSeekBar, which draws itself as one View, this stub is a
        // vertical LinearLayout with a TextView label above a platform SeekBar.
        super(context, attrs);
        setOrientation(VERTICAL);
        // Only isb_min, isb_max, isb_progress and isb_progress_value_float are read; the library's
        // other attributes, such as tick marks and indicator styling, have no effect here.
        min = floatAttr(attrs, "isb_min", 0f);
        float m = floatAttr(attrs, "isb_max", 100f);
        max = m > min ? m : min + 1;
        showFloat = floatAttr(attrs, "isb_progress_value_float", 0f) != 0f;
        label = new TextView(context);
        label.setTextSize(12);
        bar = new SeekBar(context);
        bar.setMax(STEPS);
        addView(label, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
                if (fromUser) progress = min + (max - min) * p / STEPS;
                showLabel();
                if (listener != null) listener.onSeeking(new SeekParams(IndicatorSeekBar.this, fromUser));
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
        setProgress(floatAttr(attrs, "isb_progress", min));
    }

    /** Moves the thumb to [progress], clamped to the range; the listener hears the change. */
    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        bar.setProgress(Math.round((this.progress - min) / (max - min) * STEPS));
        showLabel();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return new BigDecimal(progress).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    public OnSeekChangeListener getOnSeekChangeListener() {
        return listener;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        bar.setEnabled(enabled);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        showLabel();
    }

    private void showLabel() {
        // only a changed text: setText on the wrap_content label asks for a new layout, and onLayout calls here
        String text = showFloat ? String.valueOf(getProgressFloat()) : String.valueOf(getProgress());
        if (!text.contentEquals(label.getText())) label.setText(text);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * (progress - min) / (max - min) - label.getWidth() / 2f;
        label.setTranslationX(Math.max(0, Math.min(getWidth() - label.getWidth(), x)));
    }

    private float floatAttr(AttributeSet attrs, String name, float def) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || id == 0) return def;
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.peekValue(0) == null ? def : a.getFloat(0, def);
        } finally {
            a.recycle();
        }
    }
}
