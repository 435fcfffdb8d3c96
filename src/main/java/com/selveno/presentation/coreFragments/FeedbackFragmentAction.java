package com.selveno.presentation.coreFragments;

import kotlin.y.c.a_2;

public final class FeedbackFragmentAction implements a_2 {
    public final FeedbackFragment fragment;

    public FeedbackFragmentAction(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object a() {
        this.fragment.closeFeedback();
        return null;
    }
}
