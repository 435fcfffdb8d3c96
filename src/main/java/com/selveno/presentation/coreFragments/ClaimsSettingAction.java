package com.selveno.presentation.coreFragments;

import kotlin.y.c.a_2;

public final class ClaimsSettingAction implements a_2 {
    public final ClaimsSettingFragment fragment;

    public ClaimsSettingAction(ClaimsSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object a() {
        this.fragment.goBack();
        return null;
    }
}
