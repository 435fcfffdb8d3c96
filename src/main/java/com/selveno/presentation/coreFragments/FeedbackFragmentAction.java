/*
 * Wraps a FeedbackFragment as a no-argument Kotlin function: invoking it calls closeFeedback on
 * that fragment and returns null.
 */
package com.selveno.presentation.coreFragments;

import kotlin.jvm.functions.Function0;

public final class FeedbackFragmentAction implements Function0 {
    public final FeedbackFragment fragment;

    public FeedbackFragmentAction(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.closeFeedback();
        return null;
    }
}
