/*
 * Shows one search result, which is either an AHRI matched system or a superseding product, by
 * switching between two sub-layouts inside the same row. bind drops the previous item's
 * subscriptions and chooses the layout from the superseded flag and the owner type; onClick uses
 * the same test to choose between the AHRI details screen and the product details screen. For a
 * system, a row is inflated into the units container for each unit shown. The inventory and
 * pricing subjects of the first outdoor, indoor and furnace units are zipped, so availability and
 * the summed price appear once all of those units have reported.
 */
package com.selveno.presentation.listviewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.search.ahri.AhriResultsData;
import com.selveno.domain.models.search.ahri.FurnaceUnitModelsPim;
import com.selveno.domain.models.search.ahri.IndoorUnitModelsPim;
import com.selveno.domain.models.search.ahri.OutdoorUnitModelsPim;
import com.selveno.domain.models.supersedes.SupersedesData2;

import app.common.core.R;
import app.controller.ProductDetailsController;
import app.controller.SearchController;
import app.common.core.network.ConnectivityRepository;
import app.push.Logger;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

public class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    private Logger productRepository;
    private ProductDetailsController inventoryRepository;
    private SearchController searchSession;
    private ConnectivityRepository networkChecker = new ConnectivityRepository();

    /**
     * Set in bind and read by onClick to decide which screen to open.
     */
    private SupersedesData2 item;
    /**
     * The system last bound through bindAhriResult; it is passed as the extra to the AHRI details
     * screen.
     */
    private AhriResultsData ahriResults;
    /**
     * Only bindAhriResult creates these; bind unsubscribes them so that a recycled row stops
     * updating from the previous system.
     */
    private rx.Subscription inventorySubscription;
    private rx.Subscription pricingSubscription;

    /**
     * Loaded once per holder and applied to the text views set up in both bind methods.
     */
    public Typeface bodyTypeface;
    public Typeface boldTypeface;

    public SearchResultViewHolder(View itemView, Context context, boolean isResponseCached) {
        super(itemView);

        bodyTypeface = RobotoFonts.loadRobotoRegular(context);
        boldTypeface = RobotoFonts.loadRobotoBoldAlt(context);

        this.context = context;
        searchSession = KoinJavaComponent.get(SearchController.class);
        inventoryRepository = KoinJavaComponent.get(ProductDetailsController.class);
        productRepository = KoinJavaComponent.get(Logger.class);
    }

    public void bind(SupersedesData2 supersedesData) {
        item = supersedesData;
        if (inventorySubscription != null) inventorySubscription.unsubscribe();
        if (pricingSubscription != null) pricingSubscription.unsubscribe();

        // A result that is not superseded, or whose owner is an AHRI system, uses the AHRI layout;
        // only a superseded result with a non-AHRI owner uses the product layout.
        if (!supersedesData.superseded || supersedesData.owner instanceof AhriResultsData) {
            bindAhriResult(itemView, supersedesData, context);
        } else {
            bindProductSearch(itemView, supersedesData, context);
        }
    }

    public void bindAhriResult(View item, final SupersedesData2 supersedesData, final Context context) {
        // Both sub-layouts live in one item view, so each bind shows one and hides the other
        // explicitly; without this, a recycled row could keep the wrong one visible.
        item.findViewById(R.id.searchResultsCriteriaAhriResultLayout).setVisibility(View.VISIBLE);
        item.findViewById(R.id.searchResultsCriteriaProductSearchLayout).setVisibility(View.GONE);

        AhriResultsData ahriResult = (AhriResultsData) supersedesData.owner;
        this.ahriResults = ahriResult;

        TextView tvSystem = item.findViewById(R.id.searchResultsCriteriaSystem);
        tvSystem.setTypeface(bodyTypeface);
        tvSystem.setText(String.format("%s %s", context.getResources().getString(R.string.SystemLabel), ahriResult.referenceNumber));

        TextView tvSummary = item.findViewById(R.id.searchResultsCriteriaSummary);
        tvSummary.setTypeface(bodyTypeface);
        tvSummary.setText(AppUtils.buildAhriSummary(ahriResult));

        final TextView stockStateView = item.findViewById(R.id.searchResultsCriteriaAvailability);
        stockStateView.setTypeface(bodyTypeface);

        final TextView priceView = item.findViewById(R.id.searchResultsCriteriaPricing);
        priceView.setTypeface(boldTypeface);
        // Hidden until the summed price is known and positive.
        priceView.setVisibility(View.GONE);

        // These raw lists collect the subjects of each included unit in the order outdoor, indoor,
        // furnace, and the zips below combine the units in that order.
        List inventoryKeys = new ArrayList<>();
        List priceKeys = new ArrayList<>();

        LinearLayout unitLayout = item.findViewById(R.id.searchResultsCriteriaUnits);
        // Cleared first because the row is recycled, and unit rows from the previous system would
        // otherwise remain.
        unitLayout.removeAllViews();

        // The outdoor unit's subjects are always zipped when the unit is present, but its row is
        // shown only when its description contains "Package".
        if (!ahriResult.outdoorUnits.isEmpty() && ahriResult.outdoorUnits.get(0) != null) {
            OutdoorUnitModelsPim unit = ahriResult.outdoorUnits.get(0);
            inventoryKeys.add(unit.inventorySubject);
            priceKeys.add(unit.pricingSubject);

            if (ahriResult.outdoorUnits.get(0).description.contains("Package")) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.search_result_unit_item, null, false);

                TextView tvUnitModel = view.findViewById(R.id.unitModel);
                tvUnitModel.setTypeface(bodyTypeface);
                tvUnitModel.setText(String.format("%s %s", context.getResources().getString(R.string.outdoorUnitLabel), unit.model));

                TextView tvUnitDesc = view.findViewById(R.id.unitModelDesc);
                tvUnitDesc.setTypeface(bodyTypeface);
                // Only the &quot; entity is decoded. Any other entity is shown as written.
                tvUnitDesc.setText(unit.description.replace("&quot;", "\""));

                TextView tvUnitMeasures = view.findViewById(R.id.unitMeasures);
                tvUnitMeasures.setTypeface(bodyTypeface);
                tvUnitMeasures.setText(AppUtils.formatDimensions(context, unit.height.doubleValue(), unit.width.doubleValue(), unit.depth.doubleValue()));

                unitLayout.addView(view);
            }
        }

        if (ahriResult.indoorUnits.size() > 0) {
            IndoorUnitModelsPim unit = ahriResult.indoorUnits.get(0);
            inventoryKeys.add(unit.inventorySubject);
            priceKeys.add(unit.pricingSubject);

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.search_result_unit_item, null, false);

            TextView tvUnitModel = view.findViewById(R.id.unitModel);
            tvUnitModel.setTypeface(bodyTypeface);
            tvUnitModel.setText(String.format("%s %s", context.getResources().getString(R.string.indoorUnitLabel), unit.model));

            TextView tvUnitDesc = view.findViewById(R.id.unitModelDesc);
            tvUnitDesc.setTypeface(bodyTypeface);
            tvUnitDesc.setText(unit.description.replace("&quot;", "\""));

            TextView tvUnitMeasures = view.findViewById(R.id.unitMeasures);
            tvUnitMeasures.setTypeface(bodyTypeface);
            tvUnitMeasures.setText(AppUtils.formatDimensions(context, unit.height.doubleValue(), unit.width.doubleValue(), unit.depth.doubleValue()));

            unitLayout.addView(view);
        }

        // A furnace unit also needs a non-null model and description before it is shown or
        // counted, while an indoor unit is taken as it is.
        if (ahriResult.furnaceUnits.size() > 0 && ahriResult.furnaceUnits.get(0).model != null && ahriResult.furnaceUnits.get(0).description != null) {
            FurnaceUnitModelsPim unit = ahriResult.furnaceUnits.get(0);
            inventoryKeys.add(unit.inventorySubject);
            priceKeys.add(unit.pricingSubject);

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.search_result_unit_item, null, false);

            TextView tvUnitModel = view.findViewById(R.id.unitModel);
            tvUnitModel.setTypeface(bodyTypeface);
            tvUnitModel.setText(String.format("%s %s", context.getResources().getString(R.string.furnaceUnitLabel), unit.model));

            TextView tvUnitDesc = view.findViewById(R.id.unitModelDesc);
            tvUnitDesc.setTypeface(bodyTypeface);
            tvUnitDesc.setText(unit.description.replace("&quot;", "\""));

            TextView tvUnitMeasures = view.findViewById(R.id.unitMeasures);
            tvUnitMeasures.setTypeface(bodyTypeface);
            tvUnitMeasures.setText(AppUtils.formatDimensions(context, unit.height.doubleValue(), unit.width.doubleValue(), unit.depth.doubleValue()));

            unitLayout.addView(view);
        }

        // Combine the inventory of all units of the system
        inventorySubscription = rx.Observable.zip(inventoryKeys, (p) -> {
            List<DataInventory> listDataInventory = new ArrayList<>();

            for (Object inner : p) {
                listDataInventory.add((DataInventory) inner);
            }

            return listDataInventory;
        }).subscribe((p) -> {
            // The zip emits only after every collected subject has emitted at least once, pairing
            // their values by position. The cast holds because the zip function builds an
            // ArrayList.
            ArrayList<DataInventory> lDataInventory = (ArrayList<DataInventory>) p;
            AvailabilityViewHelper.setSupersedeAvailability(context, supersedesData, lDataInventory, stockStateView, null, "");
        });

        // Sum the prices of all units of the system
        pricingSubscription = rx.Observable.zip(priceKeys, (q) -> {
            List<DataPricing> listDataPricing = new ArrayList<>();

            for (Object inner : q) {
                listDataPricing.add((DataPricing) inner);
            }

            return listDataPricing;
        }).subscribe((q) -> {
            ArrayList<DataPricing> lDataPricing = (ArrayList<DataPricing>) q;
            // Adds up every unit's price; for example, 1200.0 and 800.0 give 2000.0, which is
            // formatted and shown. A total of zero leaves the price hidden and leaves the system's
            // formattedTotalPrice unset.
            float calculatedPrice = 0.0f;

            for (DataPricing innerPrice : lDataPricing) {
                calculatedPrice += innerPrice.price;
            }

            if (calculatedPrice > 0.0f) {
                String formattedPrice = AppUtils.formatCurrency(calculatedPrice);
                priceView.setText(formattedPrice);
                priceView.setVisibility(View.VISIBLE);

                // Written on the system bound in this call so the AHRI details screen opened by
                // onClick receives the total.
                ahriResult.formattedTotalPrice = formattedPrice;
            }
        });

        item.setOnClickListener(this);
    }

    public void bindProductSearch(View item, SupersedesData2 supersedesData, Context context) {
        item.findViewById(R.id.searchResultsCriteriaAhriResultLayout).setVisibility(View.GONE);
        item.findViewById(R.id.searchResultsCriteriaProductSearchLayout).setVisibility(View.VISIBLE);

        // Cast without a check; bind sends only superseded results whose owner is not an AHRI
        // system to this method.
        DataProductSearch dataProductSearch = (DataProductSearch) supersedesData.owner;

        TextView tvProductModel = item.findViewById(R.id.searchResultsCriteriaProductSearchModel);
        tvProductModel.setText(dataProductSearch.getPartNumber());
        tvProductModel.setTypeface(boldTypeface);

        ImageView ivProduct = item.findViewById(R.id.searchResultsCriteriaProductSearchImage);
        // The image loader is resolved through Koin on every bind rather than held in a field.
        KoinJavaComponent.get(ImageLoader.class).loadUrl(context, dataProductSearch.getImageUrl(), ivProduct);

        TextView tvProductModelDesc = item.findViewById(R.id.searchResultsCriteriaProductSearchDesc);
        tvProductModelDesc.setTypeface(bodyTypeface);
        tvProductModelDesc.setText(dataProductSearch.getTitle());

        TextView tvProductDetails = item.findViewById(R.id.searchResultsCriteriaProductSearchDetails);
        tvProductDetails.setTypeface(bodyTypeface);
        tvProductDetails.setText(context.getResources().getString(R.string.productDetailsLabel));

        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the same test as bind. A tap does nothing when a superseded owner is neither an
        // AHRI system nor a product search.
        if (item.superseded && !(item.owner instanceof AhriResultsData)) {
            if (item.owner instanceof DataProductSearch) {
                DataProductSearch dataProductSearch = (DataProductSearch) item.owner;

                Intent productDetailsIntent = new Intent(context, ProductDetailsFragmentActivity.class);
                productDetailsIntent.putExtra("productDetailsHeilerNum", dataProductSearch.getProductId());
                productDetailsIntent.putExtra("currentFragment", "productDetails");
                context.startActivity(productDetailsIntent);
            }
        } else {
            // Opens AHRI details with the system stored by bindAhriResult, which carries the total
            // price once the pricing zip has produced one.
            Intent intent = new Intent(context, ProductDetailsFragmentActivity.class);
            intent.putExtra("productInfo2", ahriResults);
            intent.putExtra("currentFragment", "productDetailsAhri");
            context.startActivity(intent);
        }
    }
}
