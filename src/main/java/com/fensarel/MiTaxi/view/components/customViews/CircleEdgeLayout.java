/*
 * LinearLayout with a pill-shaped background. After each measure pass it sets a GradientDrawable's
 * corner radius to half the measured height, so both short ends become semicircles, and then
 * applies the fill color and a solid stroke. Stroke width and both colors come from XML attributes
 * read once at construction, using the same styleable as CircleEdgesButton.
 */
package com.fensarel.MiTaxi.view.components.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fensarel.MiTaxi.R;

public class CircleEdgeLayout extends LinearLayout {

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
    public CircleEdgeLayout(Context context) {
        super(context);
        mContext = context;
    }

    public CircleEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        proccessAttr(attrs);
    }

    public CircleEdgeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        proccessAttr(attrs);
    }


    private void proccessAttr(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CircleEdgesButton);

        // Only the attributes actually set in XML are visited, so the others keep their defaults.
        final int size = ta.getIndexCount();
        for (int index = 0; index < size; index++) {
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
        // Example: a layout measured 48 pixels tall gets a radius of 24; at 49 pixels integer
        // division still gives 24.
        gd.setCornerRadius(height / 2);
        // A dash width and gap of 0 draw a solid stroke.
        gd.setStroke(strokeSize, strokeColor, 0, 0);
        setBackgroundDrawable(gd);
        // Re-states the size measured by the superclass, so setting the background here does not
        // change it.
        setMeasuredDimension(width, height);
    }
}
