/*
 * Changes the text put into the field when a suggestion is picked. A HashMap item yields its
 * "description" value, and any other item falls back to the standard conversion.
 */
package com.fensarel.MiTaxi.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

/**
 * An AutoCompleteTextView whose suggestions are place maps; a chosen one fills in its description.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected CharSequence convertSelectionToString(Object selectedItem) {
        if (selectedItem instanceof HashMap) {
            // A map with no "description" entry gives null here.
            return ((HashMap<String, String>) selectedItem).get("description");
        }
        return super.convertSelectionToString(selectedItem);
    }
}
