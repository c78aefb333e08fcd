/*
 * Wraps a ListAdapter and reports Integer.MAX_VALUE rows whenever the wrapped adapter has any,
 * mapping each row back to a real item with a modulo. Changes in the wrapped adapter are passed on
 * to this adapter's own observers.
 */
package com.fensarel.MiTaxi.view.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Repeats the wrapped adapter's items without end: position p shows item p % count.
 */
public class CircularListAdapter extends BaseAdapter {
    private final ListAdapter wrapped;

    public CircularListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        // Passes the wrapped adapter's change events on, so views bound to this adapter refresh.
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter stays at zero rows. With 3 items, position 7 maps to 7 % 3 =
        // item 1.
        return wrapped.getCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position % wrapped.getCount());
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position % wrapped.getCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrapped.getView(position % wrapped.getCount(), convertView, parent);
    }
}
