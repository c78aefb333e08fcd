/*
 * Builds rounded-rectangle backgrounds in code. drawbg stacks a blue outline shape beneath a fill
 * shape, and getSelector combines two of these into a pressed state and a default state. The
 * radius per applies to every corner.
 */
package com.fensarel.MiTaxi.view.components.customViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.fensarel.MiTaxi.R;

public class ButtonUtility {

    static int m_nTopColor = Color.WHITE;
    static int m_normal = Color.BLUE;

    public static Drawable drawbg(float per, int color) {
        // Eight values, one x/y radius pair for each of the four corners, all equal, so each
        // corner is rounded by per pixels.
        final float m_arrfTopHalfOuterRadii[] = {per, per, per, per, per, per, per, per};
        final RoundRectShape stroke = new RoundRectShape(m_arrfTopHalfOuterRadii, null, null);
        ShapeDrawable stroke_drawable = new ShapeDrawable(stroke);
        // LayerDrawable insets later layers by this padding, so the blue layer shows as a 2-pixel
        // border around the fill.
        stroke_drawable.setPadding(2, 2, 2, 2);
        stroke_drawable.getPaint().setColor(m_normal);


        RoundRectShape top_round_rect = new RoundRectShape(m_arrfTopHalfOuterRadii, null, null);
        ShapeDrawable top_shape_drawable = new ShapeDrawable(top_round_rect);
        top_shape_drawable.getPaint().setColor(color);

        Drawable[] drawarray = {stroke_drawable, top_shape_drawable};
        LayerDrawable layerdrawable = new LayerDrawable(drawarray);

        return layerdrawable;
    }

    public static StateListDrawable getSelector(Context context, float per) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry must come first, because StateListDrawable uses the first matching
        // entry and the empty state set matches every state.
        stateListDrawable.addState(
                new int[]{android.R.attr.state_pressed},
                drawbg(per, context.getResources().getColor(R.color.LightGrey)));

        stateListDrawable.addState(
                new int[]{},
                drawbg(per, m_nTopColor));

        return stateListDrawable;
    }

}
