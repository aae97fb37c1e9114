// Stand-in for the chip-cloud library (not served): a group of text chips wrapped in rows.
// REQUIRED keeps exactly one chip selected once one is; MULTI toggles each chip on tap.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays out text chips in rows and tracks which are selected, with Configure.build() copying its
 * settings into the cloud, restyling existing chips, requesting layout and then appending its
 * labels. Build needs chipCloud() called first, since it writes straight into that cloud. Each tap
 * goes through onChipTapped, which flips selection through mark() and restyle, then tells the
 * listener. onMeasure measures every chip at most the padded width and asks flow() only for the
 * height; onLayout runs the same flow() with placing on, so both passes wrap rows at the same
 * chips. With an unspecified width, the width is the sum of all chips in one row.
 */
public class ChipCloud extends ViewGroup {

    public enum Mode { REQUIRED, MULTI }

    // Set by Configure.build(); until then chips use Configure's defaults.
    private Mode mode = Mode.REQUIRED;
    private ChipListener listener;
    private int selectedColor = 0xFF3F51B5, selectedFontColor = 0xFFFFFFFF;
    private int deselectedColor = 0xFFE0E0E0, deselectedFontColor = 0xFF616161;
    private boolean allCaps;
    private int textSize, verticalSpacing, minHorizontalSpacing;

    public ChipCloud(Context context) {
        super(context);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a chip at the end. */
    public void addChip(String label) {
        TextView chip = new TextView(getContext());
        chip.setText(label);
        chip.setClickable(true);
        chip.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onChipTapped(indexOfChild(v));
            }
        });
        addView(chip);
        style(chip);
    }

    /** Marks the chip selected (REQUIRED: the only one) without telling the listener. */
    public void setSelectedChip(int index) {
        if (index >= 0 && index < getChildCount()) {
            if (mode == Mode.REQUIRED) {
                for (int i = 0; i < getChildCount(); i++) {
                    mark(i, i == index);
                }
            } else {
                mark(index, true);
            }
        }
    }

    private void onChipTapped(int index) {
        boolean wasSelected = getChildAt(index).isSelected();
        if (mode == Mode.MULTI) {
            mark(index, !wasSelected);
            if (listener != null) {
                if (wasSelected) listener.chipDeselected(index); else listener.chipSelected(index);
            }
            return;
        }
        if (wasSelected) {
            return; // REQUIRED: a tap cannot leave the cloud without a selection
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (i != index && getChildAt(i).isSelected()) {
                mark(i, false);
                if (listener != null) listener.chipDeselected(i);
            }
        }
        mark(index, true);
        if (listener != null) listener.chipSelected(index);
    }

    private void mark(int index, boolean selected) {
        TextView chip = (TextView) getChildAt(index);
        chip.setSelected(selected);
        style(chip);
    }

    private void style(TextView chip) {
        boolean on = chip.isSelected();
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(on ? selectedColor : deselectedColor);
        bg.setCornerRadius(16 * density);
        chip.setBackground(bg);
        chip.setTextColor(on ? selectedFontColor : deselectedFontColor);
        chip.setAllCaps(allCaps);
        if (textSize > 0) chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int h = (int) (12 * density), v = (int) (6 * density);
        chip.setPadding(h, v, h, v);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthSpec);
        int avail = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(avail, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int used = flow(avail, false) + getPaddingTop() + getPaddingBottom();
        int w = width == Integer.MAX_VALUE ? flowWidth() : width;
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(used, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Places visible chips left to right, wrapping to a new row when one does not fit; returns the height. */
    private int flow(int avail, boolean place) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
            if (x > 0 && x + cw > avail) {
                x = 0;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            if (place) {
                int left = getPaddingLeft() + x, top = getPaddingTop() + y;
                c.layout(left, top, left + cw, top + ch);
            }
            x += cw + minHorizontalSpacing;
            rowHeight = Math.max(rowHeight, ch);
        }
        return y + rowHeight;
    }

    private int flowWidth() {
        int w = 0;
        for (int i = 0; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth() + (i > 0 ? minHorizontalSpacing : 0);
        }
        return w + getPaddingLeft() + getPaddingRight();
    }

    /** Sets up a ChipCloud: colours, text, spacing, mode, listener and first labels. */
    public static class Configure {
        private ChipCloud cloud;
        private int selectedColor = 0xFF3F51B5, selectedFontColor = 0xFFFFFFFF;
        private int deselectedColor = 0xFFE0E0E0, deselectedFontColor = 0xFF616161;
        private Mode mode = Mode.REQUIRED;
        private boolean allCaps;
        private int textSize, verticalSpacing, minHorizontalSpacing;
        private String[] labels = new String[0];
        private ChipListener listener;

        public Configure chipCloud(ChipCloud c) { cloud = c; return this; }
        public Configure selectedColor(int c) { selectedColor = c; return this; }
        public Configure selectedFontColor(int c) { selectedFontColor = c; return this; }
        public Configure deselectedColor(int c) { deselectedColor = c; return this; }
        public Configure deselectedFontColor(int c) { deselectedFontColor = c; return this; }
        /** Colour changes are immediate here; transition times are accepted and not animated. */
        public Configure selectTransitionMS(int ms) { return this; }
        public Configure deselectTransitionMS(int ms) { return this; }
        public Configure mode(Mode m) { mode = m; return this; }
        public Configure allCaps(boolean b) { allCaps = b; return this; }
        public Configure textSize(int px) { textSize = px; return this; }
        public Configure labels(String[] l) { labels = l; return this; }
        public Configure verticalSpacing(int px) { verticalSpacing = px; return this; }
        public Configure minHorizontalSpacing(int px) { minHorizontalSpacing = px; return this; }
        public Configure chipListener(ChipListener l) { listener = l; return this; }

        public void build() {
            ChipCloud c = cloud;
            c.selectedColor = selectedColor;
            c.selectedFontColor = selectedFontColor;
            c.deselectedColor = deselectedColor;
            c.deselectedFontColor = deselectedFontColor;
            c.mode = mode;
            c.allCaps = allCaps;
            c.textSize = textSize;
            c.verticalSpacing = verticalSpacing;
            c.minHorizontalSpacing = minHorizontalSpacing;
            c.listener = listener;
            for (int i = 0; i < c.getChildCount(); i++) c.style((TextView) c.getChildAt(i));
            c.requestLayout();
            for (String label : labels) c.addChip(label);
        }
    }
}
