/*
 * A RecyclerView with its own LinearLayoutManager and a LinearSnapHelper, so scrolling comes to
 * rest with the item nearest the centre snapped there. While it scrolls, an optional transformer
 * is applied to every child by its distance from the centre. When the list is idle after a scroll
 * or a layout, onSettled finds the centre child and notifies each listener once for each new
 * adapter position. currentPosition remembers the last reported position and is the answer of
 * getCurrentItem when there are no children.
 */
package com.fensarel.MiTaxi.view.components.discretescrollview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.fensarel.MiTaxi.view.components.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that stops with one item at its centre and reports that item whenever it changes.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final LinearLayoutManager layoutManager;
    private final List<OnItemChangedListener> listeners = new ArrayList<OnItemChangedListener>();
    private DiscreteScrollItemTransformer transformer;
    /**
     * The last position passed to listeners. It starts as NO_POSITION, so the first settled item
     * is always reported.
     */
    private int currentPosition = NO_POSITION;
    private int transitionTime;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void onLayoutCompleted(State state) {
                super.onLayoutCompleted(state);
                // Posting runs onSettled after the layout pass has finished, so the children have
                // their final bounds. This is how listeners hear about the first centred item
                // after an adapter is set or a position is scrolled to.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onSettled();
                    }
                });
            }
        };
        setLayoutManager(layoutManager);
        // The snap helper brings the nearest child's centre to the view's centre when a fling or
        // drag ends; onSettled relies on that to pick the current item.
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll frame, so items scale or change smoothly while moving, not
                // only once they stop.
                applyTransformer();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    onSettled();
                }
            }
        });
    }

    /**
     * Maps this package's Orientation to LinearLayoutManager's constants; anything other than
     * HORIZONTAL gives vertical.
     */
    public void setOrientation(com.fensarel.MiTaxi.view.components.discretescrollview.Orientation orientation) {
        layoutManager.setOrientation(orientation == com.fensarel.MiTaxi.view.components.discretescrollview.Orientation.HORIZONTAL
                ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        listeners.add(listener);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTime = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        // Applied at once, so the children already on screen take the new look without waiting for
        // a scroll.
        applyTransformer();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Reset so the new adapter's centred item is reported even when it has the same position
        // as before.
        currentPosition = NO_POSITION;
        super.setAdapter(adapter);
    }

    /** The adapter position of the item nearest the centre. */
    public int getCurrentItem() {
        View center = findCenterChild();
        // Falls back to the last settled position when nothing is laid out. Otherwise it uses the
        // live centre child, which may differ from currentPosition in the middle of a scroll.
        return center == null ? currentPosition : getChildAdapterPosition(center);
    }

    private View findCenterChild() {
        boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        float middle = horizontal ? getWidth() / 2f : getHeight() / 2f;
        View best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compares child centres with the view's centre along the scroll axis. With width 1000
            // and child centres at 300, 500 and 700, the middle 500 is chosen.
            float childMiddle = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            // Strict less-than keeps the earlier child when two are equally far away.
            if (Math.abs(childMiddle - middle) < bestDistance) {
                bestDistance = Math.abs(childMiddle - middle);
                best = child;
            }
        }
        return best;
    }

    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        float middle = horizontal ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            float childMiddle = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            // The offset is measured in the child's own size. A 400-pixel child centred at 900 in
            // a 1000-pixel view gets (900 - 500) / 400 = 1.0. A zero-size child gets 0, so it is
            // never divided by zero.
            transformer.transformItem(child, size == 0 ? 0 : (childMiddle - middle) / size);
        }
    }

    /**
     * Listeners are stored as a raw type, so passing the ViewHolder to them needs an unchecked
     * call.
     */
    @SuppressWarnings("unchecked")
    private void onSettled() {
        applyTransformer();
        // A posted onSettled can run while a new fling is under way; in that case only the
        // transformer is applied and nothing is reported.
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        View center = findCenterChild();
        if (center == null) {
            return;
        }
        int position = getChildAdapterPosition(center);
        // A detached child gives NO_POSITION, and an unchanged position is not sent again, so
        // listeners get one call for each change.
        if (position != NO_POSITION && position != currentPosition) {
            currentPosition = position;
            for (OnItemChangedListener listener : listeners) {
                listener.onCurrentItemChanged(getChildViewHolder(center), position);
            }
        }
    }
}
