/*
 * Shows a list of StockItem rows in a RecyclerView through ListAdapter, which diffs each submitted
 * list by id and equality. Each row's CartItemType picks one of four holders: a single search
 * header whose text changes drive the external searchFilterable, a label row, an express-order row
 * with a step indicator, and a read-only stock row built from a RorCompletedItem. Order rows
 * report taps on orderClicks. The list-of-lists constructor turns each stock list into a label row
 * and submits them all at once.
 */
package com.selveno.presentation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.config2.AppConfig;
import app.model.enums.CartItemType;

import com.es.CEdev.customViews.SwipeRevealLayout;
import com.es.CEdev.framework.StepIndicatorView;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ExpressOrderViews;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.orders.ExpressOrder;
import com.selveno.domain.models.orders.ExpressOrderLifeCycleStatusItem;
import com.selveno.domain.models.stock.RorCompletedItem;
import com.selveno.domain.models.stock.StockItem;
import com.selveno.domain.models.stock.stockCardList.StockListItem;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.functions.Func1;
import rx.subjects.PublishSubject;

import java.util.ArrayList;

public class StockListAdapter extends ListAdapter<StockItem, RecyclerView.ViewHolder>
{
    private Activity activity;
    /**
     * Selects the quantity label wording on stock rows.
     */
    private boolean checkable;
    /**
     * The single search header holder, created when first needed and then reused; focusSearch
     * depends on it.
     */
    private RecyclerView.ViewHolder headerHolder;
    private Typeface typeface;
    /**
     * Must be set before the user types, since every text change calls getFilter on it.
     */
    public Filterable searchFilterable;
    /**
     * Emits an order row's order when its content is tapped.
     */
    public PublishSubject<com.selveno.domain.models.orders.ExpressOrder> orderClicks;

    /**
     * Loads the regular Roboto typeface once here; every holder applies this same instance.
     */
    public StockListAdapter(Activity activity, boolean checkable)
    {
        super(ITEM_DIFF_CALLBACK);
        this.activity = activity;
        this.checkable = checkable;
        this.typeface = RobotoFonts.loadRobotoRegular(activity);
        this.orderClicks =  PublishSubject.create();
    }

    /**
     * One label row per stock list, showing its name.
     */
    public StockListAdapter(Activity activity, java.util.List<StockListItem> stockLists)
    {
        this(activity, true);
        java.util.List<StockItem> rows = new ArrayList<>();
        for (StockListItem stockList : stockLists)
        {
            // SPECIALINSTRUCTIONS makes getItemViewType return 3, so FilterViewHolder draws each
            // row with the list name as its label. The list id becomes the row id that the diff
            // compares.
            rows.add(new StockItem(stockList.id, CartItemType.SPECIALINSTRUCTIONS, stockList.name, null, null));
        }
        submitList(rows);
    }

    /**
     * Maps each lifecycle entry, in input order, to a step with an empty first value, its title
     * and its completed flag; an empty input gives no steps.
     */
    private java.util.List<StepIndicatorView.Step> toStatusItems(java.util.List<ExpressOrderLifeCycleStatusItem> items)
    {
        java.util.List<StepIndicatorView.Step> stepIndicatorConfigs = new ArrayList<>();
        for (ExpressOrderLifeCycleStatusItem item : items)
        {
            String title = item.title;
            boolean iconId = item.completed;
            StepIndicatorView.Step config = new StepIndicatorView.Step("", title, iconId);
            stepIndicatorConfigs.add(config);
        }
        return stepIndicatorConfigs;
    }

    /**
     * Header row holding the search field. The clear button and the search icon swap visibility
     * depending on whether the query has non-blank text.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder
    {
        public EditText searchInput;
        public ImageView searchIcon;
        public ImageView clearButton;
        public SearchViewHolder(View view, Typeface typeface)
        {
            super(view);
            searchInput = view.findViewById(R.id.searchInput);
            searchInput.setHint(activity.getResources().getString(R.string.searchHint));
            searchInput.setTypeface(typeface);
            searchInput.clearFocus();
            clearButton = view.findViewById(R.id.searchClearButton);
            clearButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Clearing the text also fires the text-change subscription below, which
                    // resets the filter with an empty query.
                    searchInput.setText("");
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });
            searchIcon = view.findViewById(R.id.searchIcon);
            clearButton.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            // textChanges emits the current text on subscribe and skip(1) drops that emission;
            // distinctUntilChanged then ignores repeats, so the filter runs only on real edits.
            RxTextView.textChanges(searchInput)
                    .skip(1)
                    .map(new Func1<CharSequence, String>() {
                        @Override
                        public String call(CharSequence charSequence)
                        {
                            return charSequence.toString();
                        }
                    })
                    .distinctUntilChanged()
                    .subscribe(new rx.functions.Action1<String>() {
                        @Override
                        public void call(String query)
                        {
                            // A query of spaces only counts as blank: it resets the filter with an
                            // empty query instead of filtering on whitespace.
                            if (query.trim().length() > 0)
                            {
                                searchFilterable.getFilter().filter(query);
                                clearButton.setVisibility(View.VISIBLE);
                                searchIcon.setVisibility(View.GONE);
                            }
                            else
                            {
                                clearButton.setVisibility(View.GONE);
                                searchIcon.setVisibility(View.VISIBLE);
                                searchFilterable.getFilter().filter("");
                            }
                        }
                    });
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
                {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    // Returning false leaves the default editor-action handling in place after the
                    // keyboard is hidden.
                    return false;
                }
            });
        }
    }

    /**
     * Label row for SPECIALINSTRUCTIONS items; it shows only the item's label.
     */
    public class FilterViewHolder extends  RecyclerView.ViewHolder
    {
        private TextView labelView;

        public FilterViewHolder(View view,Typeface typeface)
        {
            super(view);
            labelView = view.findViewById(R.id.specialInstructionsText);
            applyTypeface(typeface);
        }
        private void applyTypeface(Typeface typeface)
        {
            labelView.setTypeface(typeface);
        }
        public void bind(StockItem item)
        {
            labelView.setText(item.getLabel());
        }
    }

    class OrderViewHolder extends RecyclerView.ViewHolder
    {
        private SwipeRevealLayout swipeLayout;
        private FrameLayout contentFrame;
        private TextView subtitleView;
        private LinearLayout containerLayout;
        private TextView trackingView;
        private TextView descriptionView;
        private TextView priceView;
        private TextView statusView;

        public OrderViewHolder(@NonNull View itemView)
        {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.orderSwipeLayout);
            // Swiping is locked whenever help is turned off in AppConfig.
            swipeLayout.setSetLockDrag(!AppConfig.helpEnabled);
            contentFrame = itemView.findViewById(R.id.orderContent);
            subtitleView = itemView.findViewById(R.id.orderSubtitle);
            containerLayout = itemView.findViewById(R.id.orderStepContainer);
            descriptionView = itemView.findViewById(R.id.orderDescription);
            priceView = itemView.findViewById(R.id.orderDate);
            statusView = itemView.findViewById(R.id.orderStatus);
            trackingView = itemView.findViewById(R.id.orderTracking);
            applyTypefaces();
        }

        public void bind(StockItem item)
        {
            // ORDERITEM rows are routed here, and the item must carry an order.
            final ExpressOrder order = item.getOrder();
            java.util.List<ExpressOrderLifeCycleStatusItem> lifeCycle = order.lifeCycle;
            // Without lifecycle data, the subtitle shows the unavailable text in the highlight
            // colour and no step indicator is built.
            boolean isEmpty = (lifeCycle == null || lifeCycle.isEmpty());
            if (isEmpty) {
                subtitleView.setText(activity.getResources().getString(R.string.orderStatusUnavailable));
                subtitleView.setTextColor(activity.getResources().getColor(R.color.orderStatusHighlight));
            } else
            {
                java.util.List<StepIndicatorView.Step> steps = toStatusItems(lifeCycle);
                StepIndicatorView stepIndicatorView = new StepIndicatorView(activity, steps, false);
                // Old views are removed first so that a recycled holder doesn't stack indicators
                // from earlier binds.
                containerLayout.removeAllViews();
                containerLayout.addView(stepIndicatorView.root);

                String customerOrderPickupStatus = order.customerOrderPickupStatus;
                // A non-empty pickup status is shown highlighted. Otherwise the order status is
                // set as the text, but the subtitle is hidden.
                if (customerOrderPickupStatus != null && !customerOrderPickupStatus.isEmpty()) {
                    subtitleView.setText(order.customerOrderPickupStatus);
                    subtitleView.setTextColor(activity.getResources().getColor(R.color.orderStatusHighlight));
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setText(order.customerOrderStatus);
                    subtitleView.setVisibility(View.GONE);
                }
            }
            descriptionView.setText(order.orderId);
            // Shows the order's creation date, formatted by AppUtils.formatIsoDate.
            priceView.setText(AppUtils.formatIsoDate(activity, order.createDate));

            // Checked in this order: PO and job numbers together, job number only, PO number only;
            // with none of them, statusView is hidden.
            if (order.hasPoAndJobNumber()) {
                ExpressOrderViews.showPoAndJobNumbers(
                        activity,
                        statusView,
                        trackingView,
                        order
                );
            } else if (order.hasJobNumber()) {
                ExpressOrderViews.showJobNumberOnly(activity, statusView, trackingView, order);
            } else if (order.hasPoNumber()) {
                ExpressOrderViews.showPoNumberOnly(
                        activity,
                        statusView,
                        trackingView,
                        order
                );
            } else {
                statusView.setVisibility(View.GONE);
            }
            // The listener is set again on each bind so it captures the order shown now rather
            // than one from an earlier bind.
            contentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                orderClicks.onNext(order);
                }
            });
        }

        public void applyTypefaces()
        {
            subtitleView.setTypeface(typeface);
            trackingView.setTypeface(typeface);
            descriptionView.setTypeface(typeface);
            priceView.setTypeface(typeface);
            statusView.setTypeface(typeface);
        }
    }

    /**
     * Read-only stock row: the constructor disables the quantity field and hides the checkbox, and
     * bind never changes either.
     */
    class StockItemViewHolder extends RecyclerView.ViewHolder
    {
        private TextView partNumberView;
        private TextView descriptionView;
        private TextView backorderView;
        private TextView unitLabel;
        private EditText quantityInput;
        private TextView detailView;
        private TextView shipInfoView;
        private ConstraintLayout rowLayout;
        private CheckBox checkBox;

        public StockItemViewHolder(@NonNull View view)
        {
            super(view);
            checkBox = view.findViewById(R.id.stockCheckBox);
            partNumberView = view.findViewById(R.id.stockPartNumber);
            descriptionView = view.findViewById(R.id.stockDescription);
            backorderView = view.findViewById(R.id.stockBackorder);
            unitLabel = view.findViewById(R.id.stockUnitLabel);
            quantityInput = view.findViewById(R.id.stockQuantity);
            rowLayout = view.findViewById(R.id.stockRow);
            quantityInput.setEnabled(false);
            checkBox.setVisibility(View.GONE);
            detailView = view.findViewById(R.id.stockDetail);
            shipInfoView = view.findViewById(R.id.stockShipInfo);
            applyTypefaces();
        }

        private void bind(final StockItem item)
        {
            // Every field comes from the RorCompletedItem, so the item must carry one.
            RorCompletedItem rorItem = item.getRorItem();
            partNumberView.setText(rorItem.getPartNumber());
            descriptionView.setText(rorItem.getDescription());

            bindShipping(rorItem);
            applyStockState(rorItem);

            // Checkable adapters, including those built by the list-of-lists constructor, use a
            // different quantity label.
            int unitRes = checkable ? R.string.quantityCheckableLabel : R.string.quantityLabel;
            unitLabel.setText(unitRes);
            String qty = String.valueOf(rorItem.getQuantity());
            quantityInput.setText(qty);
            // The backorder line appears only when hasBackorder is true, with its quantity
            // formatted into backorderFormat. Otherwise it is hidden, so a recycled row can't keep
            // an old value.
            if (rorItem.hasBackorder())
            {
                String backorder = String.valueOf(rorItem.getBackorderQuantity());
                backorder = activity.getString(R.string.backorderFormat,backorder);
                backorderView.setText(backorder);
                backorderView.setVisibility(View.VISIBLE);
            } else
            {
                backorderView.setVisibility(View.GONE);
            }
        }

        private void bindShipping(RorCompletedItem rorItem)
        {
            String shippingInfo = rorItem.getShippingInfo();
            // The shipping info must be non-null because it is trimmed; blank text hides the line.
            if (!shippingInfo.trim().isEmpty())
            {
                shippingInfo = activity.getString(R.string.shippingInfoFormat, shippingInfo);
                shipInfoView.setText(shippingInfo);
                shipInfoView.setVisibility(View.VISIBLE);
            } else {
                shipInfoView.setVisibility(View.GONE);
            }
        }

        private void applyStockState(RorCompletedItem rorItem)
        {
            // A zero quantity dims the row to 35% opacity and disables it. Both branches set both
            // values, so a recycled row is always reset.
            if (rorItem.getQuantity() == 0)
            {
                rowLayout.setEnabled(false);
                rowLayout.setAlpha(.35f);
            }
            else
            {
                rowLayout.setEnabled(true);
                rowLayout.setAlpha(1f);
            }
        }

        private void applyTypefaces()
        {
            partNumberView.setTypeface(typeface);
            descriptionView.setTypeface(typeface);
            unitLabel.setTypeface(typeface);
            quantityInput.setTypeface(typeface);
            detailView.setTypeface(typeface);
            shipInfoView.setTypeface(typeface);
            backorderView.setTypeface(typeface);
        }
    }

    @Override
    public int getItemCount()
    {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Maps CartItemType to view types: FILTERITEM gives 0 (search header), SPECIALINSTRUCTIONS
        // gives 3 (label), ORDERITEM gives 2 (order), and anything else gives 1 (stock row).
        // onCreateViewHolder and onBindViewHolder use the same numbers.
        if (getItem(position).getType() == CartItemType.FILTERITEM)
        {
            return 0;
        }
        else if (getItem(position).getType() == CartItemType.SPECIALINSTRUCTIONS)
        {
            return 3;
        }
        else if (getItem(position).getType() == CartItemType.ORDERITEM)
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    @Override
    protected StockItem getItem(int position)
    {
        return super.getItem(position);
    }

    public RecyclerView.ViewHolder getHeaderHolder()
    {
        return headerHolder;
    }

    /**
     * Casts headerHolder, so the header must already exist before focus is requested; passing
     * false does nothing.
     */
    public void focusSearch(boolean focus)
    {
        if (focus) {
            ((SearchViewHolder) headerHolder).searchInput.requestFocus();
            ((SearchViewHolder) headerHolder).searchInput.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    android.view.inputmethod.InputMethodManager inputMethodManager = (android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(((SearchViewHolder) headerHolder).searchInput, 0);
                }
            }, 0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item rather than the holder, so the holder class
        // has to match what getItemViewType returns for that position.
        int type = getItemViewType(position);
        if (type == 1) {
            ((StockItemViewHolder) holder).bind(getItem(position));
        } else if (type == 0) {
            focusSearch(false);
        } else if (type == 3) {
            ((FilterViewHolder) holder).bind(getItem(position));
        } else if (type == 2) {
            ((OrderViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type)
    {
        RecyclerView.ViewHolder holder = null;
        // Only one header holder exists. The first request inflates it, and later requests return
        // the same instance, so the search field keeps its text and its text-change subscription.
        if (type == 0) {
            RecyclerView.ViewHolder headerHolder = this.headerHolder;
            if (headerHolder == null) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.searchHeader, parent, false);
                holder = headerHolder = new SearchViewHolder(view, typeface);
                this.headerHolder = holder;
            } else
            {
                holder = headerHolder;
            }
        } else if (type == 3) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.specialInstructionsItem, parent, false);
            holder = new FilterViewHolder(view,typeface);
        } else if (type == 2) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.orderItem, parent, false);
            holder = new OrderViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.stockItem, parent, false);
            holder = new StockItemViewHolder(view);
        }
        return holder;
    }
    /**
     * Rows count as the same item when their ids match, and they are rebound only when equals
     * reports a difference; how StockItem implements equals decides which edits redraw a row.
     */
    public static final DiffUtil.ItemCallback<StockItem> ITEM_DIFF_CALLBACK = new DiffUtil.ItemCallback<StockItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull StockItem oldItem, @NonNull StockItem newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull StockItem oldItem, @NonNull StockItem newItem) {
            return oldItem.equals(newItem);
        }
    };
}
