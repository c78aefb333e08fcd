/*
 * Wraps an adapter and reports Integer.MAX_VALUE items, mapping each position back with position
 * modulo the real count. When attached to a DiscreteScrollView, it scrolls to the multiple of the
 * real count nearest below the middle of that range, so the user can scroll far either way and the
 * first real item is in view. getClosestPosition turns a real index into the nearest wrapped
 * position around the current item.
 */
package com.fensarel.MiTaxi.view.components.discretescrollview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Repeats the wrapped adapter's items without end; the list starts in its middle.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * The middle of the int range, Integer.MAX_VALUE / 2 = 1073741823.
     */
    private static final int CENTER = Integer.MAX_VALUE / 2;

    private final RecyclerView.Adapter<T> wrapped;
    private DiscreteScrollView recyclerView;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<T>(adapter);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        // The cast needs the view to be a DiscreteScrollView; getClosestPosition uses it to read
        // the current item.
        recyclerView = (DiscreteScrollView) view;
        // Skipped when the wrapped adapter is empty, since startPosition would divide by zero.
        if (wrapped.getItemCount() > 0) {
            view.scrollToPosition(startPosition());
        }
    }

    private int startPosition() {
        // Rounds CENTER down to a multiple of the count, so it maps to real item 0. With 5 items,
        // 1073741823 % 5 = 3 gives 1073741820.
        return CENTER - CENTER % wrapped.getItemCount();
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        // An empty wrapped adapter stays empty; otherwise the list is as long as an int allows.
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public int getRealPosition(int position) {
        return position % wrapped.getItemCount();
    }

    /** The adapter position nearest the current item that shows the given real item. */
    public int getClosestPosition(int realPosition) {
        int current = recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.getCurrentItem();
        if (current == RecyclerView.NO_POSITION) {
            // Without a current item, the copy of the item nearest after the start position is
            // used.
            return startPosition() + realPosition;
        }
        int count = wrapped.getItemCount();
        int diff = realPosition - getRealPosition(current);
        // If the item is more than half a cycle away one way, it is nearer the other way. With 5
        // items, current real 4 and target 0, diff -4 becomes +1.
        if (Math.abs(diff) > count / 2) {
            diff += diff > 0 ? -count : count;
        }
        return current + diff;
    }
}
