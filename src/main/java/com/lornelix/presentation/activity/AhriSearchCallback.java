/*
 * Carries the retry flag, furnace choice and spec map of one AHRI match search, and forwards each
 * result to AhriSearchRunnable on the UI thread.
 */
package com.lornelix.presentation.activity;

import com.selveno.domain.models.search.ahri.AhriSearchResults;

import rx.functions.Action1;

import java.util.HashMap;

class AhriSearchCallback implements Action1<AhriSearchResults> {
    final ProductDetailsFragmentActivity activity;
    /**
     * False when the search comes from the retry dialog, so an empty result then ends in the error
     * dialog.
     */
    final boolean allowRetry;
    final boolean withoutFurnace;
    final HashMap params;

    AhriSearchCallback(ProductDetailsFragmentActivity activity, boolean allowRetry, boolean withoutFurnace, HashMap params) {
        this.activity = activity;
        this.allowRetry = allowRetry;
        this.withoutFurnace = withoutFurnace;
        this.params = params;
    }

    @Override
    public void call(AhriSearchResults results) {
        this.activity.runOnUiThread(new AhriSearchRunnable(this, results));
    }
}
