/*
 * A RelativeLayout that draws itself as a filled circle, with an optional grey stroke, and
 * measures itself square. The constructors store the context and read XML attributes into public
 * fields, and onMeasure then rebuilds the shared background drawable from those fields on every
 * measure pass.
 */
package com.fensarel.MiTaxi.view.components.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fensarel.MiTaxi.R;

public class CircleRL extends RelativeLayout {
    /**
     * One drawable is reused and reconfigured on each measure, so changes to bgColor, strokeSize
     * or isStroke take effect on the next layout pass.
     */
    GradientDrawable gd = new GradientDrawable();
    Context mContext;
    public int strokeSize = 3;
    /**
     * Stays false when the attribute is absent, so no stroke is drawn unless XML or code enables
     * it.
     */
    public boolean isStroke;
    public int bgColor = Color.TRANSPARENT;

    public CircleRL(Context context) {
        super(context);
        this.mContext = context;
    }

    public CircleRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        proccessAttr(attrs);
    }

    public CircleRL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        proccessAttr(attrs);
    }

    private void proccessAttr(AttributeSet attrs) {
        // Only attributes actually present in XML are returned by getIndexCount, so the defaults
        // in the switch apply only to values that fail to read.
        TypedArray typedArray = this.mContext.obtainStyledAttributes(attrs, R.styleable.CircleRL);
        int countAttrs = typedArray.getIndexCount();
        for (int i = 0; i < countAttrs; i++) {
            int attr = typedArray.getIndex(i);
            // indices into R.styleable.CircleRL: 0 = stroke size, 1 = stroke flag, 2 = background color
            switch (attr) {
                case 0:
                    this.strokeSize = typedArray.getInt(attr, 3);
                    break;
                case 1:
                    this.isStroke = typedArray.getBoolean(attr, true);
                    break;
                case 2:
                    this.bgColor = typedArray.getInt(attr, Color.TRANSPARENT);
                    break;
            }
        }
        // The TypedArray must be recycled after the loop so the system can reuse it.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = this.getMeasuredWidth();
        final int height = this.getMeasuredHeight();

        // The larger side wins, e.g. width 80 and height 120 give 120.
        int toUse = width > height ? width : height;

        this.gd.setColor(this.bgColor);
        // A radius of half the side turns the rectangle into a circle; integer division rounds
        // down, so 121 gives 60.
        this.gd.setCornerRadius(toUse / 2);

        if (this.isStroke)
            this.gd.setStroke(this.strokeSize, this.getResources().getColor(R.color.HomeGrey), 0.0f, 0.0f);
        this.setBackgroundDrawable(this.gd);
        // Children were already measured by super.onMeasure against the original size, so
        // enlarging the smaller side does not remeasure them.
        this.setMeasuredDimension(toUse, toUse);
    }
}
