/*
 * Shows a RecyclerView of one or two header rows followed by ScanListItem rows, and reports what
 * the user does through public PublishSubject fields that the hosting screen subscribes to. Every
 * position is offset by headerCount(): on a truck list type, position 0 is the title and 1 the
 * entry row; otherwise position 0 is the entry row. Item i always sits at position i +
 * headerCount(). The adapter keeps the list it was given and raises jobOrderQty on those same
 * objects, so the caller's items see the new quantities.
 */
package com.selveno.presentation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJob;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.subjects.PublishSubject;

/**
 * The items of one stock list or job, under an entry row where an item number is typed or the
 * scanner is started. Truck lists also show the list name above the entry row. A typed number of
 * a truck list adds one to that item's job quantity and is sent through pickedSignal (the item's
 * index); on other lists it opens the item through itemClickSignal, as tapping a row does.
 */
public class ScanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ENTRY = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Emits the tapped ScanListItem, or the item matched by a typed number when that number does
     * not add to a job quantity.
     */
    public PublishSubject<Object> itemClickSignal = PublishSubject.create();
    /**
     * Emits the untrimmed text that was entered when findItem matches nothing.
     */
    public PublishSubject<Object> lookupFailedSignal = PublishSubject.create();
    /**
     * Emits the scan button's view each time it is tapped.
     */
    public PublishSubject<Object> scanRequestSignal = PublishSubject.create();
    public PublishSubject<Object> visibilitySignal = PublishSubject.create();
    /**
     * Emits the item's index in items, not its adapter position, after its jobOrderQty has been
     * raised.
     */
    public PublishSubject<Object> pickedSignal = PublishSubject.create();
    public PublishSubject<Boolean> enableSignal = PublishSubject.create();
    public PublishSubject<Boolean> completeSignal = PublishSubject.create();
    public PublishSubject<Boolean> pendingFlagSignal = PublishSubject.create();
    public PublishSubject<Boolean> scanProgressSignal = PublishSubject.create();
    public Integer jobId;
    /**
     * When false, a typed number on a truck list opens the item instead of adding to its quantity.
     */
    public boolean editable = true;

    private Activity activity;
    private List<ScanListItem> items;
    private PendingJob pendingJob;
    private String listName;
    private String listType;
    private Integer listId;
    private Typeface typeface;
    /**
     * One-shot flag: set by setScanFocus and cleared by the next bind of the entry row.
     */
    private boolean scanFocus;

    public ScanListAdapter(Activity activity, List<ScanListItem> items, PendingJob pendingJob, String listName,
                           String listType, Integer listId, Integer jobId) {
        this.activity = activity;
        this.items = items;
        this.pendingJob = pendingJob;
        this.listName = listName;
        this.listType = listType;
        this.listId = listId;
        this.jobId = jobId;
        // Loaded once here and applied to the text views of every holder.
        this.typeface = RobotoFonts.loadRobotoRegular(activity);
    }

    /**
     * The items of a pending job, which always belong to a truck list.
     */
    public ScanListAdapter(Activity activity, PendingJob pendingJob, List<ScanListItem> items, String listType,
                           ArrayList<SupplierForConduit> suppliers) {
        // The job's name becomes the list title, and its list id and job id fill the rest, so
        // pendingJob must not be null.
        this(activity, items, pendingJob, pendingJob.jobName, listType, pendingJob.listId, pendingJob.jobId);
    }

    private int headerCount() {
        // A truck list of 3 items therefore has 5 rows (title, entry, 3 items), and any other list
        // of 3 items has 4.
        return StockListItem.isTruckListType(listType) ? 2 : 1;
    }

    /**
     * The next scan focuses the entry row.
     */
    public void setScanFocus(boolean focus) {
        scanFocus = focus;
        // headerCount() - 1 is the entry row's position (1 on truck lists, 0 otherwise); rebinding
        // it lets onBindViewHolder request focus.
        notifyItemChanged(headerCount() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example on a truck list: position 0 gives TYPE_TITLE, 1 gives TYPE_ENTRY, and 2 and up
        // give TYPE_ITEM; on other lists position 0 is already TYPE_ENTRY.
        if (position >= headerCount()) {
            return TYPE_ITEM;
        }
        return position == headerCount() - 1 ? TYPE_ENTRY : TYPE_TITLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.item_scan_list_title, parent, false));
        } else if (viewType == TYPE_ENTRY) {
            return new EntryHolder(inflater.inflate(R.layout.item_scan_list_entry, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.item_scan_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).titleView.setText(listName);
        } else if (holder instanceof EntryHolder) {
            if (scanFocus) {
                // Cleared before focusing, so a later rebind, such as from scrolling, does not
                // pull focus back to the entry row.
                scanFocus = false;
                ((EntryHolder) holder).numberInput.requestFocus();
            }
        } else {
            ((ItemHolder) holder).bind(items.get(position - headerCount()));
        }
    }

    /**
     * The first item whose number, customer number, item id, product id or part number equals the
     * text, ignoring case; -1 when none does.
     */
    private int findItem(String text) {
        // Scans in list order, so when several items match, the earliest one wins; null item
        // fields simply do not match.
        for (int i = 0; i < items.size(); i++) {
            ScanListItem item = items.get(i);
            if (text.equalsIgnoreCase(item.productNum) || text.equalsIgnoreCase(item.customerProductNum)
                    || text.equalsIgnoreCase(item.itemId) || text.equalsIgnoreCase(item.productId)
                    || text.equalsIgnoreCase(item.manufacturerPartNumber)) {
                return i;
            }
        }
        return -1;
    }

    private void onNumberEntered(String text) {
        // Trimmed only for matching; lookupFailedSignal still gets the text as typed.
        int index = findItem(text.trim());
        if (index < 0) {
            lookupFailedSignal.onNext(text);
            return;
        }
        ScanListItem item = items.get(index);
        if (StockListItem.isTruckListType(listType) && editable) {
            // A null quantity counts as zero, so the first pick sets 1; a quantity of 4 becomes 5.
            item.jobOrderQty = item.jobOrderQty != null ? item.jobOrderQty + 1 : 1;
            // Converts the items index to the adapter position past the header rows.
            notifyItemChanged(index + headerCount());
            // scanProgressSignal emits true before, and false after, the pending flag and the
            // picked index are emitted.
            scanProgressSignal.onNext(true);
            pendingFlagSignal.onNext(true);
            pickedSignal.onNext(index);
            scanProgressSignal.onNext(false);
        } else {
            // Taken by every non-truck list and by truck lists while editable is false, matching
            // what tapping the row does.
            itemClickSignal.onNext(item);
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TitleHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.scan_list_title);
            titleView.setTypeface(typeface);
        }
    }

    class EntryHolder extends RecyclerView.ViewHolder {
        EditText numberInput;
        ImageButton scanButton;

        EntryHolder(View view) {
            super(view);
            numberInput = view.findViewById(R.id.scan_list_number_input);
            numberInput.setTypeface(typeface);
            // Only the IME Done action is handled; returning false leaves other actions to the
            // default handling.
            numberInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = textView.getText().toString();
                    // The field is cleared and the keyboard hidden before the lookup, even when
                    // the text is blank.
                    textView.setText("");
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    // Blank input is dropped without emitting any signal.
                    if (!text.trim().isEmpty()) {
                        onNumberEntered(text);
                    }
                    return true;
                }
                return false;
            });
            scanButton = view.findViewById(R.id.scan_list_scan_button);
            scanButton.setOnClickListener(v -> scanRequestSignal.onNext(v));
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView nameView;
        TextView countView;

        ItemHolder(View view) {
            super(view);
            numberView = view.findViewById(R.id.scan_list_item_number);
            nameView = view.findViewById(R.id.scan_list_item_name);
            countView = view.findViewById(R.id.scan_list_item_count);
            numberView.setTypeface(typeface);
            nameView.setTypeface(typeface);
            countView.setTypeface(typeface);
        }

        /**
         * Truck lists show the job quantity; other lists the counted and ordered quantities.
         */
        void bind(ScanListItem item) {
            numberView.setText(item.getDisplayNum());
            nameView.setText(item.getDisplayName());
            if (StockListItem.isTruckListType(listType)) {
                countView.setText(activity.getString(R.string.scan_list_job_qty, qty(item.jobOrderQty)));
            } else {
                countView.setText(activity.getString(R.string.scan_list_count_qty, qty(item.qtyInStock), qty(item.qtyOrdered)));
            }
            // The listener is replaced on each bind, so a recycled row emits the item it now
            // shows.
            itemView.setOnClickListener(v -> itemClickSignal.onNext(item));
        }

        private String qty(Integer value) {
            // A null quantity shows as "-"; numbers are formatted with the device locale.
            return value != null ? String.format(Locale.getDefault(), "%d", value) : "-";
        }
    }
}
