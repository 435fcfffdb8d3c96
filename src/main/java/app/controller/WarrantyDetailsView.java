/*
 * Fills a warranty entitlement result screen from one EntitlementResponse. Each bind method fills
 * one optional section (units, coverage, service history, contact, document link) inside a
 * caller-supplied view and shows it only when its data is present. Collapsible sections share
 * bindSection for their header, plus a per-section toggle listener that animates the content
 * height between 1px and a remembered height kept in the height fields. User actions leave through
 * subjects: a tapped unit emits its serial on itemSubject, and a tapped service history emits a
 * map on the caller's serviceHistorySubject. bindWarranty and bindContact must run before their
 * toggle listeners fire, because those listeners read warrantyLayout and contactLayout.
 */
package app.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.push.Logger;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.ui.nav.NavigationActions;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.FormatUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.search.warrantyEntitlement.success.CoverageRecord;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementData;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse;
import com.selveno.domain.models.search.warrantyEntitlement.success.ServiceHistory;
import com.selveno.domain.models.search.warrantyEntitlement.success.StandardCoverage;

import org.koin.java.KoinJavaComponent;

import rx.subjects.PublishSubject;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class WarrantyDetailsView {
    public static final String TAG = "m0";

    /**
     * Single data source for every section; each bind method reads entitlement.data directly.
     */
    private EntitlementResponse entitlement;
    private Context context;
    private Typeface typeface;

    private LinearLayout warrantyLayout;
    private LinearLayout contactLayout;
    private LinearLayout itemsLayout;

    /**
     * Remembered expanded heights; they start at 0 and are overwritten each time their section is
     * collapsed.
     */
    private int warrantyHeight = 0;
    private int contactHeight = 0;
    private int itemsHeight = 0;

    /**
     * Created here and owned by this view. It emits a unit serial number as a String when a unit
     * row is tapped.
     */
    public PublishSubject<Object> itemSubject;
    /**
     * Supplied by the caller. It receives the service-history map built in serviceHistoryListener.
     */
    public PublishSubject<Object> serviceHistorySubject;

    public WarrantyDetailsView(Context context, EntitlementResponse entitlement, PublishSubject<Object> serviceHistorySubject) {
        this.context = context;
        this.entitlement = entitlement;
        this.typeface = RobotoFonts.loadRobotoRegular(context);
        this.itemSubject = PublishSubject.create();
        this.serviceHistorySubject = serviceHistorySubject;
    }

    /**
     * Adds one row per unit, each wired to itemClickListener, but only when the entitlement
     * reports a unit with a serial number. itemsHeight is seeded from the content height read
     * right after the rows are added.
     */
    public void bindItems(View view, LayoutInflater inflater) {
        LinearLayout itemsSectionLayout = view.findViewById(R.id.itemsSection);
        itemsLayout = itemsSectionLayout.findViewById(R.id.sectionContent);
        if (entitlement.data.hasUnitWithSerialNum()) {
            bindSection(itemsSectionLayout.findViewById(R.id.sectionHeader), context.getResources().getString(R.string.unitsSectionTitle), toggleItemsListener);
            for (EntitlementData.WarrantyUnit unit : entitlement.data.units) {
                LinearLayout itemRow = (LinearLayout) inflater.inflate(ResourceIds.unitRow, null, false);
                itemRow.setOnClickListener(itemClickListener);
                TextView serialTv = itemRow.findViewById(R.id.unitSerialText);
                serialTv.setTypeface(typeface);
                serialTv.setText(unit.serialNum);
                itemsLayout.addView(itemRow);
            }
            itemsSectionLayout.setVisibility(View.VISIBLE);
            itemsHeight = itemsLayout.getHeight();
        } else {
            itemsLayout.setVisibility(View.GONE);
        }
    }

    public void bindWarranty(View view, LayoutInflater inflater) {
        Resources resources = context.getResources();
        // The section is shown when either coverage list is non-empty. For example, a null
        // standard list with two extended records still shows the section, with two rows.
        if ((entitlement.data.coverage.standard != null && entitlement.data.coverage.standard.size() > 0) ||
                (entitlement.data.coverage.extended != null && entitlement.data.coverage.extended.size() > 0)
        ) {
            LinearLayout sectionLayout = view.findViewById(R.id.warrantySection);
            bindSection(sectionLayout, resources.getString(R.string.warrantySectionTitle), toggleWarrantyListener);
            sectionLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.warrantySeparator).setVisibility(View.VISIBLE);
            this.warrantyLayout = sectionLayout.findViewById(R.id.sectionContent);
            addWarrantyRows(warrantyLayout, inflater);
        }
    }

    /**
     * Shown only when the history list is non-null and non-empty. The count view shows the list
     * size, for example "3" for three entries, and tapping anywhere on the section fires
     * serviceHistoryListener.
     */
    public void bindServiceHistory(View view) {
        final List<ServiceHistory> histories = entitlement.data.serviceHistory;
        if (histories != null && !histories.isEmpty()) {
            LinearLayout serviceLayout = view.findViewById(R.id.serviceHistorySection);
            serviceLayout.setVisibility(View.VISIBLE);
            TextView headerView = serviceLayout.findViewById(R.id.serviceHistoryTitle);
            headerView.setTypeface(RobotoFonts.loadRobotoRegular(context));
            String serviceHistoryText = "Service History";
            headerView.setText(serviceHistoryText);
            TextView accessoryView = serviceLayout.findViewById(R.id.serviceHistoryCount);
            accessoryView.setTypeface(RobotoFonts.loadRobotoRegular(context));
            accessoryView.setText(String.valueOf(entitlement.data.serviceHistory.size()));
            view.findViewById(R.id.serviceHistorySeparator).setVisibility(View.VISIBLE);
            serviceLayout.setOnClickListener(serviceHistoryListener);
        }
    }

    /**
     * Shared header setup for collapsible sections. The hidden title holds the text but stays
     * GONE, and the content description is built by formatting the sectionContentDescription
     * string with the title. The click listener goes on the whole section layout, so the toggle
     * listeners receive that layout as v and find toggleButton inside it.
     */
    public void bindSection(LinearLayout sectionLayout, String titleText, View.OnClickListener clickAction) {
        TextView hiddenText = sectionLayout.findViewById(R.id.sectionHiddenTitle);
        hiddenText.setVisibility(View.GONE);
        hiddenText.setText(titleText);
        TextView contactHeader = sectionLayout.findViewById(R.id.sectionTitle);
        contactHeader.setTextColor(AppUtils.getColorCompat(context, R.color.primaryText));
        contactHeader.setAlpha(0.87f);
        contactHeader.setTextSize(18);
        contactHeader.setText(titleText);
        LinearLayout toggleControl = sectionLayout.findViewById(R.id.sectionHeader);
        String sectionDescription = context.getString(R.string.sectionContentDescription);
        toggleControl.setContentDescription(String.format(sectionDescription, titleText));
        sectionLayout.setOnClickListener(clickAction);
    }

    /**
     * Only runs when a contractor is present. That is also what keeps addContactRow from reading a
     * null contractor.
     */
    public void bindContact(View view, LayoutInflater inflater) {
        if (entitlement.data.contractor != null) {
            LinearLayout contactLayout = view.findViewById(R.id.contactSection);
            contactLayout.setVisibility(View.VISIBLE);
            bindSection(contactLayout, context.getResources().getString(R.string.contactSectionTitle), toggleContactListener);
            view.findViewById(R.id.contactSeparator).setVisibility(View.VISIBLE);
            // Stored in the field so toggleContactListener can measure and animate this content
            // area later.
            this.contactLayout = contactLayout.findViewById(R.id.sectionContent);
            addContactRow(inflater, this.contactLayout);
        }
    }

    /**
     * Inflates and styles one coverage row, fills it by coverage kind, adds it to parentLayout and
     * returns the row's divider. Primary values use 0.87 alpha and secondary labels 0.54, and the
     * status text takes its own color. The item must match the kind: "extended" requires a
     * CoverageRecord and any other kind a StandardCoverage, or the cast throws ClassCastException.
     */
    private View addWarrantyRow(LinearLayout parentLayout, Object coverageItem, String coverageKind, LayoutInflater inflater, int rowBackgroundColor) {
        View warrantyRow = inflater.inflate(ResourceIds.warrantyRow, null, false);
        warrantyRow.setBackgroundColor(rowBackgroundColor);

        TextView nameTv = warrantyRow.findViewById(R.id.rowNameText);
        nameTv.setTypeface(typeface);
        nameTv.setTextColor(AppUtils.getColorCompat(context, R.color.primaryText));
        nameTv.setAlpha(0.87f);

        TextView coverageTv = warrantyRow.findViewById(R.id.rowCoverageTypeText);
        coverageTv.setTypeface(typeface);
        coverageTv.setTextColor(AppUtils.getColorCompat(context, R.color.primaryText));
        coverageTv.setAlpha(0.54f);

        TextView priceTv = warrantyRow.findViewById(R.id.rowPriceText);
        priceTv.setTypeface(typeface);
        priceTv.setTextColor(AppUtils.getColorCompat(context, R.color.primaryText));
        priceTv.setAlpha(0.87f);

        TextView descriptionTv = warrantyRow.findViewById(R.id.rowCoverageKindText);
        descriptionTv.setTypeface(typeface);
        descriptionTv.setTextColor(AppUtils.getColorCompat(context, R.color.primaryText));
        descriptionTv.setAlpha(0.54f);

        TextView amountTv = warrantyRow.findViewById(R.id.rowAmountText);
        amountTv.setTypeface(typeface);
        amountTv.setTextColor(AppUtils.getColorCompat(context, R.color.primaryText));
        amountTv.setAlpha(0.87f);

        TextView totalTv = warrantyRow.findViewById(R.id.rowTotalText);
        totalTv.setTypeface(typeface);
        totalTv.setTextColor(AppUtils.getColorCompat(context, R.color.primaryText));
        totalTv.setAlpha(0.87f);

        TextView labelTv = warrantyRow.findViewById(R.id.rowStartDateText);
        labelTv.setTypeface(typeface);
        labelTv.setTextColor(AppUtils.getColorCompat(context, R.color.primaryText));
        labelTv.setAlpha(0.54f);

        TextView labelSecondaryTv = warrantyRow.findViewById(R.id.rowEndDateText);
        labelSecondaryTv.setTypeface(typeface);
        labelSecondaryTv.setTextColor(AppUtils.getColorCompat(context, R.color.primaryText));
        labelSecondaryTv.setAlpha(0.54f);

        LinearLayout extraDetailsLayout = warrantyRow.findViewById(R.id.rowExtraDetails);
        extraDetailsLayout.setVisibility(View.VISIBLE);
        TextView extendedInfoTv = warrantyRow.findViewById(R.id.rowExtendedInfoText);
        extendedInfoTv.setTypeface(typeface);
        extendedInfoTv.setTextColor(AppUtils.getColorCompat(context, R.color.primaryText));
        extendedInfoTv.setAlpha(0.87f);

        TextView statusTv = warrantyRow.findViewById(R.id.rowStatusText);
        statusTv.setTypeface(typeface);
        statusTv.setTextColor(AppUtils.getColorCompat(context, R.color.statusText));

        if (coverageKind.equals("extended")) {
            CoverageRecord extended = (CoverageRecord) coverageItem;
            coverageTv.setText(extended.coverageType);
            descriptionTv.setText(context.getResources().getString(R.string.extendedCoverageLabel));
            statusTv.setText(extended.status);
            // Extended dates are formatted without a null check. A ParseException is only printed,
            // so a start date that parsed stays shown even if the end date fails.
            try {
                labelTv.setText(FormatUtils.formatDate(((CoverageRecord) coverageItem).startDate));
                labelSecondaryTv.setText(FormatUtils.formatDate(((CoverageRecord) coverageItem).endDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            StandardCoverage standard = (StandardCoverage) coverageItem;
            coverageTv.setText(standard.coverageType);
            descriptionTv.setText(context.getResources().getString(R.string.standardCoverageLabel));
            statusTv.setText(standard.status);
            // Standard dates are shown only when both are present; a parse failure is logged and
            // leaves the date labels unchanged.
            if (standard.startDate != null && standard.endDate != null) {
                try {
                    labelTv.setText(FormatUtils.formatDate(((StandardCoverage) coverageItem).startDate));
                    labelSecondaryTv.setText(FormatUtils.formatDate(((StandardCoverage) coverageItem).endDate));
                } catch (ParseException e) {
                    KoinJavaComponent.get(Logger.class).logTagged(TAG, 'e', "Unable to convert start and end dates for Rheem warranty");
                }
            }
        }
        parentLayout.addView(warrantyRow);
        // The divider is returned so addWarrantyRows can hide the one under the final row.
        return warrantyRow.findViewById(R.id.rowDivider);
    }

    /**
     * Extended records are added first, then standard ones, all with the same background color.
     * The null checks sit in the loop conditions, so a missing list simply adds no rows.
     */
    private void addWarrantyRows(LinearLayout parentLayout, LayoutInflater inflater) {
        int evenRowColor = AppUtils.getColorCompat(context, R.color.warrantyRowBackground);
        View lastItem = null;
        for (int i = 0; entitlement.data.coverage.extended != null && i < entitlement.data.coverage.extended.size(); i++) {
            lastItem = addWarrantyRow(parentLayout, entitlement.data.coverage.extended.get(i), "extended", inflater, evenRowColor);
        }
        for (int i = 0; entitlement.data.coverage.standard != null && i < entitlement.data.coverage.standard.size(); i++) {
            lastItem = addWarrantyRow(parentLayout, entitlement.data.coverage.standard.get(i), "standard", inflater, evenRowColor);
        }
        // Hides the divider of the final row only. For example, with two extended records and one
        // standard record, the standard row's divider is hidden.
        if (lastItem != null) {
            lastItem.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the serial from the tapped row's own text view instead of capturing the unit, so every
     * row can share one listener.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            itemSubject.onNext(((TextView) v.findViewById(R.id.unitSerialText)).getText().toString());
        }
    };

    // Collapses the section to 1px, or restores the height remembered when it was collapsed.
    View.OnClickListener toggleItemsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageButton toggleBtn = v.findViewById(R.id.toggleButton);
            int currentHeight = itemsLayout.getHeight();
            int targetHeight;
            // A height of 1 or less counts as collapsed. For example, at height 1 it expands back
            // to itemsHeight, and at height 240 it stores 240 and then shrinks to 1.
            if (currentHeight <= 1) {
                targetHeight = itemsHeight;
                toggleBtn.setImageResource(R.drawable.expanded_arrow);
            } else {
                targetHeight = 1;
                // The height is saved before the animation starts, so the next expand restores the
                // height the section had just before it collapsed.
                itemsHeight = itemsLayout.getHeight();
                toggleBtn.setImageResource(R.drawable.collapsed_arrow);
            }
            AppUtils.animateViewHeight(itemsLayout, targetHeight);
        }
    };

    /**
     * Same collapse and expand rule as the units toggle, applied to warrantyLayout with
     * warrantyHeight as the remembered height.
     */
    View.OnClickListener toggleWarrantyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageButton arrowBtn = v.findViewById(R.id.toggleButton);
            int currentHeight = warrantyLayout.getHeight();
            int newHeight;
            if (currentHeight <= 1) {
                newHeight = warrantyHeight;
                arrowBtn.setImageResource(R.drawable.expanded_arrow);
            } else {
                newHeight = 1;
                warrantyHeight = warrantyLayout.getHeight();
                arrowBtn.setImageResource(R.drawable.collapsed_arrow);
            }
            AppUtils.animateViewHeight(warrantyLayout, newHeight);
        }
    };

    /**
     * Same collapse and expand rule applied to the contact content, with contactHeight as the
     * remembered height.
     */
    View.OnClickListener toggleContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageButton chevronButton = v.findViewById(R.id.toggleButton);
            LinearLayout contact = contactLayout;
            int startHeight = contact.getHeight();
            int targetHeight;
            if (startHeight <= 1) {
                targetHeight = contactHeight;
                chevronButton.setImageResource(R.drawable.expanded_arrow);
            } else {
                targetHeight = 1;
                contactHeight = contactLayout.getHeight();
                chevronButton.setImageResource(R.drawable.collapsed_arrow);
            }
            LinearLayout layout = contactLayout;
            AppUtils.animateViewHeight(layout, targetHeight);
        }
    };


    /**
     * Serializes the whole entitlement, not just its history list, to JSON under "serviceHistory".
     * It adds a fixed section label and manufacturer key, then emits the map on the
     * caller-supplied subject.
     */
    View.OnClickListener serviceHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> map = new ArrayMap<>();
            String jsonData = FormatUtils.toJson2(entitlement);
            map.put("serviceHistory", jsonData);
            map.put("warrantyResultSectionServiceDetail", "Service History");
            String keyString = "rheem_manufacturing";
            map.put("detailManufacturerKey", keyString);
            serviceHistorySubject.onNext(map);

        }
    };

    /**
     * Fills one contact row from the contractor. nameView gets the name, phoneView gets the
     * formatted address and emailView gets the formatted phone number. The title, detail and label
     * views only receive the typeface.
     */
    private void addContactRow(LayoutInflater inflater, LinearLayout contactLayout) {
        View contactView = inflater.inflate(ResourceIds.contactRow, null, false);
        ContactViews views = new ContactViews();
        views.titleView = contactView.findViewById(R.id.contactTitleText);
        views.titleView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        views.nameView = contactView.findViewById(R.id.contactNameText);
        views.nameView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        views.nameView.setText(entitlement.data.contractor.getName());
        views.detailView = contactView.findViewById(R.id.contactDetailText);
        views.detailView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        views.phoneView = contactView.findViewById(R.id.contactAddressText);
        views.phoneView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        views.phoneView.setText(AppUtils.formatAddress(entitlement.data.contractor.address));
        views.labelView = contactView.findViewById(R.id.contactLabelText);
        views.labelView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        views.emailView = contactView.findViewById(R.id.contactPhoneText);
        views.emailView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        views.emailView.setText(AppUtils.formatPhoneNumber(entitlement.data.contractor.getPhoneNum()));
        contactLayout.addView(contactView);
    }

    /**
     * The button is visible only when the URL is non-blank and URLUtil accepts it; for example "
     * " hides it. The click listener is attached either way. On click it builds an intent from
     * NavigationActions, adds the page title and the URL as extras, and starts it from the stored
     * context.
     */
    public void bindDocumentLink(View responseView, String documentUrlStr) {
        final String urlString = documentUrlStr;
        Button docBtn = responseView.findViewById(R.id.documentButton);
        boolean showButton = urlString.trim().isEmpty() == false && URLUtil.isValidUrl(urlString);
        docBtn.setVisibility(showButton ? View.VISIBLE : View.GONE);
        docBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewerIntent = KoinJavaComponent.get(NavigationActions.class).intentToBarcode(context);
                viewerIntent.putExtra("documentViewPageTitle", context.getString(R.string.documentPageTitle));
                viewerIntent.putExtra("documentUri", urlString);
                context.startActivity(viewerIntent);
            }
        });
    }

    /**
     * Plain holder for one contact row's text views, used only while addContactRow fills the row.
     */
    public class ContactViews {
        public TextView nameView;
        public TextView titleView;
        public TextView detailView;
        public TextView phoneView;
        public TextView labelView;
        public TextView emailView;
    }

}
