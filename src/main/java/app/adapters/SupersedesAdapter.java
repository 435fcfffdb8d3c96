/*
 * Backs a list view with one row per SupersedesData2 entry. getView inflates the row, picks its
 * label and texts by the runtime type of the entry's owner, and subscribes the availability and
 * price views to the entry's inventory and pricing subjects so they fill in whenever those emit.
 * Row and cart-button taps are pushed onto the two public subjects for callers to subscribe to.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.es.CEdev.R;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.supersedes.PrecededBy;
import com.selveno.domain.models.supersedes.SupersededBy;
import com.selveno.domain.models.supersedes.SupersedesData2;
import com.selveno.domain.models.supersedes.SupersedesProduct;

import rx.subjects.PublishSubject;

import java.util.ArrayList;

/**
 * The rows of a supersedes chain: the parts that replace the asked part, the part itself and the
 * parts it replaced, each with its stock and price as they arrive. A tap on a row goes out on
 * selectSubject, a tap on its cart button on itemClicks; both carry the row.
 */
public class SupersedesAdapter extends BaseAdapter {

    /**
     * Emits the tapped row's SupersedesData2 entry; itemClicks does the same for the cart button.
     */
    public PublishSubject<Object> selectSubject = PublishSubject.create();
    public PublishSubject<Object> itemClicks = PublishSubject.create();

    private final Activity activity;
    private final ArrayList<SupersedesData2> items;

    public SupersedesAdapter(Activity activity, ArrayList<SupersedesData2> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SupersedesData2 item = items.get(position);
        // A fresh row is inflated on every call, so any view left unset below keeps the layout's
        // defaults.
        View row = LayoutInflater.from(activity).inflate(R.layout.supersedes_row, parent, false);
        TextView label = row.findViewById(R.id.supersedes_row_label);
        TextView number = row.findViewById(R.id.supersedes_row_number);
        TextView description = row.findViewById(R.id.supersedes_row_description);
        TextView availability = row.findViewById(R.id.supersedes_row_availability);
        TextView price = row.findViewById(R.id.supersedes_row_price);
        Button addToCart = row.findViewById(R.id.supersedes_row_add_to_cart);

        // An owner of none of the three types leaves the label, number and description as
        // inflated.
        if (item.owner instanceof SupersededBy) {
            label.setText(R.string.supersedes_row_superseded_by);
            number.setText(((SupersededBy) item.owner).itemNumber);
            description.setText(((SupersededBy) item.owner).description);
        } else if (item.owner instanceof PrecededBy) {
            label.setText(R.string.supersedes_row_preceded_by);
            number.setText(((PrecededBy) item.owner).itemNumber);
            description.setText(((PrecededBy) item.owner).description);
        } else if (item.owner instanceof SupersedesProduct) {
            label.setText(R.string.supersedes_row_searched);
            number.setText(((SupersedesProduct) item.owner).itemNumber);
            description.setText(((SupersedesProduct) item.owner).description);
        }

        // The cast assumes the subject emits DataInventory; the helper writes the availability
        // text each time a value arrives.
        item.inventorySubject.subscribe(inventory ->
                AvailabilityViewHelper.setInventoryText(activity, (DataInventory) inventory, availability));
        item.pricingSubject.subscribe(pricing -> {
            DataPricing dataPricing = (DataPricing) pricing;
            // A price is shown only when present, above zero and not hidden: 12.5 with
            // isPriceHidden false is formatted and made visible, while null, 0 or a hidden price
            // leave the view untouched.
            if (dataPricing.price != null && dataPricing.price > 0 && !dataPricing.isPriceHidden) {
                price.setText(AppUtils.formatCurrency(dataPricing.price));
                price.setVisibility(View.VISIBLE);
            }
        });

        // Both taps send the row's entry itself, not its position.
        row.setOnClickListener(view -> selectSubject.onNext(item));
        addToCart.setOnClickListener(view -> itemClicks.onNext(item));
        return row;
    }
}
