/*
 * Shows the result of a warranty entitlement lookup. onCreate parses the JSON result from the
 * fragment arguments into entitlementResult and saves a UnitInformation built from it, and
 * onCreateView then fills the layout from that field. Notices, the product header and the owner
 * block are bound for every key; manufacturerKey then picks either the WarrantyDetailsView
 * presenter bindings or the coverage tables built here. A serial number emitted by the presenter's
 * itemSubject starts a new lookup through SearchController, and the response is repackaged as a
 * string map and pushed into resultSubject. The claim button leads to the claim activity or to
 * prompts whose actions call back into this fragment, and unsubscribeAll releases the three shared
 * Rx subscriptions together.
 */
package com.dallaria.presentation.coreFragments.pagesForEntitlement;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.FormatUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.dallaria.presentation.activity.WarrantyClaimActivity;
import com.selveno.domain.models.search.warrantyEntitlement.success.Coverage;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementNotice;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse;
import com.selveno.domain.models.search.warrantyEntitlement.success.ServiceContact;

import app.R;
import app.controller.LoadingIndicator;
import app.controller.SearchController;
import app.controller.WarrantyDetailsView;
import app.repair.parts.UnitInformation;
import app.warranty.claim.usecase.ClearSalesOrderUseCase;
import app.warranty.claim.usecase.ClearSelectedPartsUseCase;
import app.warranty.claim.usecase.UnitInformationSink;
import app.warranty.databinding.NoticeItemBinding;
import app.warranty.ui.WarrantySearchHelper;
import app.model.enums.SearchMode;
import app.usecase.AllEntitlementsExpiredUseCase;
import app.usecase.ECommerceOnlyCustomerUseCase;
import app.usecase.IsUserAuthenticatedUseCase;
import app.usecase.StringProvider;
import app.ui.nav.NavigationActions;
import app.push.Logger;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.subjects.PublishSubject;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

public class DetailsPageFragment extends BaseFragment {
    /**
     * Body of the coverage tables that toggleListener collapses and expands. It is null until
     * addEntitlementSections runs with at least one coverage list present.
     */
    private LinearLayout detailsContainer;
    private String lastName;
    private EntitlementResponse entitlementResult;
    private String californiaFlag;
    private NoticeItemBinding itemBinding;
    /**
     * These three subscriptions belong to the one lookup in flight. They are replaced by each
     * requestEntitlement call and released together by unsubscribeAll.
     */
    Subscription resultSubscription;
    Subscription errorSubscription;
    Subscription loadingSubscription;
    /**
     * Read from the arguments in onCreate and compared with equals in onCreateView and
     * bindOwnerDetails, so it must not be null.
     */
    public String manufacturerKey;
    private WarrantyDetailsView pagePresenter;
    /**
     * Never assigned in this class, yet it is passed to WarrantyDetailsView in onCreateView and
     * used in the lookup result handler. Whoever creates the fragment must set it before the view
     * is created.
     */
    public PublishSubject<Object> resultSubject;
    /**
     * Height the details body had before its last collapse, which is the target when it expands
     * again. It is 0 until the first collapse.
     */
    private int savedContainerHeight = 0;

    private View.OnClickListener toggleListener = new View.OnClickListener() {
        // Collapses detailsContainer to 1 px or restores its saved height, swapping the button
        // icon to match. For example, a body 300 px tall is saved as 300 and animated to 1 with
        // the expand icon shown; the next click sees height 1, animates back to 300 and shows the
        // collapse icon.
        @Override
        public void onClick(View v) {
            ImageButton btn = v.findViewById(R.id.button_expandCard);

            int heightContainer = detailsContainer.getHeight();
            int heightGoal = 1;

            // A height of 1 or less counts as collapsed, because collapsing animates to 1 rather
            // than 0.
            if (heightContainer > 1) {
                heightGoal = 1;
                // Saved before the animation starts, while the container still has its full
                // height.
                savedContainerHeight = detailsContainer.getHeight();
                btn.setImageResource(R.drawable.ic_discount_board_expand);
            } else {
                heightGoal = savedContainerHeight;
                btn.setImageResource(R.drawable.ic_discount_board_collapse);
            }

            AppUtils.animateViewHeight(detailsContainer, heightGoal);
        }
    };

    /**
     * The tag picks the layout and binder. Returns the new section'Unit container_mainDetails, or
     * null for an unknown tag, in which case nothing is added. Inflating without a parent drops
     * layout_ attributes on the XML root, so addView applies the container'Unit default params.
     */
    private View addSection(LinearLayout container, Object object, String tag, LayoutInflater inflater) {
        if (tag.equals("esa")) {
            View sectionView = inflater.inflate(R.layout.layout_esa_details_item, null, false);
            bindEsaSection(sectionView, object, tag);
            container.addView(sectionView);
            return sectionView.findViewById(R.id.container_mainDetails);
        } else if (tag.equals("residential")) {
            View sectionView = inflater.inflate(R.layout.layout_esa_details_table, null, false);
            bindResidentialSection(sectionView, inflater, object, tag);
            container.addView(sectionView);
            return sectionView.findViewById(R.id.container_mainDetails);
        } else if (tag.equals("commercial")) {
            View sectionView = inflater.inflate(R.layout.layout_esa_details_table, null, false);
            bindCommercialSection(sectionView, inflater, object, tag);
            container.addView(sectionView);
            return sectionView.findViewById(R.id.container_mainDetails);
        }

        return null;
    }

    /**
     * Fills a commercial table: title fonts, the upper-cased tag as the class label, a header row,
     * and then one row per commercial entry. Callers reach it only after hasCommercialEntitlements
     * has seen a non-empty list.
     */
    private void bindCommercialSection(View sectionView, LayoutInflater inflater, Object object, String tag) {
        int oddColor = AppUtils.getColorCompat(getActivity(), R.color.background_primary);
        int evenColor = AppUtils.getColorCompat(getActivity(), R.color.background_secondary);

        TextView title = sectionView.findViewById(R.id.text_coverageType);
        title.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        title = sectionView.findViewById(R.id.text_coverageClass);
        title.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        // With the default locale, the tag "commercial" becomes "COMMERCIAL".
        title.setText(tag.toUpperCase(Locale.getDefault()));

        LinearLayout tableContainer = sectionView.findViewById(R.id.table_details);
        addTableHeader(inflater, tableContainer);
        Coverage coverage = (Coverage) object;
        // Indexes start at 0 after the header row, so the first data row gets the secondary
        // background.
        for (int i = 0; i < coverage.commercial.size(); i++) {
            addDetailRow(inflater, coverage.commercial.get(i).coverageType, coverage.commercial.get(i).coverageDetails, i, oddColor, evenColor, tableContainer);
        }
    }

    /**
     * Fills the single-contact layout from the first esa entry only; any further entries are not
     * shown.
     */
    private void bindEsaSection(View sectionView, Object object, String tag) {
        TextView title = sectionView.findViewById(R.id.text_coverageType);
        title.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        title = sectionView.findViewById(R.id.text_coverageClass);
        title.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        title = sectionView.findViewById(R.id.text_contactNumber);
        title.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        TextView contactNumberView = sectionView.findViewById(R.id.number_provider_phone);
        contactNumberView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        title = sectionView.findViewById(R.id.label_coverageDetails);
        title.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        TextView value = sectionView.findViewById(R.id.coverageDetails);

        Coverage coverage = (Coverage) object;
        // Cannot fail on an empty list here, because addAllSections calls addSection with "esa"
        // only when hasEsaEntitlements is true.
        ServiceContact contact = coverage.esa.get(0);

        contactNumberView.setText(contact.contactNum);
        value.setText(contact.coverageDetails);
        TextView textViewCoverageType = sectionView.findViewById(R.id.text_coverageClass);
        // This is the same text_coverageClass view that was styled above, found again by id.
        textViewCoverageType.setText(tag.toUpperCase(Locale.getDefault()));
    }

    /**
     * Adds the column header row to a table, using the same row layout as the data rows but with
     * fixed coverage/details labels in the primary text color at 54% opacity.
     */
    private void addTableHeader(LayoutInflater inflater, LinearLayout container) {
        View row = inflater.inflate(R.layout.layout_esa_details_table_row, null, false);

        TextView labelTextView = row.findViewById(R.id.text_coverageDetailLabel);
        labelTextView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        labelTextView.setText(getActivity().getResources().getString(R.string.text_table_coverage));
        labelTextView.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.text_primary));
        labelTextView.setAlpha(0.54f);

        labelTextView = row.findViewById(R.id.text_coverageDetails);
        labelTextView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        labelTextView.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.text_primary));
        labelTextView.setAlpha(0.54f);
        labelTextView.setText(getActivity().getResources().getString(R.string.text_table_details));

        container.addView(row);
    }

    /**
     * Same flow as bindCommercialSection, but it reads the residential list and leaves the
     * text_coverageType view unstyled.
     */
    private void bindResidentialSection(View sectionView, LayoutInflater inflater, Object object, String tag) {
        int oddColor = AppUtils.getColorCompat(getActivity(), R.color.background_primary);
        int evenColor = AppUtils.getColorCompat(getActivity(), R.color.background_secondary);

        TextView title = sectionView.findViewById(R.id.text_coverageClass);
        title.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        title.setText(tag.toUpperCase(Locale.getDefault()));

        LinearLayout tableContainer = sectionView.findViewById(R.id.table_details);
        addTableHeader(inflater, tableContainer);

        Coverage coverage = (Coverage) object;
        for (int i = 0; i < coverage.residential.size(); i++) {
            addDetailRow(inflater, coverage.residential.get(i).coverageType, coverage.residential.get(i).coverageDetails, i, oddColor, evenColor, tableContainer);
        }
    }

    /**
     * Inflates one table row with the label and value and adds it to the end of tableContainer, so
     * rows appear in the order of the calls.
     */
    private void addDetailRow(LayoutInflater inflater, String type, String detail, int index, int altColor1, int altColor2, LinearLayout tableContainer) {
        View row = inflater.inflate(R.layout.layout_esa_details_table_row, null, false);

        TextView labelTextView = row.findViewById(R.id.text_coverageDetailLabel);
        labelTextView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        labelTextView.setText(type);

        TextView valueTextView = row.findViewById(R.id.text_coverageDetails);
        valueTextView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        valueTextView.setText(detail);

        // Even indexes take altColor2 and odd ones altColor1. The callers pass (primary,
        // secondary), so rows 0, 1, 2 get secondary, primary, secondary.
        if (index % 2 == 0)
            row.setBackgroundColor(altColor2);
        else
            row.setBackgroundColor(altColor1);

        tableContainer.addView(row);
    }

    /**
     * The three has...Entitlements checks treat a null list the same as an empty one.
     */
    private boolean hasResidentialEntitlements(Coverage coverage) {
        return coverage.residential != null && coverage.residential.size() > 0;
    }

    private boolean hasCommercialEntitlements(Coverage coverage) {
        return coverage.commercial != null && coverage.commercial.size() > 0;
    }

    private boolean hasEsaEntitlements(Coverage coverage) {
        return coverage.esa != null && coverage.esa.size() > 0;
    }

    /**
     * Shows the generic no-entitlement block with every residential and non-residential sub-part
     * hidden, and fills the short coverage provider text and the header above it.
     */
    private void showNoEntitlementState(View root) {
        LinearLayout noEntitlementSection = root.findViewById(R.id.container_noEntitlemenet);
        noEntitlementSection.setVisibility(View.VISIBLE);

        noEntitlementSection.findViewById(R.id.divider_below_esa_title).setVisibility(View.GONE);
        noEntitlementSection.findViewById(R.id.not_eligible_residential_text_container).setVisibility(View.GONE);
        noEntitlementSection.findViewById(R.id.not_eligible_non_residential_text_container).setVisibility(View.GONE);
        noEntitlementSection.findViewById(R.id.not_eligible_text).setVisibility(View.GONE);
        noEntitlementSection.findViewById(R.id.container_not_eligible_residential).setVisibility(View.GONE);
        noEntitlementSection.findViewById(R.id.container_not_eligible_non_residential).setVisibility(View.GONE);

        TextView label = noEntitlementSection.findViewById(R.id.text_esaTitle);
        label.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        label = root.findViewById(R.id.text_ShortCoverageProvider);
        // Found on root, not inside the no-entitlement section, so the view may sit anywhere in
        // the layout.
        label.setText(entitlementResult.data.shortCoverageProvider);

        View esaHeader = root.findViewById(R.id.header_esaText);
        esaHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the coverage card when the coverage object has any non-empty list, and separately
     * shows the no-entitlement block when its text is not empty. Because the two checks are
     * independent, both, either or neither can appear.
     */
    private void addEntitlementSections(View root, LayoutInflater inflater) {
        LinearLayout layIn;
        Resources res = getActivity().getResources();
        if (entitlementResult.data.coverage != null && (hasEsaEntitlements(entitlementResult.data.coverage) || hasCommercialEntitlements(entitlementResult.data.coverage) || hasResidentialEntitlements(entitlementResult.data.coverage))) {
            LinearLayout mainLayout = root.findViewById(R.id.esa_container);

            // The presenter binds the card header and wires toggleListener to the expand button
            // before the sections are added.
            pagePresenter.bindSection(mainLayout, res.getString(R.string.details_residential_label), toggleListener);
            mainLayout.setVisibility(View.VISIBLE);

            root.findViewById(R.id.text_residentialTitle).setVisibility(View.VISIBLE);

            // Container for coverage tables
            layIn = mainLayout.findViewById(R.id.container_sectionContainer);
            // Stored so toggleListener animates this body; without it the first click would hit a
            // null container.
            detailsContainer = layIn;

            addAllSections(layIn, inflater);
        }

        // getNoEntitlementText must return non-null, since isEmpty is called on it directly.
        if (!entitlementResult.data.getNoEntitlementText().isEmpty()) {
            showNoEntitlementState(root);
        }
    }

    /**
     * Adds sections in a fixed order, esa, residential, commercial, each only when its list is
     * non-empty, then hides the details body of the last one added. For example, with esa and
     * commercial present, the commercial container_mainDetails is set to GONE; with esa alone, the
     * esa one is.
     */
    private void addAllSections(LinearLayout mainLayout, LayoutInflater inflater) {
        View lastView = null;
        if (hasEsaEntitlements(entitlementResult.data.coverage)) {
            lastView = addSection(mainLayout, entitlementResult.data.coverage, "esa", inflater);
        }

        if (hasResidentialEntitlements(entitlementResult.data.coverage)) {
            lastView = addSection(mainLayout, entitlementResult.data.coverage, "residential", inflater);
        }

        if (hasCommercialEntitlements(entitlementResult.data.coverage)) {
            lastView = addSection(mainLayout, entitlementResult.data.coverage, "commercial", inflater);
        }

        // This is null when no tag matched, and also when this method is called with every list
        // empty.
        if (lastView != null) {
            lastView.setVisibility(View.GONE);
        }
    }

    /**
     * The unit of the result as the claim screens read it (serial, model, install date, owner).
     */
    private UnitInformation buildSearchRecord() {
        // Mapping is done by fromSuccessDto on entitlementResult.data, so entitlementResult must
        // already be parsed.
        return app.claims.WarrantyEntityMappersKt.fromSuccessDto(entitlementResult.data);
    }

    /**
     * Starts a new entitlement search for the given number, shows the loading indicator, and
     * reports the result through resultSubject.
     */
    private void requestEntitlement(String modelNumber) {
        Map<String, String> params = new ArrayMap<>();

        // The manufacturer parameter is always the resolved key, whatever manufacturerKey holds.
        params.put("manufacturer_id", WarrantySearchHelper.resolveManufacturer("rheem_manufacturing"));
        params.put("serial_num", modelNumber);
        params.put("search_type", SearchMode.STANDARD.toString());

        // The last name is sent, and saved against modelNumber in PreferencesStore, only when the
        // owner name is not masked and the last name is non-empty.
        if (!entitlementResult.data.owner.getNameMasked()) {
            if (entitlementResult.data.owner.lastName != null && entitlementResult.data.owner.lastName.length() > 0) {
                params.put("last_name", entitlementResult.data.owner.lastName);
                KoinJavaComponent.get(PreferencesStore.class).saveModelName(getActivity(), modelNumber, entitlementResult.data.owner.lastName);
            }
        }

        // Sent only when the flag text equals "true" in any letter case; otherwise the parameter
        // is left out.
        if (californiaFlag != null && californiaFlag.equalsIgnoreCase("true")) {
            params.put("is_california_flag", californiaFlag);
        }

        SearchController controller = KoinJavaComponent.get(SearchController.class);

        // Drops the listeners of any earlier request first, so two responses cannot both reach
        // resultSubject.
        unsubscribeAll();
        // The handlers are attached before searchEntitlement is called, so a response emitted
        // during that call still has a listener.
        resultSubscription = controller.warrantyEntitlement.subscribe(new rx.functions.Action1<EntitlementResponse>() {
            @Override
            public void call(EntitlementResponse response) {
                // Each handler starts with unsubscribeAll, so the first outcome, whether result or
                // error, ends all three listeners and later emissions are ignored.
                unsubscribeAll();

                KoinJavaComponent.get(LoadingIndicator.class).hide();

                Map<String, String> resultData = new ArrayMap<>();
                // The response is serialized back to JSON so the whole payload fits in a map of
                // strings.
                resultData.put("entitlementResult", FormatUtils.toJson2(response));
                resultData.put("detailManufacturerKey", WarrantySearchHelper.resolveManufacturer("rheem_manufacturing"));
                // The last name comes from the current result, not from the response being
                // delivered.
                resultData.put("sentLastName", entitlementResult.data.owner.lastName);
                resultData.put("isInCalifornia", californiaFlag);

                resultSubject.onNext(resultData);
            }
        });

        errorSubscription = controller.warrantyError.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                unsubscribeAll();
                KoinJavaComponent.get(LoadingIndicator.class).hide();
            }
        });

        loadingSubscription = controller.warrantyRetryError.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                unsubscribeAll();
                KoinJavaComponent.get(LoadingIndicator.class).hide();
            }
        });

        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());

        // The search is triggered last, after all three handlers and the loading indicator are in
        // place.
        controller.searchEntitlement(params);
    }

    /**
     * Fills the owner and unit block. Each empty or missing value shows the not_found string.
     * Values that fail to parse as dates are logged, and the view keeps its layout text. Extra
     * rows are shown for one key, and the claim section is shown for the resolved key.
     */
    private void bindOwnerDetails(View root) {
        // This holder is local to this call; its views are not kept once the method returns.
        DetailViews views = new DetailViews();
        views.headerContainer = root.findViewById(R.id.header_tableText);
        views.headerContainer.setVisibility(View.GONE);

        views.titleView = root.findViewById(R.id.text_idNumber);
        views.titleView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        views.ownerNameView = root.findViewById(R.id.text_idNumberValue);
        views.ownerNameView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        String emptyText = getActivity().getString(R.string.not_found);
        // The not_found text is used only when both first and last name are blank; if just one is
        // blank, the other is still shown.
        if (entitlementResult.data.owner.getFirstName().trim().isEmpty() && entitlementResult.data.owner.getLastName().trim().isEmpty()) {
            views.ownerNameView.setText(emptyText);
        } else {
            String displayName = String.format("%1$s %2$s", entitlementResult.data.owner.firstName, entitlementResult.data.owner.lastName);
            views.ownerNameView.setText(displayName);
        }

        views.serialNumberView = root.findViewById(R.id.text_phoneNumberValue);
        // This check and the formatted value use the owner's phone number, although the view is
        // stored in serialNumberView.
        if (entitlementResult.data.owner.getPhoneNum().trim().isEmpty()) {
            views.serialNumberView.setText(emptyText);
        } else {
            views.serialNumberView.setText(AppUtils.formatPhoneNumber(entitlementResult.data.owner.getPhoneNum()));
        }

        views.manufacturerLabelView = root.findViewById(R.id.text_Address);
        views.manufacturerLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        views.ownerAddressView = root.findViewById(R.id.text_AddressValue);
        views.ownerAddressView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        // A masked owner name also hides the address.
        if (entitlementResult.data.owner.address == null || entitlementResult.data.owner.getNameMasked()) {
            views.ownerAddressView.setText(emptyText);
        } else {
            String formattedAddress = AppUtils.formatAddress(entitlementResult.data.owner.address);
            views.ownerAddressView.setText(formattedAddress);
        }

        views.modelLabelView = root.findViewById(R.id.text_purchaseInstall);
        views.modelLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        views.purchaseDateView = root.findViewById(R.id.text_purchaseOrInstall);
        views.purchaseDateView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        if (entitlementResult.data.getInstallDate().trim().isEmpty()) {
            views.purchaseDateView.setText(emptyText);
        } else {
            try {
                String formattedDate = FormatUtils.formatDate(entitlementResult.data.installDate);
                views.purchaseDateView.setText(formattedDate);
            } catch (ParseException e) {
                KoinJavaComponent.get(Logger.class).logLevel(100, "DetailsPageFragment", e.getMessage());
            }
        }

        views.dateLabelView = root.findViewById(R.id.text_DeliveryUsed);
        views.dateLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        views.installDateView = root.findViewById(R.id.text_DeliveryUsed_Value);
        views.installDateView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        if (entitlementResult.data.shippedDate == null || entitlementResult.data.shippedDate.isEmpty()) {
            views.installDateView.setText(emptyText);
        } else {
            try {
                String formattedDate = FormatUtils.formatDate(entitlementResult.data.shippedDate);
                views.installDateView.setText(formattedDate);
            } catch (ParseException e) {
                KoinJavaComponent.get(Logger.class).logLevel(100, "DetailsPageFragment", e.getMessage());
            }
        }

        views.expirationLabelView = root.findViewById(R.id.text_Expires);
        views.expirationLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        views.expirationDateView = root.findViewById(R.id.text_ExpiresValue);
        views.expirationDateView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        // Only null hides the expiry row. A non-null value that fails to parse leaves the row's
        // visibility as the layout defines it.
        if (entitlementResult.data.standardPartWarrantyExpirationDate == null) {
            views.expirationLabelView.setVisibility(View.GONE);
            views.expirationDateView.setVisibility(View.GONE);
        } else {
            try {
                // The field is cast to String before formatting, so a non-String value would throw
                // ClassCastException rather than ParseException.
                String formattedDate = FormatUtils.formatDate((String) entitlementResult.data.standardPartWarrantyExpirationDate);
                views.expirationDateView.setText(formattedDate);
                views.expirationLabelView.setVisibility(View.VISIBLE);
                views.expirationDateView.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                KoinJavaComponent.get(Logger.class).logLevel(100, "DetailsPageFragment", e.getMessage());
            }
        }

        // For this key, the address row is reused for the postcode: its label changes to the zip
        // code text and the address value set above is overwritten.
        if (manufacturerKey.equals("nortek_global_hvac")) {
            views.manufacturerLabelView.setText(getActivity().getResources().getString(R.string.zip_code));

            String text;
            if (entitlementResult.data.owner.getPostcode().trim().isEmpty()) {
                text = emptyText;
                views.ownerAddressView.setText(text);
            } else {
                text = entitlementResult.data.owner.getPostcode();
                views.ownerAddressView.setText(text);
            }

            views.nortekContainer = root.findViewById(R.id.nortek_date_input_container);
            views.nortekContainer.setVisibility(View.VISIBLE);

            views.nortekLabelView = root.findViewById(R.id.text_coverageExpiryDate);
            views.nortekLabelView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

            views.nortekValueView = root.findViewById(R.id.text_coverageExpiryDateValue);
            views.nortekValueView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
            if (entitlementResult.data.getCoverageExpiryDate().trim().isEmpty()) {
                views.nortekValueView.setText(emptyText);
            } else {
                try {
                    String formattedDate = FormatUtils.formatDate(entitlementResult.data.coverageExpiryDate);
                    views.nortekValueView.setText(formattedDate);
                } catch (ParseException e) {
                    KoinJavaComponent.get(Logger.class).logLevel(100, "DetailsPageFragment", e.getMessage());
                }
            }
        }

        Context context = getActivity();
        // Compared with equalsIgnoreCase against the resolved key, unlike the plain equals check
        // used above.
        if (manufacturerKey.equalsIgnoreCase(WarrantySearchHelper.resolveManufacturer("rheem_manufacturing"))) {
            AllEntitlementsExpiredUseCase allEntitlementsExpiredUseCase = KoinJavaComponent.get(AllEntitlementsExpiredUseCase.class);
            // The claim button appears only while at least one coverage entry has not expired, as
            // judged by AllEntitlementsExpiredUseCase.
            boolean allEntitlementsExpired = allEntitlementsExpiredUseCase.areAllExpired(entitlementResult.data.coverage);

            if (!allEntitlementsExpired) {
                views.claimContainer = root.findViewById(R.id.section_claimSubmission);
                views.claimContainer.setVisibility(View.VISIBLE);

                views.claimButton = root.findViewById(R.id.button_claimSubmission);
                views.claimButton.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
                // The lambda keeps the activity that was current at bind time and passes it to
                // onClaimButtonClick for the dialogs.
                views.claimButton.setOnClickListener(v -> onClaimButtonClick(context, v));
            }
        }
    }

    /**
     * Puts each greeting string in front of the model and serial number wrapped in <b> tags, and
     * lets AppUtils.setHtmlText render them bold. The date line and the service notices title are
     * hidden.
     */
    private void bindProductHeader(View root) {
        HeaderViews headerViews = new HeaderViews();

        headerViews.ownerGreetingView = root.findViewById(R.id.text_Owner);
        headerViews.ownerGreetingView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        String ownerGreeting = getActivity().getResources().getString(R.string.owner_greeting) + "<b>" + entitlementResult.data.getDisplayModelNum() + "</b> ";
        AppUtils.setHtmlText(headerViews.ownerGreetingView, ownerGreeting);

        headerViews.productGreetingView = root.findViewById(R.id.text_Product);
        headerViews.productGreetingView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        String productGreeting = getActivity().getResources().getString(R.string.product_greeting) + "<b>" + entitlementResult.data.getSerialNum() + "</b> ";
        AppUtils.setHtmlText(headerViews.productGreetingView, productGreeting);

        headerViews.hiddenView = root.findViewById(R.id.text_Date);
        headerViews.hiddenView.setVisibility(View.GONE);

        View serviceNoticesView = root.findViewById(R.id.note_serviceTitleText);
        serviceNoticesView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_warranty_details;
    }

    /**
     * Requires arguments holding the serialized result and the keys read below; getArguments()
     * returning null would throw here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String jsonEntitlement = getArguments().getString("entitlementResultObject");
        manufacturerKey = getArguments().getString("detailManufacturerKey");
        lastName = getArguments().getString("sentLastName");
        californiaFlag = getArguments().getString("isInCalifornia");

        // entitlementResult must be set before buildSearchRecord and before any view binding,
        // which all read its data.
        entitlementResult = FormatUtils.fromWarrantyJson(jsonEntitlement);

        UnitInformation lastSearch = buildSearchRecord();

        // The unit is saved on every creation, including re-creation, so later claim steps read
        // the unit of this result.
        KoinJavaComponent.get(UnitInformationSink.class).saveUnitInformation(lastSearch);
    }

    /**
     * Binding order: notices, presenter, header, owner details, and then the key-specific
     * sections. Any key other than the two checked gets only the shared parts.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);

        // With no notices, the notice layout keeps whatever the layout file defines.
        List<EntitlementNotice> notices = entitlementResult.data.errorMessages;
        if (notices != null && !notices.isEmpty()) {
            bindNotices(inflater, root, notices);
        }

        // Created before the bindings that use it; resultSubject is handed over at this point, so
        // it must already be set.
        pagePresenter = new WarrantyDetailsView(getActivity(), entitlementResult, resultSubject);

        bindProductHeader(root);
        bindOwnerDetails(root);

        // The first key is accepted either in its raw form or as resolveManufacturer returns it.
        if (manufacturerKey.equals("rheem_manufacturing") || manufacturerKey.equalsIgnoreCase(WarrantySearchHelper.resolveManufacturer("rheem_manufacturing"))) {
            pagePresenter.bindWarranty(root, inflater);
            pagePresenter.bindContact(root, inflater);
            pagePresenter.bindServiceHistory(root);
            pagePresenter.bindDocumentLink(root, entitlementResult.data.getCertificateUrl());
            pagePresenter.bindItems(root, inflater);
            // Each emission is cast to String and treated as a serial number for a fresh lookup; a
            // non-String emission throws ClassCastException.
            pagePresenter.itemSubject.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object o) {
                    String serialNumber = (String) o;
                    requestEntitlement(serialNumber);
                }
            });
        } else if (manufacturerKey.equals("nortek_global_hvac")) {
            addEntitlementSections(root, inflater);
        }

        return root;
    }

    /**
     * The layout is cleared first so rebinding does not duplicate notices. Close hides only that
     * notice'Unit container; its view stays in the layout. Highlight colors apply only while an
     * activity is attached.
     */
    private void bindNotices(LayoutInflater inflater, View root, List<EntitlementNotice> notices) {
        LinearLayout noticeLayout = root.findViewById(R.id.note_generated_layout);
        noticeLayout.removeAllViews();

        for (final EntitlementNotice notice : notices) {
            // itemBinding is non-null only during one loop pass; it is cleared at the end so the
            // field holds no notice view afterwards.
            itemBinding = NoticeItemBinding.inflate(inflater, null, false);

            View view = itemBinding.getRoot();
            final ConstraintLayout noticeContainer = itemBinding.noticeContainer;
            final TextView noticeText = itemBinding.noticeText;
            ImageButton btnClose = itemBinding.buttonClose;

            // The listener captures this notice's own container, so each close button hides only
            // its own notice.
            btnClose.setOnClickListener(v -> noticeContainer.setVisibility(View.GONE));

            noticeContainer.setVisibility(View.VISIBLE);
            noticeText.setText(notice.getMessage());

            // getActivity() is checked for null here because the highlight colors need a Context;
            // without one, the notice keeps its default colors.
            Context context = getActivity();
            if (context != null && notice.isHighlighted()) {
                noticeContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.notice_highlight_background));
                noticeText.setTextColor(ContextCompat.getColor(context, R.color.notice_highlight_text));

                ImageViewCompat.setImageTintList(btnClose, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background_primary)));
            }

            noticeLayout.addView(view);

            itemBinding = null;
        }
    }

    /**
     * Routing: an e-commerce-only customer with a customer number goes straight to the claim
     * activity, even when not signed in. A user who is not signed in gets a sign-in prompt, a
     * signed-in user who is not e-commerce-only gets the ineligible message, and a signed-in
     * e-commerce-only user without a number gets the prompt that leads to branch lookup.
     */
    private void onClaimButtonClick(Context context, View view) {
        StringProvider stringProvider = KoinJavaComponent.get(StringProvider.class);
        String customerNumber = stringProvider.getString();

        boolean isUserAuthenticated = KoinJavaComponent.get(IsUserAuthenticatedUseCase.class).value();
        boolean isECommerceOnlyCustomer = KoinJavaComponent.get(ECommerceOnlyCustomerUseCase.class).value();
        // A customer number of "-1" from StringProvider counts as no customer number.
        boolean customerNumberExists = !customerNumber.equals("-1");

        if (isECommerceOnlyCustomer && customerNumberExists) {
            // Selected parts and then the sales order are cleared before the claim activity is
            // started.
            clearSalesOrderAndParts();
            startActivity(WarrantyClaimActivity.createIntent(getActivity(), true, false));
            return;
        }

        if (!isUserAuthenticated) {
            DialogUtils.showSignInPrompt(context, R.string.sign_in_prompt_for_claim_message, R.string.info, createInfoDialogAction());
        } else {
            if (!isECommerceOnlyCustomer) {
                DialogUtils.showMessage(context, R.string.warranty_claim_ineligible_message);
            } else {
                DialogUtils.showSignInPrompt(context, R.string.eCommerceOnlyCustomer, R.string.info, createBranchLookupAction());
            }
        }
    }

    /**
     * Runs when the sign-in prompt's action fires, through InfoDialogAction and onInfoRequested.
     * It does nothing once the fragment is detached.
     */
    private kotlin.Unit showInfoDialog() {
        if (getActivity() != null) {
            ActivityNavigator.openMainScreenOrError(getActivity());
        }

        return null;
    }

    /**
     * Runs from the e-commerce-only prompt through BranchLookupAction. The extra tells the target
     * activity to show its branch lookup screen; when detached, no intent is built.
     */
    private kotlin.Unit openBranchLookup() {

        Context context = getActivity();
        if (context != null) {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).getBranchInformationIntent(context);
            intent.putExtra("currentFragment", "branchLookup");
            context.startActivity(intent);
        }
        return null;
    }

    private void clearSalesOrderAndParts() {
        KoinJavaComponent.get(ClearSelectedPartsUseCase.class).clearSelectedParts();
        KoinJavaComponent.get(ClearSalesOrderUseCase.class).clearSalesOrder();
    }

    /**
     * The returned action holds this fragment and calls onInfoRequested when invoked.
     */
    private kotlin.jvm.functions.Function0<kotlin.Unit> createInfoDialogAction() {
        return new InfoDialogAction(this);
    }

    /**
     * The returned action holds this fragment and calls onBranchLookupRequested when invoked.
     */
    private kotlin.jvm.functions.Function0<kotlin.Unit> createBranchLookupAction() {
        return new BranchLookupAction(this);
    }

    /**
     * Any of the three fields may be null; only assigned subscriptions are released.
     */
    private void unsubscribeAll() {
        if (resultSubscription != null) resultSubscription.unsubscribe();
        if (errorSubscription != null) errorSubscription.unsubscribe();
        if (loadingSubscription != null) loadingSubscription.unsubscribe();
    }

    /**
     * A result subscription that is still active means a lookup is in flight with the loading
     * indicator up, so the indicator is hidden before the listeners are dropped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (resultSubscription != null && !resultSubscription.isUnsubscribed()) {
            KoinJavaComponent.get(LoadingIndicator.class).hide();
        }
        unsubscribeAll();

        // Cleared so the fragment keeps no reference to a notice view after its view is gone.
        itemBinding = null;
    }

    /**
     * Entry point for BranchLookupAction; it opens branch lookup and returns null as its result.
     */
    public Unit onBranchLookupRequested() {
        openBranchLookup();
        return null;
    }

    /**
     * Entry point for InfoDialogAction; it runs showInfoDialog and returns null as its result.
     */
    public Unit onInfoRequested() {
        showInfoDialog();
        return null;
    }

    /**
     * View holder filled by bindProductHeader; the outer class reads its private fields directly,
     * as Java allows for an inner class.
     */
    public class HeaderViews {
        private TextView ownerGreetingView;
        private TextView productGreetingView;
        private TextView hiddenView;

    }

    /**
     * View holder for bindOwnerDetails. Some fields stay null when their branch is skipped, such
     * as the extra expiry row for other keys or the claim section when every entitlement has
     * expired.
     */
    public class DetailViews {

        private TextView ownerNameView;
        private TextView ownerAddressView;
        private TextView purchaseDateView;
        private TextView installDateView;
        private TextView expirationDateView;
        private TextView titleView;
        private TextView manufacturerLabelView;
        private TextView modelLabelView;
        private TextView dateLabelView;
        private TextView expirationLabelView;
        private TextView nortekLabelView;
        private TextView nortekValueView;
        private TextView serialNumberView;

        private LinearLayout nortekContainer;
        private LinearLayout headerContainer;

        private Button claimButton;
        private ConstraintLayout claimContainer;
    }
}
