/*
 * Sets an item's X and Y scale from its distance to the centre: full size at the centre, falling
 * linearly to minScale one item away, and held there beyond that. The Builder creates the
 * transformer, sets minScale on it and returns that same object from build.
 */
package com.fensarel.MiTaxi.view.components.discretescrollview.transform;

import android.view.View;

/**
 * Shrinks the items away from the centre, down to the minimum scale one item away.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {
    /**
     * Used when the Builder does not set a value.
     */
    private float minScale = 0.8f;

    @Override
    public void transformItem(View item, float position) {
        // The distance is clamped at 1. With minScale 0.8, position 0.5 gives 1 - 0.2 * 0.5 = 0.9,
        // and position -3 gives 0.8.
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        /**
         * Returns the same instance on every call, so later setMinScale calls also change
         * transformers already built.
         */
        public ScaleTransformer build() {
            return transformer;
        }
    }
}
