/*
 * Stand-in for me.srodrigo:androidhintspinner's HintAdapter, which no registry serves: a spinner
 * adapter whose first row is the hint, followed by the items.
 */
package me.srodrigo.androidhintspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class HintAdapter<T> extends BaseAdapter {
    private final Context context;
    private final String hint;
    private final List<T> items;

    public HintAdapter(Context context, String hint, List<T> items) {
        this.context = context;
        this.hint = hint;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size() + 1;
    }

    /** The item at an adapter position; the hint row (0) has none. */
    @Override
    public T getItem(int position) {
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View row(int layout, int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(position == 0 ? hint : String.valueOf(getItem(position)));
        return view;
    }
}
