package com.fensarel.MiTaxi.view.components.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button as high as it is wide, drawn light grey while pressed (ButtonUtility's selector).
 */
public class SquareButton extends Button {

    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(ButtonUtility.getSelector(context, 8f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
