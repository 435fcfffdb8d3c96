package com.es.CEdev.utils;

/**
 * Feature switch of the online cart: adding items to the cart from search results and product details
 * is offered only while it is enabled.
 */
public final class FeatureToggle {
    private static boolean enabled = true;

    private FeatureToggle() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
