/*
 * Decides what an AHRI search result leads to. With no matches it shows the retry dialog or, after
 * a retry, the error dialog. With matches it opens the orders screen on its AHRI match results
 * page for the current product.
 */
package com.lornelix.presentation.activity;

import android.content.Intent;

import app.controller.LoadingIndicator;
import app.ui.nav.NavigationActions;

import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.search.ahri.AhriSearchResults;

import org.koin.java.KoinJavaComponent;

class AhriSearchRunnable implements Runnable {
    final AhriSearchCallback callback;
    final AhriSearchResults results;

    AhriSearchRunnable(AhriSearchCallback callback, AhriSearchResults results) {
        this.callback = callback;
        this.results = results;
    }

    @Override
    public void run() {
        // Detaches the search listener first, so this runnable handles only one result per search;
        // loadSearchResults makes a new subscription each time.
        this.callback.activity.searchSubscription.unsubscribe();
        // The loader is hidden here because showRetryDialog does not hide it, while
        // showErrorDialog does.
        if (this.results.results.isEmpty() && this.callback.allowRetry) {
            KoinJavaComponent.get(LoadingIndicator.class).hide();
            this.callback.activity.showRetryDialog(this.callback.withoutFurnace, this.callback.params);
        } else if (this.results.results.isEmpty() && !this.callback.allowRetry) {
            this.callback.activity.showErrorDialog();
        } else {
            // The product's identity comes from the activity's loaded productDetail, not from the
            // search results.
            DataProductSearch product = new DataProductSearch();
            product.setMpn(this.callback.activity.productDetail.getData().mpn);
            product.setProductId(this.callback.activity.productDetail.getData().productId);
            product.setTitle(this.callback.activity.productDetail.getData().shortDescription);
            product.setImageUrl(this.callback.activity.productDetail.getData().imageUrl);
            product.setItemId(this.callback.activity.productDetail.getData().itemId);
            KoinJavaComponent.get(LoadingIndicator.class).hide();
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToOrders(this.callback.activity);
            intent.putExtra("currentFragment", "ahriMatchResults");
            intent.putExtra("productInfo", product);
            this.callback.activity.startActivity(intent);
        }
    }
}
