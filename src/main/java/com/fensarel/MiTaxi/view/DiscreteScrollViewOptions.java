package com.fensarel.MiTaxi.view;

/**
 * Settings of the car carousel.
 */
public class DiscreteScrollViewOptions {
    private static final int TRANSITION_TIME = 150;

    public static int getTransitionTime() {
        return TRANSITION_TIME;
    }
}
