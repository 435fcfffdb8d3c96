/*
 * Search screen built on SearchActivity2, which runs the searches and emits the user's scan,
 * filter and help requests on Rx subjects. onCreate subscribes those subjects to the scanner,
 * filter and branch lookup screens, and onDestroy drops the subscriptions. onSelectionMade turns
 * each typeahead pick into the matching detail screen, priming PartsListController first where
 * that screen reads from it.
 */
package com.selveno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;

import com.es.CEdev.framework.SearchActivity2;
import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;
import com.selveno.domain.models.documents.DataTypeaheadDocs;
import com.selveno.domain.models.partsList.typeahead.TypeaheadData;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.presentation.productSearch.ProductFiltersActivity;

import app.controller.PartsListController;
import app.parts.model.SupersedesResponse;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;

/**
 * The search screen. SearchActivity2 runs the searches of every mode; this screen answers its
 * scan, filter and change-branch requests and opens what a typeahead pick stands for.
 */
public class SearchActivity extends SearchActivity2 {

    /**
     * Request code the scanner result comes back under.
     */
    static final int REQUEST_SCAN = 1;

    private Subscription scanSubscription, filterSubscription, branchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search field, filter and scan actions are the menu of this toolbar.
        setToolbar((androidx.appcompat.widget.Toolbar) findViewById(getToolbarId()));
        // Each subscription is kept so onDestroy can end it; through their lambdas they hold this
        // activity.
        scanSubscription = scanSubject.subscribe(o -> openScanner());
        filterSubscription = filterSubject.subscribe(o -> openFilters());
        // helpSubject is answered with the branch lookup, not a help page.
        branchSubscription = helpSubject.subscribe(o -> openBranchLookup());
    }

    @Override
    public void onDestroy() {
        // Unsubscribed before super.onDestroy, so no request reaches a screen being torn down.
        scanSubscription.unsubscribe();
        filterSubscription.unsubscribe();
        branchSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void updateLoginState(Boolean loggedIn) {
    }

    @Override
    protected int getToolbarId() {
        return com.es.CEdev.R.id.toolbar;
    }

    /**
     * The scanner answers with the decoded text under "text_result" (see onActivityResult).
     */
    private void openScanner() {
        startActivityForResult(new Intent(this, ScannerActivity.class), REQUEST_SCAN);
    }

    private void openFilters() {
        startActivity(ProductFiltersActivity.Companion.createIntent(this));
    }

    /**
     * A product opens its details, a model its parts list, a document entry the documents of that
     * model or part, a superseded part its supersedes chain. An outdoor model is searched for.
     */
    @Override
    protected void onSelectionMade(Object ob) {
        // Selections of any other type do nothing.
        if (ob instanceof DataProductSearch) {
            DataProductSearch product = (DataProductSearch) ob;
            // searchMode must be non-null here; in outdoor-model mode the pick's MPN becomes the
            // query and setQuery's true submits it at once.
            if (searchMode.equals("searchOutdoorModel")) {
                searchView.setQuery(product.getMpn(), true);
                return;
            }
            // Other modes open the product's details, keyed by product id and bundle flag.
            Intent intent = new Intent(this, ProductDetailsFragmentActivity.class);
            intent.putExtra("productDetailsHeilerNum", product.getProductId());
            intent.putExtra("productDetailsIsBundle", product.isBundle());
            intent.putExtra("currentFragment", "productDetails");
            startActivity(intent);
        } else if (ob instanceof TypeaheadData) {
            TypeaheadData model = (TypeaheadData) ob;
            // The controller is asked for the model's parts before the screen starts, and the code
            // also goes along as the criteria key.
            KoinJavaComponent.get(PartsListController.class).requestPartList(model.code);
            Intent intent = new Intent(this, SearchDetailFragmentActivity.class);
            intent.putExtra("currentFragment", "productDetailsParts");
            intent.putExtra("partsListCriteriaKey", model.code);
            intent.putExtra("partsListModelDescription", model.detail);
            startActivity(intent);
        } else if (ob instanceof DataTypeaheadDocs) {
            DataTypeaheadDocs document = (DataTypeaheadDocs) ob;
            // Documents are keyed by the entry's detail, with its text as the description.
            Intent intent = new Intent(this, SearchDetailFragmentActivity.class);
            intent.putExtra("currentFragment", "productDetailsDocs");
            intent.putExtra("documentsCriteriaKey", document.getDetail());
            intent.putExtra("documentsDescription", document.getText());
            intent.putExtra("documentsImageUrl", "");
            intent.putExtra("documentsVisibility", true);
            startActivity(intent);
        } else if (ob instanceof SupersedesResponse.SupersedesItem) {
            SupersedesResponse.SupersedesItem part = (SupersedesResponse.SupersedesItem) ob;
            // No part travels in the intent: the chain is requested on the controller, and the
            // details screen is told only which page to show.
            KoinJavaComponent.get(PartsListController.class).requestSupersedesHistory(part.supersedesPart);
            Intent intent = new Intent(this, ProductDetailsFragmentActivity.class);
            intent.putExtra("currentFragment", "productDetailsSupersedes");
            startActivity(intent);
        }
    }
}
