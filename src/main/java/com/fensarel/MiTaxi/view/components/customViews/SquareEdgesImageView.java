/*
 * An ImageView whose height follows its measured width, giving a square tile with a black fill and
 * a one-pixel frame colored from the favourite_frame resource. The background drawable is rebuilt
 * on each measure pass from strokeSize.
 */
package com.fensarel.MiTaxi.view.components.customViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fensarel.MiTaxi.R;

public class SquareEdgesImageView extends ImageView {

    public int bgColor;
    GradientDrawable gd = new GradientDrawable();
    /**
     * Public and re-read in each onMeasure, so it can be set from code before layout.
     */
    public int strokeSize = 1;

    public SquareEdgesImageView(Context context) {
        super(context);
    }

    public SquareEdgesImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareEdgesImageView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();

        this.gd.setColor(Color.BLACK);
        this.gd.setStroke(this.strokeSize, this.getResources().getColor(R.color.favourite_frame), 0.0f, 0.0f);
        this.setBackgroundDrawable(this.gd);

        // Both dimensions come from the measured width, so the view's height ignores the height it
        // was offered.
        this.setMeasuredDimension(MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY));
    }
}
