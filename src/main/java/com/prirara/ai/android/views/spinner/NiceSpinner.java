/*
 * Keeps the entries and the selected index itself and renders the selection as the view's text. A
 * click toggles a modal ListPopupWindow anchored to the view and built afresh from the current
 * entries. A pick updates the index and text, closes the list and goes through onItemPicked, which
 * subclasses extend to add listeners. setSelectedIndex and attachDataSource change the text
 * without any callback.
 */
package com.prirara.ai.android.views.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A text view showing the selected entry, with a small arrow on its right; a tap opens the list
 * of entries below it, and picking one selects it and tells the listener. The entries come from
 * attachDataSource or from an "entries" array attribute in the layout.
 */
public class NiceSpinner extends AppCompatTextView {
    /**
     * Entries of any type; each one appears, both in the view and in the list, as its toString.
     */
    private final List<Object> mItems = new ArrayList<>();
    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private final float mArrowSize;
    /**
     * Starts at 0 even with no entries, in which case the view shows an empty text.
     */
    private int mSelectedIndex;
    /**
     * Null until the first open; onDraw also reads it to pick the arrow's direction.
     */
    private ListPopupWindow mPopup;
    private OnSpinnerItemSelectedListener mListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArrowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setSingleLine(true);
        // Reserves 2.5 arrow sizes on the right. The arrow spans from width minus 2 sizes to width
        // minus 1 size, so with 8dp arrows the text stops 20dp from the edge, 4dp before the
        // arrow.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) (mArrowSize * 2.5f), getPaddingBottom());
        setClickable(true);
        setOnClickListener(v -> {
            if (mPopup != null && mPopup.isShowing()) mPopup.dismiss();
            else showDropDown();
        });
        // Finds the entries attribute by its name alone, in any namespace, and loads the text
        // array it references.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                int res = attrs.getAttributeResourceValue(i, 0);
                if ("entries".equals(attrs.getAttributeName(i)) && res != 0) {
                    attachDataSource(Arrays.asList(getResources().getTextArray(res)));
                }
            }
        }
    }

    /**
     * Replaces all entries and resets the selection to the first one without telling the listener.
     */
    public <T> void attachDataSource(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        mSelectedIndex = 0;
        showSelected();
    }

    public Object getItemAtPosition(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /** Shows the entry at position without telling the listener. */
    public void setSelectedIndex(int position) {
        if (position >= 0 && position < mItems.size()) {
            mSelectedIndex = position;
            showSelected();
        }
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        mListener = listener;
    }

    private void showSelected() {
        Object item = getItemAtPosition(mSelectedIndex);
        setText(item == null ? "" : item.toString());
    }

    private void showDropDown() {
        // With no entries no list opens, so the arrow keeps pointing down.
        if (mItems.isEmpty()) return;
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        mPopup.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes mItems, since the adapter wraps that same list.
            mSelectedIndex = position;
            showSelected();
            mPopup.dismiss();
            onItemPicked(view, position, id);
        });
        // Redraws on dismiss, whether by a pick or an outside tap, so the arrow turns back down.
        mPopup.setOnDismissListener(this::invalidate);
        mPopup.show();
        invalidate();
    }

    /** Tells the listener of this spinner kind about a pick. */
    protected void onItemPicked(View view, int position, long id) {
        if (mListener != null) mListener.onItemSelected(this, view, position, id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A small triangle at the right edge, pointing up while the list is open.
        boolean open = mPopup != null && mPopup.isShowing();
        // For an 8dp arrow at density 2 (16px) and a 200px width: cx is 176, the base runs from
        // 168 to 184, and the tip lies 4px off the vertical centre.
        float cx = getWidth() - mArrowSize * 1.5f;
        float cy = getHeight() / 2f;
        float h = mArrowSize / 2;
        mArrow.reset();
        mArrow.moveTo(cx - mArrowSize / 2, open ? cy + h / 2 : cy - h / 2);
        mArrow.lineTo(cx + mArrowSize / 2, open ? cy + h / 2 : cy - h / 2);
        mArrow.lineTo(cx, open ? cy - h / 2 : cy + h / 2);
        mArrow.close();
        mArrowPaint.setColor(getCurrentTextColor());
        canvas.drawPath(mArrow, mArrowPaint);
    }
}
