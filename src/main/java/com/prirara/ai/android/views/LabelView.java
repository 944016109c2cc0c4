/*
 * Draws a corner ribbon that always fits inside a square, even when the view is not square. The
 * constructor sets defaults, and readAttributes then overwrites any of them found in the layout's
 * raw attribute set. onMeasure sizes the square so the band's middle line is as long as the padded
 * text, which is why setText asks for a new layout. onDraw lays out the points for the top-left
 * corner, mirrors them to the corner set by the gravity, and writes the text rotated by 45° at the
 * middle of the band.
 */
package com.prirara.ai.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * A corner ribbon: a diagonal band (or a filled triangle) across one corner of a square view,
 * with its text written along the band. The lv_* attributes of a layout are read by name:
 * lv_text, lv_text_color, lv_text_size, lv_text_bold, lv_text_all_caps, lv_background_color,
 * lv_padding, lv_min_size, lv_fill_triangle and lv_gravity (top|left by default).
 */
public class LabelView extends View {
    /**
     * Converts between a length along the 45° diagonal and its span along one edge.
     */
    private static final float SQRT2 = (float) Math.sqrt(2);

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Rect mTextBounds = new Rect();
    private String mText = "";
    private boolean mAllCaps;
    private boolean mFillTriangle;
    private int mGravity = Gravity.TOP | Gravity.LEFT;
    private float mPadding;
    private float mMinSize;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(0xFFFF5252);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(10));
        mPadding = dp(3);
        mMinSize = dp(36);
        // Any attribute missing from the layout keeps the default set above.
        if (attrs != null) readAttributes(attrs);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void readAttributes(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            // Names are compared without their namespace, and any name without the lv_ prefix is
            // skipped.
            if (name == null || !name.startsWith("lv_")) continue;
            // A reference such as @string/x yields a resource id; a literal yields 0, and then the
            // raw text in value is used.
            int res = attrs.getAttributeResourceValue(i, 0);
            String value = attrs.getAttributeValue(i);
            try {
                switch (name) {
                    case "lv_text":
                        mText = res != 0 ? getResources().getString(res) : value;
                        break;
                    case "lv_text_color":
                        // If Color.parseColor cannot read the text it throws
                        // IllegalArgumentException, a RuntimeException, so the catch below keeps
                        // the current colour.
                        mTextPaint.setColor(res != 0 ? getResources().getColor(res, null) : Color.parseColor(value));
                        break;
                    case "lv_background_color":
                        mBgPaint.setColor(res != 0 ? getResources().getColor(res, null) : Color.parseColor(value));
                        break;
                    case "lv_text_size":
                        mTextPaint.setTextSize(res != 0 ? getResources().getDimension(res) : dimension(value));
                        break;
                    case "lv_padding":
                        mPadding = res != 0 ? getResources().getDimension(res) : dimension(value);
                        break;
                    case "lv_min_size":
                        mMinSize = res != 0 ? getResources().getDimension(res) : dimension(value);
                        break;
                    case "lv_text_bold":
                        mTextPaint.setTypeface(Boolean.parseBoolean(value) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                        break;
                    case "lv_text_all_caps":
                        mAllCaps = Boolean.parseBoolean(value);
                        break;
                    case "lv_fill_triangle":
                        mFillTriangle = Boolean.parseBoolean(value);
                        break;
                    case "lv_gravity":
                        // Accepts hex such as "0x55" or a decimal number; any other text throws
                        // NumberFormatException and keeps top|left.
                        mGravity = value.startsWith("0x") ? Integer.decode(value) : Integer.parseInt(value);
                        break;
                }
            } catch (RuntimeException ignored) {
                // An unreadable value keeps the default.
            }
        }
    }

    /** Parses "12dp", "12sp", "12px" or a bare number of pixels. */
    private float dimension(String value) {
        String v = value.trim();
        // "12dip" does not end in "dp", so it needs a check of its own.
        if (v.endsWith("dip")) return dp(Float.parseFloat(v.substring(0, v.length() - 3)));
        if (v.endsWith("dp") || v.endsWith("sp")) {
            int unit = v.endsWith("dp") ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
            return TypedValue.applyDimension(unit, Float.parseFloat(v.substring(0, v.length() - 2)), getResources().getDisplayMetrics());
        }
        // "12px" and "12" both give 12 pixels; any other unit fails to parse, and the caller keeps
        // the default.
        return Float.parseFloat(v.endsWith("px") ? v.substring(0, v.length() - 2) : v);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        // Null becomes empty text, so the view draws only the band.
        mText = text == null ? "" : text;
        // The measured size depends on the text width, so a plain redraw would not be enough.
        requestLayout();
        invalidate();
    }

    private String shownText() {
        // toUpperCase with no argument uses the device's default locale.
        return mAllCaps ? mText.toUpperCase() : mText;
    }

    /** Width of the band measured across it: the text height plus padding on both sides. */
    private float bandWidth() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Multiplying the band's thickness across it (text height plus padding on both sides) by
        // √2 gives its span along one edge. For example, 13px of text with 3px padding is 19px
        // across and about 26.9px along the edge.
        return (fm.descent - fm.ascent + 2 * mPadding) * SQRT2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text sits on the middle line of the band, which must be at least as long as the text.
        float textWidth = mTextPaint.measureText(shownText()) + 2 * mPadding;
        // For example, 56px of padded text gives 39.6, plus a band of 26.9 makes 66.5, which
        // rounds up to 67, unless mMinSize is larger. resolveSize still lets an exact measure spec
        // win.
        int size = (int) Math.ceil(Math.max(mMinSize, textWidth / SQRT2 + bandWidth()));
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing uses the smaller side, so the ribbon stays square.
        float s = Math.min(getWidth(), getHeight());
        if (s <= 0) return;
        boolean right = (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        boolean bottom = (mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        // Clamping the band to s keeps every point inside the square.
        float band = Math.min(bandWidth(), s);
        // Corner points worked out for the top left corner, then mirrored to the chosen corner.
        float[] pts = mFillTriangle
                ? new float[]{0, 0, s, 0, 0, s}
                : new float[]{s - band, 0, s, 0, 0, s, 0, s - band};
        mPath.reset();
        for (int i = 0; i < pts.length; i += 2) {
            // Mirroring measures from the full width and height, not from s, so the ribbon sits on
            // the real corner of a non-square view.
            float x = right ? getWidth() - pts[i] : pts[i];
            float y = bottom ? getHeight() - pts[i + 1] : pts[i + 1];
            if (i == 0) mPath.moveTo(x, y); else mPath.lineTo(x, y);
        }
        mPath.close();
        canvas.drawPath(mPath, mBgPaint);

        String text = shownText();
        if (text.isEmpty()) return;
        // The band's middle line is x+y = s - band/2, and its midpoint is (c,c). For example, s =
        // 100 and band = 20 give c = 45. Triangle mode uses the same c.
        float c = (s - band / 2) / 2;
        float cx = right ? getWidth() - c : c;
        float cy = bottom ? getHeight() - c : c;
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        canvas.save();
        // At the top-left and bottom-right corners the band runs from lower left to upper right,
        // so the text turns by -45°; at the other two corners it turns by +45°.
        canvas.rotate(right == bottom ? -45 : 45, cx, cy);
        // Subtracting the centre of the text bounds centres the glyphs on cy rather than putting
        // the baseline there.
        canvas.drawText(text, cx, cy - mTextBounds.exactCenterY(), mTextPaint);
        canvas.restore();
    }
}
