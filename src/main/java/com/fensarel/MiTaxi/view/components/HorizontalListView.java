/*
 * Keeps an adapter and a start index. On every layout it throws away all children and rebuilds
 * them from the adapter, left to right, until the width is used up or the items run out. A new
 * adapter, a data change or a new selection only requests a layout, and that layout does the
 * rebuild.
 */
package com.fensarel.MiTaxi.view.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its items out in a row, starting at the selected item, as many as fit.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int selection;
    /**
     * One observer instance is kept, so setAdapter can unregister it from the previous adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // The first child is the item at the selection index, or null when nothing has been laid
        // out.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void setSelection(int position) {
        selection = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // No views are reused: every pass removes all children and calls getView with a null
        // convertView.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int x = 0;
        int height = bottom - top;
        // The width check comes before each item is placed, so the last child can extend past the
        // right edge.
        for (int position = selection; position < adapter.getCount() && x < right - left; position++) {
            final View child = adapter.getView(position, null, this);
            addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
            // The width is unspecified, so each child takes its natural width, and the height is
            // capped at this view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            // Copies the loop position into a final, so each child's click reports its own
            // position and id.
            final int clicked = position;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, clicked, adapter.getItemId(clicked));
                }
            });
        }
    }
}
