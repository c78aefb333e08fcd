package com.fensarel.MiTaxi.view.components.SweetAlert;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * Keeps the colour of a progress dialog's bar, also when it is set before the bar exists.
 */
public class ProgressHelper {
    private ProgressBar progressBar;
    private int barColor;

    void setProgressBar(ProgressBar bar) {
        progressBar = bar;
        setBarColor(barColor);
    }

    public void setBarColor(int color) {
        barColor = color;
        if (progressBar != null && color != 0) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }
}
