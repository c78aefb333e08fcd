package com.fensarel.MiTaxi.view.components.discretescrollview;

/**
 * The scroll direction of a DiscreteScrollView.
 */
public enum Orientation {
    HORIZONTAL, VERTICAL
}
