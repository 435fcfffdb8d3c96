/*
 * Shows a ListView mix of collapsible category rows and part rows. Part rows receive availability
 * and price asynchronously from per-part subjects and can be hidden when disabled. getCount
 * recomputes which disabled parts are hidden, and getView and getItem shift each visible index
 * past those hidden entries into displayItems. PartsFilter replaces displayItems with the parts
 * whose description or part number contains the query, until resetItems restores the full list.
 * saveHiddenPositions and restoreHiddenPositions carry the hidden set across that swap, and taps
 * are published on PublishSubjects for info, detail, category selection and applied filters.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.customViews.SwipeRevealLayout;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.partsList.PartsListBase;
import com.selveno.domain.models.partsList.PartsListViewModel;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;

import app.model.enums.FilterResultType;
import app.model.enums.UserRole;
import app.api.response.SessionViewModel;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.views.category.PartsCategoryItem;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * BaseAdapter for the category rows and part rows of a filterable parts list.
 */
public class PartsListAdapter extends BaseAdapter implements Filterable {

    //Type of cell to return
    private final int categoryViewType = 0;
    /**
     * The two view types match getViewTypeCount returning 2, so ListView keeps separate recycle
     * pools for categories and parts.
     */
    private final int partViewType = 1;
    public ImageLoader imageLoader;
    /**
     * The info and detail subjects emit indexes into displayItems, which are the already-shifted
     * positions, not visible row numbers.
     */
    public PublishSubject<Integer> onInfoClick = PublishSubject.create();
    public PublishSubject<Integer> onDetailClick = PublishSubject.create();
    /**
     * Emits the category's index and its count, and only when a category switches to the expanded
     * chevron.
     */
    public PublishSubject<Pair<Integer, Integer>> onSelectionChanged = PublishSubject.create();
    /**
     * Emits the filter result list, only for two-character queries that match at least one part.
     */
    public PublishSubject<Object> onFilterApplied = PublishSubject.create();
    private Context context;
    private Typeface typeface;
    private Typeface altTypeface;
    /**
     * items is the full list. displayItems is what is shown and starts as the same list object.
     */
    private ArrayList<PartsListBase> items;
    private PartsFilter filter;
    private DataPricing pricing;
    public ArrayList<PartsListBase> displayItems;
    /**
     * Holds the most recently created PartHolder and is overwritten by each createPartView call.
     */
    private PartHolder holder;

    /**
     * hiddenPositions is rebuilt in ascending order by getCount. savedHiddenPositions keeps a copy
     * across a filter until restoreHiddenPositions consumes it.
     */
    private ArrayList<Integer> hiddenPositions = new ArrayList<>();
    private ArrayList<Integer> savedHiddenPositions = new ArrayList<>();

    public PartsListAdapter(Context context, ArrayList<PartsListBase> items) {

        filter = new PartsFilter();
        this.context = context;

        typeface = RobotoFonts.loadRobotoRegular(context);
        altTypeface = RobotoFonts.loadRobotoBoldAlt(context);

        this.items = items;
        displayItems = items;

        // ImageLoader comes from KoinJavaComponent rather than being created here.
        imageLoader = KoinJavaComponent.get(ImageLoader.class);

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Reads displayItems at the given index directly, with no hidden-row shift. A row is a
     * category when its client equals FilterResultType.CATEGORY.
     */
    @Override
    public int getItemViewType(int position) {
        //Return the type of cell based off the current position
        return displayItems.get(position).client.equals(FilterResultType.CATEGORY) ? categoryViewType : partViewType;
    }

    @Override
    public View getView(int pos, View cv, ViewGroup parentView) {

        //skip disabled items when returning view
        for (int item : hiddenPositions)
            if (item <= pos)
                pos++;

        //Get the currently represented values based off the current position index
        final int position = pos;
        int viewType = getItemViewType(position);

        // A new view is built when none is offered for reuse. Otherwise the view is reused only if
        // its tag holds the holder type this row needs.
        if (cv == null) {
            if (viewType == partViewType) {
                cv = createPartView(position);
            }
            // If view type is a category cell, then return the appropriate view
            else {
                cv = createCategoryView(position);
            }
        } else {
            if (viewType == categoryViewType) {
                if (cv.getTag() instanceof CategoryHolder) {
                    bindCategoryView(cv, position);
                } else {
                    cv = createCategoryView(position);
                }
            } else {
                if (cv.getTag() instanceof PartHolder) {
                    rebindPartView((PartHolder) cv.getTag(), position, cv);
                } else {
                    cv = createPartView(position);
                }

            }
        }


        return cv;
    }

    /**
     * Create the category view
     *
     * @param position Position of the holder in the displayList
     * @return Created view
     */
    private View createCategoryView(final int position) {
        CategoryHolder holder = new CategoryHolder();

        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View v = LayoutInflater.from(context).inflate(ResourceIds.partsCategoryRow, null);

        holder.title = v.findViewById(R.id.categoryTitle);
        holder.title.setTypeface(typeface);
        // The row at this position must be a PartsCategoryItem; getItemViewType chose this branch from
        // its client value.
        final PartsCategoryItem categoryItem = (PartsCategoryItem) displayItems.get(position);

        holder.title.setText(categoryItem.title);

        holder.title.setContentDescription(categoryItem.title);

        holder.count = v.findViewById(R.id.categoryCount);
        holder.count.setTypeface(typeface);
        holder.count.setText(String.valueOf(categoryItem.count));

        holder.icon = v.findViewById(R.id.categoryChevron);
        holder.icon.setImageResource(categoryItem.icon);

        final PartsCategoryItem item = (PartsCategoryItem) displayItems.get(position);

        // The position is kept on the holder so the click listener and later rebinds read the
        // row's current index rather than the one captured at creation.
        holder.position = position;

        // The click reads the position from the holder and the item fresh from displayItems on
        // each click, so it sees the current list.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click emits on the item's selectSubject first, whatever the chevron state,
                // and only then toggles the chevron.
                int position = ((CategoryHolder) v.getTag()).position;
                PartsCategoryItem item = (PartsCategoryItem) displayItems.get(position);
                PartsCategoryItem categoryItem = item;
                item.selectSubject.onNext(position);
                ImageView chevronImage = v.findViewById(R.id.categoryChevron);
                chevronImage.setImageResource(((PartsCategoryItem) displayItems.get(position)).icon);

                // The adapter is notified before the icon field is flipped, so views rebuilt from
                // that notification may still read the old icon.
                notifyDataSetChanged();

                // Toggle the chevron; only switching to the expanded chevron publishes the expansion
                if (((PartsCategoryItem) displayItems.get(position)).icon == R.drawable.chevron_expanded) {
                    chevronImage.setImageResource(R.drawable.chevron_collapsed);
                    ((PartsCategoryItem) displayItems.get(position)).icon = R.drawable.chevron_collapsed;
                } else {
                    chevronImage.setImageResource(R.drawable.chevron_expanded);
                    ((PartsCategoryItem) displayItems.get(position)).icon = R.drawable.chevron_expanded;
                    item.expandSubject.onNext(position);
                    onSelectionChanged.onNext(new Pair<>(position, categoryItem.count));
                }
            }
        });
        v.setTag(holder);
        return v;
    }

    /**
     * Create the part cell view
     *
     * @param position Position of the holder in the displayList
     * @return Created view
     */
    private View createPartView(final int position) {
        // Part views and their holders are built here once; rebindPartView handles reuse.
        holder = new PartHolder();

        View v = LayoutInflater.from(context).inflate(ResourceIds.partsPartRow, null);

        holder.swipeLayout = v.findViewById(R.id.swipeLayout);
        holder.actionsLayout = v.findViewById(R.id.actionsLayout);
        holder.clickArea = v.findViewById(R.id.contentFrame);
        holder.icon = v.findViewById(R.id.partIcon);
        holder.stockLabel = v.findViewById(R.id.actionLabel);
        holder.partNumber = v.findViewById(R.id.partNumber);
        holder.partNumber.setTypeface(typeface);
        holder.description = v.findViewById(R.id.partDescription);
        holder.description.setTypeface(altTypeface);
        holder.availability = v.findViewById(R.id.partAvailability);
        holder.bottomLayout = v.findViewById(R.id.bottomLayout);
        holder.availability.setTypeface(typeface);
        holder.availability.setVisibility(View.GONE);
        holder.priceView = v.findViewById(R.id.partPrice);
        holder.priceView.setTypeface(typeface);
        // Re-applies the regular face with the bold style, so the price renders in a bolded
        // regular font.
        holder.priceView.setTypeface(holder.priceView.getTypeface(), Typeface.BOLD);
        // The price stays hidden until bindPrice receives a positive price.
        holder.priceView.setVisibility(View.GONE);

        bindPartView(holder, position, v);

        v.setTag(holder);

        return v;
    }

    /**
     * Bind the data of a given part to the partHolder's views
     *
     * @param holder   PartHolder of the current item that is being displayed
     * @param position Position of the holder in the displayList
     * @param v        View associated with the holder
     */
    private void bindPartView(final PartHolder holder, final int position, final View v) {
        // The row at this index must be a PartsListViewModel, as getItemViewType chose the part
        // type for it.
        PartsListViewModel viewModel = (PartsListViewModel) displayItems.get(position);

        String partNumber = AppUtils.replaceSpacesWithArrow(viewModel.partsList.partNumber);
        holder.partNumber.setText(partNumber);
        holder.description.setText(viewModel.partsList.description);

        AvailabilityViewHelper.setInventoryStatus(context, holder.availability, viewModel.partsList.backOrder, viewModel.partsList.sku, v);

        // An empty sku marks the part as unavailable for the action label and also stops detail
        // clicks and status updates.
        if (viewModel.partsList.sku.equals("")) {
            holder.stockLabel.setText(context.getResources().getString(R.string.actionLabelUnavailable));

        } else {
            holder.stockLabel.setText(context.getResources().getString(R.string.actionLabelAvailable));

        }

        //Once the view of the part loads, bind the value of the part's availability to the label
        String availability = ((PartsListViewModel) displayItems.get(position)).partsList.availability;
        boolean backOrder = ((PartsListViewModel) displayItems.get(position)).partsList.backOrder;

        // Reference-only parts get a dimmed label and no subscriptions. Non-stock parts get a
        // label and a price subscription. Other parts with an empty availability get backorder
        // text and no price. The remaining parts subscribe to both status and price.
        if (((PartsListViewModel) displayItems.get(position)).partsList.isReferenceOnly()) {
            holder.availability.setText(context.getText(R.string.referenceOnly));
            holder.availability.setTextColor(AppUtils.getColorCompat(context, R.color.partStatusText));
            holder.availability.setAlpha(0.54f);
        } else if (((PartsListViewModel) displayItems.get(position)).partsList.isNonStock()) {
            holder.availability.setText(context.getText(R.string.nonStockStatus));
            holder.availability.setTextColor(AppUtils.getColorCompat(context, R.color.partStatusText));
            holder.availability.setAlpha(1.0f);

            bindPriceSubscription(holder, position);

        } else {
            if (availability.equals("")) {
                AvailabilityViewHelper.setBackorderAvailability(context, backOrder, holder.availability, v);
                holder.priceView.setVisibility(View.GONE);
            } else {
                bindStatusSubscription(holder, position, v);

                bindPriceSubscription(holder, position);
            }
        }

        //If the actions layout is clicked send the current position to the onInfoClick subject
        holder.actionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishes the position captured at bind time.
                onInfoClick.onNext(position);
            }
        });

        //If the body is clicked  send the current position to the onDetailClick subject
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail is published only for parts with an sku, but the swipe menu closes on
                // every tap.
                if (!viewModel.partsList.sku.isEmpty()) {
                    onDetailClick.onNext(position);
                }
                //Automatically close the swipe menu if it is open
                holder.swipeLayout.close(true);
            }
        });
    }

    /**
     * Categories are left out, so filter results never contain category rows.
     */
    private ArrayList<PartsListViewModel> collectSelectableParts() {
        ArrayList<PartsListViewModel> selectable = new ArrayList<>();
        // Reads items rather than displayItems, so each filter pass starts from the full list even
        // after an earlier filter.
        for (PartsListBase item : items) {
            if (item instanceof PartsListViewModel) {
                PartsListViewModel viewModel = (PartsListViewModel) item;
                selectable.add(viewModel);
            }
        }
        return selectable;
    }

    /**
     * Custom getter for granting filterer instance to listview
     *
     * @return filter object
     */
    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int i) {
        // Hidden rows are skipped the same way as in getView.
        int pos = i;
        // Uses the same hidden-index shift as getView, so getItem(i) returns the item that
        // getView(i) renders.
        for (int item : hiddenPositions)
            if (item <= pos)
                pos++;
        return displayItems.get(pos);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, -1.
        return -1;
    }

    @Override
    public int getCount() {
        // Rebuilt on every call from the disabled flags. Only part rows can be hidden; category
        // rows always count. With five rows where indexes 1 and 3 are disabled parts, the count is
        // 3.
        hiddenPositions.clear();
        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i) instanceof PartsListViewModel && !displayItems.get(i).enabled) {
                hiddenPositions.add(i);
            }
        }
        return displayItems.size() - hiddenPositions.size();
    }

    /**
     * Restores the full list without notifying the adapter; callers refresh the list themselves.
     */
    public void resetItems() {
        displayItems = items;
    }

    /**
     * Adds the saved indexes back and marks those displayItems entries disabled. The indexes must
     * refer to the list now in displayItems, since they were recorded against the list shown when
     * they were saved.
     */
    public void restoreHiddenPositions() {
        hiddenPositions.addAll(savedHiddenPositions);
        for (int i = 0; i < hiddenPositions.size(); i++) {
            int hiddenIndex = hiddenPositions.get(i);
            displayItems.get(hiddenIndex).enabled = false;
        }
        savedHiddenPositions.clear();
    }

    public void saveHiddenPositions() {
        // Saves only when nothing is saved yet, so repeated calls keep the first snapshot until
        // restoreHiddenPositions clears it.
        if (savedHiddenPositions.size() == 0) {
            savedHiddenPositions.addAll(hiddenPositions);
        }
    }

    /**
     * Subscriptions are ended here so a recycled holder no longer receives availability or price
     * updates meant for the part it showed before.
     */
    private void resetHolder(PartHolder holder) {
        holder.priceView.setText("");
        holder.availability.setText("");
        holder.partNumber.setText("");
        holder.description.setText("");
        holder.icon.setVisibility(View.GONE);

        holder.actionsLayout.setOnClickListener(null);
        holder.clickArea.setOnClickListener(null);

        if (holder.imageSubscription != null) {
            holder.imageSubscription.unsubscribe();
        }
        if (holder.priceSubscription != null) {
            holder.priceSubscription.unsubscribe();
        }
    }

    /**
     * Rebinds a reused category view. Storing the new position matters because the click listener
     * reads the position from the holder's tag.
     */
    private void bindCategoryView(View v, int position) {
        CategoryHolder holder = (CategoryHolder) v.getTag();
        PartsCategoryItem item = (PartsCategoryItem) displayItems.get(position);
        // Title, count, chevron icon and position are rebound.
        holder.title.setText(item.title);
        holder.count.setText(String.valueOf(item.count));
        holder.icon.setImageResource(item.icon);
        holder.position = position;
    }

    private void rebindPartView(PartHolder holder, int position, View view) {
        PartHolder partHolder = holder;
        resetHolder(partHolder);
        bindPartView(partHolder, position, view);
    }

    /**
     * Null responses leave the view as it was. A non-null response must be a DataPricing, and its
     * price is shown only when greater than zero.
     */
    private void bindPrice(Object response, TextView priceView) {
        if (response != null) {
            // pricing keeps the last price received from any part row.
            pricing = (DataPricing) response;
            priceView.setText(AppUtils.formatCurrency(pricing.price.floatValue()));
            priceView.setVisibility(pricing.price.floatValue() > 0.0f ? View.VISIBLE : View.GONE);
        }
    }

    private void bindStatusSubscription(final PartHolder holder, final int position, final View v) {
        // The callback reads displayItems at call time, so it sees whatever item sits at that
        // index when inventory arrives. It skips parts with an empty sku.
        holder.imageSubscription = ((PartsListViewModel) displayItems.get(position)).inventorySubject.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object response) {
                PartsListViewModel partsListItem = (PartsListViewModel) displayItems.get(position);
                if (partsListItem.partsList.sku.equals("")) {
                    return;
                }
                boolean isGuestUser = false;

                // The session is looked up on every emission, so a role change is reflected in
                // later updates.
                SessionViewModel sessionViewModel = KoinJavaComponent.get(SessionViewModel.class);

                if (sessionViewModel.getUserRole() == UserRole.GUEST) {
                    isGuestUser = true;
                }

                AvailabilityViewHelper.setupAvailability(context, response,
                    partsListItem.partsList.backOrder, holder.availability, holder.bottomLayout, isGuestUser, v);
            }
        });
    }

    private void bindPriceSubscription(final PartHolder holder, final int position) {
        // Each emission goes straight to bindPrice for this holder's price view.
        holder.priceSubscription = ((PartsListViewModel) displayItems.get(position)).pricingSubject.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                bindPrice(o, holder.priceView);
            }
        });
    }

    //Class for filtering on the items
    private class PartsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased with the default locale, as are description and part number.
            // An empty query matches every part, since any string contains the empty string.
            constraint = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults result = new FilterResults();
            List<PartsListViewModel> selectableParts = collectSelectableParts();

            int totalSelectableParts = selectableParts.size();
            ArrayList<PartsListViewModel> selectedParts = new ArrayList<>(totalSelectableParts);

            for (int i = 0; i < totalSelectableParts; i++) {
                PartsListViewModel partViewModel = selectableParts.get(i);

                if (partViewModel.partsList.description.toLowerCase(Locale.getDefault()).contains(constraint) || partViewModel.partsList.partNumber.toLowerCase(Locale.getDefault()).contains(constraint)) {
                    selectedParts.add(partViewModel);
                }
            }
            result.values = selectedParts;
            result.count = selectedParts.size();
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Shows only the matching parts, with no category rows, until resetItems is called.
            // Every part in items is re-enabled here, which clears any disabled state.
            for (PartsListBase item : items) {
                if (item instanceof PartsListViewModel) {
                    item.enabled = true;
                }
            }
            displayItems = (ArrayList<PartsListBase>) results.values;

            // onFilterApplied fires only when the query is exactly two characters long and at
            // least one part matched.
            if (constraint.length() == 2) {
                if (((ArrayList) results.values).size() > 0) {
                    onFilterApplied.onNext(results.values);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * position is the row's displayItems index and stays -1 until the view is first bound.
     */
    static class CategoryHolder {
        TextView title;
        TextView count;
        ImageView icon;
        int position = -1;
    }

    static class PartHolder {
        TextView partNumber;
        TextView description;
        TextView availability;
        TextView priceView;
        TextView stockLabel;
        /**
         * Both subscriptions are kept so resetHolder can end them before the holder is bound to
         * another part.
         */
        Subscription imageSubscription;
        Subscription priceSubscription;
        LinearLayout bottomLayout;
        int position = -1;
        SwipeRevealLayout swipeLayout;
        LinearLayout actionsLayout;
        FrameLayout clickArea;
        ImageView icon;
    }

}
