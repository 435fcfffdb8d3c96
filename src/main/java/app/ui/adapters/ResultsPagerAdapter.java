/*
 * Builds each tab's fragment on demand from the values given at construction, and reads the model
 * number from the entitlement JSON once, in the constructor. Position 1 makes the documents tab, 2
 * the parts tab, and any other position the details tab; getPageTitle follows the same mapping.
 * resultsData and errorMessage are read only when a documents fragment is built, so the caller
 * must set them before the pager first asks for position 1. FragmentPagerAdapter keeps fragments
 * it has already made, so later changes don't reach a documents tab that already exists.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dallaria.presentation.coreFragments.pagesForEntitlement.DetailsPageFragment;
import com.es.CEdev.R;
import com.es.CEdev.utils.FormatUtils;
import com.lornelix.presentation.coreFragments.PartsListFragment;
import com.lornelix.presentation.coreFragments.pagesForProductDetail.ProductDetailsDocsFragment;
import com.selveno.domain.models.documents.SuccessResultsDocuments;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse;

import rx.subjects.PublishSubject;

/**
 * The three tabs of a warranty lookup result: the coverage details, the documents and the parts
 * list of the unit's model. The documents found for the model (or why none could be loaded) are
 * handed to the documents tab when it is made; without them it loads them itself.
 */
public class ResultsPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    /**
     * The raw JSON is kept as text because the details tab gets it as a String argument, not the
     * parsed object.
     */
    private final String entitlementJson;
    private final String manufacturerKey;
    private final String lastName;
    private final String californiaFlag;
    private final PublishSubject<Object> eventsSubject;
    private final String modelNumber;

    /**
     * Public and mutable: whatever it holds when getItem(1) runs goes into that tab's Bundle, and
     * a null value goes in as null.
     */
    public SuccessResultsDocuments resultsData;
    public String errorMessage;

    public ResultsPagerAdapter(FragmentManager fm, Context context, String entitlementJson, String manufacturerKey,
                               String lastName, String californiaFlag, PublishSubject<Object> eventsSubject) {
        super(fm);
        this.context = context;
        this.entitlementJson = entitlementJson;
        this.manufacturerKey = manufacturerKey;
        this.lastName = lastName;
        this.californiaFlag = californiaFlag;
        this.eventsSubject = eventsSubject;
        EntitlementResponse entitlement = FormatUtils.fromWarrantyJson(entitlementJson);
        // One model number keys both the documents tab and the parts tab.
        this.modelNumber = entitlement.data.getDisplayModelNum();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle arguments = new Bundle();
        // Each call builds a new fragment with its own Bundle; FragmentPagerAdapter calls getItem
        // only for a position whose fragment it doesn't already hold.
        if (position == 1) {
            ProductDetailsDocsFragment documents = new ProductDetailsDocsFragment();
            arguments.putString("documentsCriteriaKey", modelNumber);
            arguments.putParcelable("documentsFromWarranty", resultsData);
            arguments.putString("documentsErrorFromWarranty", errorMessage);
            // Both this tab and the parts tab are told to show their content.
            arguments.putBoolean("documentsVisibility", true);
            documents.setArguments(arguments);
            return documents;
        } else if (position == 2) {
            PartsListFragment parts = new PartsListFragment();
            arguments.putString("partsListCriteriaKey", modelNumber);
            arguments.putBoolean("partsListVisibility", true);
            parts.setArguments(arguments);
            return parts;
        }
        // Position 0, and any position other than 1 or 2, falls through to the details tab.
        DetailsPageFragment details = new DetailsPageFragment();
        arguments.putString("entitlementResultObject", entitlementJson);
        arguments.putString("detailManufacturerKey", manufacturerKey);
        arguments.putString("sentLastName", lastName);
        arguments.putString("isInCalifornia", californiaFlag);
        details.setArguments(arguments);
        // The subject is set on the fragment's field after its arguments, not placed in the
        // Bundle, so the details tab's events reach whoever subscribed to eventsSubject.
        details.resultSubject = eventsSubject;
        return details;
    }

    @Override
    public int getCount() {
        // Fixed at three, matching the positions that getItem and getPageTitle handle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Same mapping as getItem: 1 is documents, 2 is parts, and anything else is details.
        int title = position == 1 ? R.string.entitlement_tab_documents
                : position == 2 ? R.string.entitlement_tab_parts : R.string.entitlement_tab_details;
        return context.getString(title);
    }
}
