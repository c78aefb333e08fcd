/*
 * A RelativeLayout drawn as a white box with a dashed white border, whose height follows the width
 * it is offered. The drawable is reconfigured and set as the background on every measure pass.
 */
package com.fensarel.MiTaxi.view.components.customViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayoutDashed extends RelativeLayout {

	GradientDrawable gd = new GradientDrawable();

	public SquareLayoutDashed(Context context) {
		super(context);
	}

	public SquareLayoutDashed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayoutDashed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width comes from the incoming spec rather than the measured width, so under an
		// UNSPECIFIED spec it may be zero.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		this.gd.setColor(getResources().getColor(android.R.color.white));
		// A 2-pixel stroke with 10.5-pixel dashes separated by 10.5-pixel gaps.
		this.gd.setStroke(2, Color.WHITE, 10.5f, 10.5f);
		this.setBackgroundDrawable(this.gd);
		this.setMeasuredDimension(MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY));
	}
}
