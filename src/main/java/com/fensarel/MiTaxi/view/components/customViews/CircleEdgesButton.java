/*
 * Button drawn as a pill. Each measure pass sets a shared GradientDrawable's corner radius to half
 * the measured height and applies the fill color, stroke width and stroke color read from XML
 * attributes at construction. onClick changes the stored fill to gray, and the drawable picks up
 * the new color only when onMeasure runs again.
 */
package com.fensarel.MiTaxi.view.components.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.fensarel.MiTaxi.R;

public class CircleEdgesButton extends Button implements View.OnClickListener {

    /**
     * One drawable is reused and reconfigured on every measure pass.
     */
    GradientDrawable gd = new GradientDrawable();

    public int strokeSize = 3;

    public int bgColor = Color.BLACK;

    /**
     * Stays 0 unless the stroke-color attribute is set in XML.
     */
    public int strokeColor;

    Context mContext;

    /**
     * The code-only constructor reads no attributes, so the field defaults apply.
     */
    public CircleEdgesButton(Context context) {
        super(context);
        mContext = context;
    }

    public CircleEdgesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        proccessAttr(attrs);
    }

    public CircleEdgesButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        proccessAttr(attrs);
    }


    private void proccessAttr(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CircleEdgesButton);

        final int size = ta.getIndexCount();
        for (int index = 0; index < size; index++) {
            // getIndex returns the styleable index, so cases 0 to 2 follow the attribute order in
            // the CircleEdgesButton declaration.
            int attr = ta.getIndex(index);
            switch (attr) {
                case 0: // stroke size
                    strokeSize = ta.getInt(attr, 3);
                    break;
                case 1: // background color
                    bgColor = ta.getColor(attr, Color.BLACK);
                    break;
                case 2: // stroke color
                    strokeColor = getResources().getColor(R.color.HomeGrey);
                    strokeColor = ta.getColor(attr, getResources().getColor(R.color.HomeGrey));
                    break;
            }
        }
        // The TypedArray has to be recycled once its values are read.
        ta.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        gd.setColor(bgColor);
        // Example: a button measured 48 pixels tall gets a radius of 24, so its ends are full
        // semicircles.
        gd.setCornerRadius(height / 2);
        // A dash width and gap of 0 draw a solid stroke.
        gd.setStroke(strokeSize, strokeColor, 0, 0);
        setBackgroundDrawable(gd);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onClick(View v) {
        // Only the stored color changes here; nothing in this method triggers a redraw, so gray
        // appears after the next measure pass.
        bgColor = Color.GRAY;
    }
}
