package org.lanlador.com.mysnooker;

/**
 * Settings shared by the app's carousels.
 */
public class DiscreteScrollViewOptions {
    private static final int TRANSITION_TIME = 150;

    /**
     * Item transition time in milliseconds.
     */
    public static int getTransitionTime() {
        return TRANSITION_TIME;
    }
}
