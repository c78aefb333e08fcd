/*
 * A plain Dialog that builds its own vertical layout in code during onCreate: an optional
 * indeterminate ProgressBar, a title and a content line. Text set before the dialog is shown is
 * kept in fields and applied once the views exist, and the setters return the dialog so calls can
 * be chained. The ProgressHelper owns the bar's colour, so a colour chosen early still reaches the
 * bar.
 */
package com.fensarel.MiTaxi.view.components.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small alert dialog with a title and a text; in PROGRESS_TYPE it shows a spinning bar above
 * the title.
 */
public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int PROGRESS_TYPE = 5;

    /**
     * Fixed at construction and read only in onCreate; it decides whether a bar is added and what
     * colour the title has.
     */
    private final int alertType;
    private final ProgressHelper progressHelper = new ProgressHelper();
    private String titleText, contentText;
    private TextView titleView, contentView;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(Color.WHITE);
        // Only PROGRESS_TYPE gets a bar. Passing it to progressHelper applies any colour set
        // through getProgressHelper before the dialog was shown.
        if (alertType == PROGRESS_TYPE) {
            ProgressBar bar = new ProgressBar(getContext());
            progressHelper.setProgressBar(bar);
            layout.addView(bar);
        }
        titleView = new TextView(getContext());
        titleView.setTextSize(18);
        // ERROR_TYPE makes the title red. Every other type value, including PROGRESS_TYPE, gives
        // black.
        titleView.setTextColor(alertType == ERROR_TYPE ? Color.RED : Color.BLACK);
        contentView = new TextView(getContext());
        layout.addView(titleView);
        layout.addView(contentView);
        setContentView(layout);
        // The views are null until onCreate runs, so text set earlier sits only in the fields;
        // these calls push it into the views.
        setTitleText(titleText);
        setContentText(contentText);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        if (titleView != null) {
            titleView.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        if (contentView != null) {
            contentView.setText(text);
        }
        return this;
    }

    public String getTitleText() {
        return titleText;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }
}
