/*
 * Wraps the search fragment and a branch information value as a Kotlin no-argument function.
 * Invoking it passes the stored value to onBranchInfoCallback, which refreshes the California
 * checkbox.
 */
package com.dallaria.presentation.coreFragments;

import com.selveno.domain.models.branchInformation.DataBranchInformation;

import kotlin.jvm.functions.Function0;

public final class SearchBranchAction implements Function0 {
    public final EntitlementSearchFragment fragment;
    public final DataBranchInformation branchInfo;
    public SearchBranchAction(EntitlementSearchFragment fragment, DataBranchInformation branchInfo) {
        this.fragment = fragment;
        this.branchInfo = branchInfo;
    }
    @Override
    public final Object invoke() {
        return fragment.onBranchInfoCallback(branchInfo);
    }
}
