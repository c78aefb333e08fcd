/*
 * A RelativeLayout drawn as a black box with a 10-pixel LightGrey border, forced square before its
 * children are measured. Each measure pass builds a fresh background drawable.
 */
package com.fensarel.MiTaxi.view.components.customViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fensarel.MiTaxi.R;

public class SquareStrockLayout extends RelativeLayout {

	GradientDrawable gd = new GradientDrawable();

	public SquareStrockLayout(Context context) {
		super(context);
	}

	public SquareStrockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// This local drawable hides the gd field, so the field is never the background.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.BLACK);
		gd.setStroke(10, this.getResources().getColor(R.color.LightGrey));
		this.setBackgroundDrawable(gd);

		// Passing the square spec into super.onMeasure means the children are laid out against the
		// square size.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY));
	}
}
