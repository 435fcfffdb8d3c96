/*
 * Loads one request's lines through InventoryStockManager and shows those with something left to
 * pick, each with an editable quantity. lines and pickedQuantities are parallel lists. Entry i of
 * pickedQuantities holds the quantity entered for line i; it starts at that line's remainder and
 * is updated by the row's TextWatcher. Submitting sends every line with a positive quantity and
 * flags the request complete only when no line was entered below its remainder. Load and submit
 * work the same way: subscribe to a result subject and an error subject, show the loading
 * indicator, call the manager, and end both subscriptions on the first outcome.
 */
package com.selveno.presentation.coreFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseFragment;
import com.selveno.domain.models.stock.RorListItem;
import com.selveno.domain.models.stock.RorRequestItem;
import com.selveno.domain.models.stock.stockCardList.ShoppingListDetailsResult;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

import app.api.StockCodeFormatter;
import app.callback.MessageCallback;
import app.controller.InventoryStockManager;
import app.controller.LoadingIndicator;
import rx.Subscription;

/**
 * The lines of one replenishment request still to be picked. Each line takes the quantity picked,
 * starting at what is left of it; the picked lines are sent together, and the request is complete
 * once every line is picked in full.
 */
public class TruckShoppingListToBePickedFragment extends BaseFragment {
    public static final String TAG = TruckShoppingListToBePickedFragment.class.getSimpleName();

    private InventoryStockManager stockManager;
    private MessageCallback listener;
    private Integer listId;
    private String shoppingListId;
    private String supplier;
    private RecyclerView recyclerView;
    private TextView messageText;
    private Button submitButton;
    /**
     * Kept the same length as pickedQuantities; showLines replaces the two lists together.
     */
    private List<RorListItem> lines = new ArrayList<>();
    private List<Integer> pickedQuantities = new ArrayList<>();
    private Subscription loadSubscription;
    private Subscription loadErrorSubscription;
    private Subscription submitSubscription;
    private Subscription submitErrorSubscription;

    public static TruckShoppingListToBePickedFragment newInstance(Integer listId, String shoppingListId, String supplier, String status) {
        TruckShoppingListToBePickedFragment fragment = new TruckShoppingListToBePickedFragment();
        Bundle bundle = new Bundle();
        // A null list id is stored as 0, so onCreate reads 0 back rather than null.
        bundle.putInt("stockListIdKey", listId != null ? listId : 0);
        bundle.putString("stockListShoppingListIdKey", shoppingListId);
        bundle.putString("stockListShoppingSupplier", supplier);
        bundle.putString("stockListShoppingStatus", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_truck_shopping_list_to_be_picked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockManager = KoinJavaComponent.get(InventoryStockManager.class);
        listener = (MessageCallback) getActivity();
        listId = getArguments().getInt("stockListIdKey");
        shoppingListId = getArguments().getString("stockListShoppingListIdKey");
        supplier = getArguments().getString("stockListShoppingSupplier");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        recyclerView = rootView.findViewById(R.id.pickRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // PickAdapter reads lines and pickedQuantities straight from this fragment, so it is set
        // once and refreshed with notifyDataSetChanged.
        recyclerView.setAdapter(new PickAdapter());
        messageText = rootView.findViewById(R.id.pickMessage);
        submitButton = rootView.findViewById(R.id.pickSubmitButton);
        submitButton.setOnClickListener(v -> submitPicked());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.onSuccess(TAG);
        // Lines reload on every resume, which resets any quantities typed before the screen was
        // paused.
        loadLines();
    }

    @Override
    public void onPause() {
        super.onPause();
        listener.onError2(TAG);
        // Ends a load that is still pending when the screen is left.
        if (loadSubscription != null) {
            unsubscribeLoad();
        }
    }

    /**
     * The item starts hidden; a click scrolls back to the first line.
     */
    public void setupMenuItem(MenuItem item) {
        item.setVisible(false);
        item.setOnMenuItemClickListener(menuItem -> {
            // Only scrolls; it does not change any quantity.
            recyclerView.scrollToPosition(0);
            return true;
        });
    }

    private void loadLines() {
        loadSubscription = stockManager.rorShoppingListSubject.subscribe(result -> {
            unsubscribeLoad();
            showLines(((ShoppingListDetailsResult) result).data);
        });
        loadErrorSubscription = stockManager.rorShoppingListErrorSubject.subscribe(error -> {
            unsubscribeLoad();
            showMessage(getString(R.string.errorMessage));
        });
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
        stockManager.getRorInventoryShoppingListDetails(shoppingListId, listId, supplier);
    }

    private void unsubscribeLoad() {
        loadSubscription.unsubscribe();
        loadErrorSubscription.unsubscribe();
        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    private void showLines(List<RorListItem> items) {
        lines = new ArrayList<>();
        pickedQuantities = new ArrayList<>();
        // Lines are shown in the order StockCodeFormatter.sortRorItems returns. A line with qty 5
        // and pickedQty 5 is left out, and each kept line starts at its remainder, so submitting
        // without edits sends every line in full.
        for (RorListItem item : StockCodeFormatter.sortRorItems(items)) {
            if (remaining(item) > 0) {
                lines.add(item);
                pickedQuantities.add(remaining(item));
            }
        }
        if (lines.isEmpty()) {
            showMessage(getString(R.string.pick_nothing_left));
        } else {
            messageText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }
        // Called in both branches, so an empty result also clears rows left from an earlier load.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private static int remaining(RorListItem item) {
        // Null quantities count as 0; qty 10 with pickedQty 3 leaves 7. A line picked beyond its
        // qty gives a negative remainder and is skipped by showLines.
        int qty = item.qty != null ? item.qty : 0;
        int picked = item.pickedQty != null ? item.pickedQty : 0;
        return qty - picked;
    }

    private void submitPicked() {
        List<RorRequestItem> picked = new ArrayList<>();
        boolean complete = true;
        for (int i = 0; i < lines.size(); i++) {
            int qty = pickedQuantities.get(i);
            // Lines left at zero are not sent, but they still keep the request from being
            // complete.
            if (qty > 0) {
                RorRequestItem requestItem = new RorRequestItem();
                requestItem.listItemId = lines.get(i).listItemId;
                requestItem.qty = qty;
                picked.add(requestItem);
            }
            // Example: remaining 7 and entered 5 sends 5 and makes complete false; entering the
            // full remainder on every line keeps complete true.
            if (qty < remaining(lines.get(i))) {
                complete = false;
            }
        }
        // With nothing positive entered, a toast is shown and no request is made.
        if (picked.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.pick_nothing_picked), Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so a second tap cannot send again while this submit is pending; only the error
        // path enables it again.
        submitButton.setEnabled(false);
        submitSubscription = stockManager.rorInventorySubmitSubject.subscribe(result -> {
            unsubscribeSubmit();
            Toast.makeText(getActivity(), getString(R.string.pick_submitted), Toast.LENGTH_SHORT).show();
            // After a successful submit, the screen closes through onBackPressed.
            getActivity().onBackPressed();
        });
        submitErrorSubscription = stockManager.rorInventorySubmitErrorSubject.subscribe(error -> {
            unsubscribeSubmit();
            submitButton.setEnabled(true);
            Toast.makeText(getActivity(), getString(R.string.errorMessage), Toast.LENGTH_SHORT).show();
        });
        // Both submit subscriptions are in place before the manager is called, and
        // unsubscribeSubmit hides the indicator on either outcome.
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
        stockManager.submitRorInventoryItems(shoppingListId, null, picked, complete);
    }

    private void unsubscribeSubmit() {
        submitSubscription.unsubscribe();
        submitErrorSubscription.unsubscribe();
        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    private void showMessage(String message) {
        recyclerView.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    class PickAdapter extends RecyclerView.Adapter<PickHolder> {
        @NonNull
        @Override
        public PickHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PickHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_line, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PickHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }

    class PickHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView nameView;
        TextView remainingView;
        EditText pickedInput;
        android.text.TextWatcher pickedWatcher;

        PickHolder(View view) {
            super(view);
            numberView = view.findViewById(R.id.pickLineNumber);
            nameView = view.findViewById(R.id.pickLineName);
            remainingView = view.findViewById(R.id.pickLineRemaining);
            pickedInput = view.findViewById(R.id.pickLineQuantity);
        }

        void bind(int position) {
            RorListItem item = lines.get(position);
            numberView.setText(item.productNum);
            nameView.setText(item.productName);
            // Shows the line's remainder, which is also the upper bound the watcher stores.
            remainingView.setText(getString(R.string.pick_remaining, remaining(item)));
            // A recycled holder still has the watcher from its previous position; removing it
            // first keeps the setText below from overwriting that position's quantity.
            if (pickedWatcher != null) {
                pickedInput.removeTextChangedListener(pickedWatcher);
            }
            // Set before the new watcher is added, so showing the stored value does not write it
            // back.
            pickedInput.setText(String.valueOf(pickedQuantities.get(position)));
            pickedWatcher = new android.text.TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(android.text.Editable s) {
                    String text = s.toString();
                    int value;
                    try {
                        // An empty field counts as 0, and values above the remainder are capped:
                        // typing 12 with 7 left stores 7, while the field still shows 12.
                        value = text.isEmpty() ? 0 : Math.min(Integer.parseInt(text), remaining(item));
                    } catch (NumberFormatException e) {
                        // Text that does not parse, such as a number too large for int, stores the
                        // full remainder.
                        value = remaining(item);
                    }
                    // position is the one captured at bind time, and the watcher is replaced on
                    // each rebind, so it always writes to the row's current line.
                    pickedQuantities.set(position, value);
                }
            };
            pickedInput.addTextChangedListener(pickedWatcher);
        }
    }
}
