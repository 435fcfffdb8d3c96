/*
 * Feeds a RecyclerView with one kind of search result, chosen by searchType: product rows, AHRI
 * product rows, parts-list rows, document rows or supersede (matchup) rows. The untyped data
 * object is cast to its list type each time a view holder of that type is created, so items,
 * supersedes, partsList and documents stay null until onCreateViewHolder first runs. itemCount, by
 * contrast, is computed up front from data in initItemCount. getItemViewType records the position
 * it was asked about, and onCreateViewHolder reads that field for supersede rows. Binding product
 * rows may push a load-more signal, and the Filter narrows product or supersede lists in place to
 * in-stock entries.
 */
package com.selveno.presentation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.ResourceIds;
import app.product.model.ProductDataHolder;

import com.es.CEdev.utils.SettingsStore;
import com.selveno.domain.models.documents.DataSearchDocs;
import com.selveno.domain.models.documents.SuccessSearchDocuments;
import com.selveno.domain.models.partsList.PartsListStore;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.supersedes.SupersedesData2;
import com.selveno.presentation.listviewholders.DocumentsViewHolder;
import com.selveno.presentation.listviewholders.PartsListViewHolder;
import com.selveno.presentation.listviewholders.ProductSearchViewHolder;
import com.selveno.presentation.listviewholders.ProductViewHolder;
import com.selveno.presentation.listviewholders.SearchResultViewHolder;

import org.koin.java.KoinJavaComponent;

import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{
    public Activity activity;
    /**
     * Receives the first product each time a product-row holder is created in onCreateViewHolder.
     */
    public PublishSubject<Object> headerSubject;
    public Object data;
    public ArrayList<ProductDataHolder> items;
    /**
     * Snapshot of items taken by the first InStore filter pass; while it is empty there is nothing
     * to restore.
     */
    public ArrayList<ProductDataHolder> originalItems = new ArrayList<>();
    public ArrayList<PartsListStore> partsList;
    private ProductSearchViewHolder lastFilterHolder;
    private PartsListViewHolder lastPartsListHolder;
    private ProductViewHolder lastAhriHolder;
    private DocumentsViewHolder lastDocumentHolder;
    public SuccessSearchDocuments documents;
    public String label;
    private String searchType;
    /**
     * Row count reported to RecyclerView; set from data by initItemCount and reset by every filter
     * pass, never read from the bound list's size.
     */
    int itemCount;
    /**
     * Last position passed to getItemViewType; onCreateViewHolder reads it to decide whether a new
     * supersede row is the first one.
     */
    public int position;
    private SearchResultViewHolder lastSupersedeHolder;
    public ArrayList<SupersedesData2> supersedes;
    public ArrayList<SupersedesData2> originalSupersedes = new ArrayList<>();
    /**
     * Set by the caller; while it is null, requestNextPageIfNeeded returns without signalling.
     */
    public PublishSubject<Object> loadMoreSignal;
    public PublishSubject<DataProductSearch> productSearchSubject;
    /**
     * Number of 15-item pages loaded so far, set through setPage; it drives the load-more
     * threshold.
     */
    private int page;
    /**
     * Highest page for which load-more was signalled; -1 means none yet, so the first qualifying
     * bind signals.
     */
    private int lastRequestedPage = -1;
    /**
     * Set only by the five-argument constructor; when true, searchProducts rows get a login
     * override read from SettingsStore.
     */
    private boolean enabled;


    /**
     * Leaves enabled false, so searchProducts rows get no login override.
     */
    public SearchResultsAdapter(Activity act, Object data, String label, String searchType)
    {
        headerSubject = PublishSubject.create();
        productSearchSubject = PublishSubject.create();
        itemCount = 0;
        this.searchType = searchType;
        this.data = data;
        this.label = label;
        activity = act;

        initItemCount();
    }

    public SearchResultsAdapter(Activity act, Object data, String label, String searchType, boolean loggedin)
    {

        headerSubject = PublishSubject.create();
        productSearchSubject = PublishSubject.create();
        itemCount = 0;
        this.searchType = searchType;
        this.data = data;
        this.label = label;
        activity = act;
        enabled = loggedin;

        initItemCount();
    }

    /**
     * The "InStore" key keeps only entries that are superseded or loaded. Any other key restores
     * the snapshot, once an InStore key has taken one; before that the list stays as it is.
     */
    private ArrayList<SupersedesData2> filterSupersedes(String key)
    {
        if (key.equals("InStore"))
        {
            if (originalSupersedes.size() == 0)
                originalSupersedes.addAll(supersedes);
            // Removing at i and stepping i back keeps the index on the entry that slid into the
            // freed slot; with [a, b, c] and a removed, b is checked next at index 0.
            for (int i = 0; i < supersedes.size(); i++)
                if ( ! supersedes.get(i).superseded && ! supersedes.get(i).loaded)
                    supersedes.remove(i--);
        }
        else if (originalSupersedes.size() > 0)
        {
            supersedes.clear();
            supersedes.addAll(originalSupersedes);
        }
        // getItemCount returns this field rather than the list size, so it must be updated after
        // every change to the list.
        itemCount = supersedes.size();
        return supersedes;
    }

    /**
     * Uses the same in-place scheme as filterSupersedes, but for products: InStore drops entries
     * whose stock quantity is 0 and keeps entries that have no inventory or stock data. Returns
     * null while items is unset, that is before any product holder has been created.
     */
    private ArrayList<ProductDataHolder> filterItems(String key)
    {
        if (items == null)
            return null;
        if (key.equals("InStore"))
        {
            if(originalItems.size() == 0)
                originalItems.addAll(items);
            for (int i = 0; i < items.size(); i++)
            {
                if (items.get(i).getInventory() != null && items.get(i).getInventory().stock != null && items.get(i).getInventory().stock.quantity == 0)
                {
                    items.remove(i);
                    i--;
                }
            }
        }
        else if (originalItems.size() > 0)
        {
            items.clear();
            items.addAll(originalItems);
        }
        itemCount = items.size();
        return items;
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                FilterResults filterResults = new FilterResults();
                // Filter runs this on a worker thread, so the lists are changed in publishResults,
                // on the UI thread, rather than here.
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                String charString = charSequence.toString();
                // The lists are changed here rather than copied. Other search types leave values
                // null.
                if (searchType.equals("searchProducts") || searchType.equals("ahri") || searchType.equals("searchOutdoorModel"))
                    filterResults.values = filterItems(charString);
                else if(searchType.equals("ahriMatchups"))
                    filterResults.values = filterSupersedes(charString);
                List<ProductDataHolder> filteredList = (List<ProductDataHolder>) filterResults.values;
                if (charString.equals("InStore"))
                    items = (ArrayList<ProductDataHolder>) filteredList;
                // A full refresh is needed because rows were removed or restored without per-item
                // notifications.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Signals load-more once per page when a bound row comes within 10 of the end of the loaded
     * pages. With page 2 the threshold is 30. With 30 items, binding position 20 gives 10 + 20 =
     * 30, which is not below 30, so the signal fires and lastRequestedPage becomes 2. Binding
     * position 19 gives 29, so the method returns. Later binds return early until setPage raises
     * page.
     */
    private void requestNextPageIfNeeded(int position)
    {
        // If we haven't passed the loaded data we can assume that the "load more" has not been
        // requested yet.
        int threshold = this.page * 15;
        if (items.size() < threshold)
        {
            return;
        }
        // Only notify to "load more" for requests on a data boundary, and only request it
        // once.
        if (lastRequestedPage >= this.page || 10 + position < threshold)
        {
            return;
        }
        // Make sure the signal was initialized.
        if (loadMoreSignal == null)
            return;
        // Recorded before emitting, so later binds on the same page stop at the lastRequestedPage
        // check.
        lastRequestedPage = this.page;
        loadMoreSignal.onNext(false);
    }

    @Override
    public int getItemCount()
    {
        return this.itemCount;
    }

    @Override
    public long getItemId(int i)
    {
        // The position itself serves as the id, so a row's id changes when filtering shifts it.
        return i;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Stored for onCreateViewHolder, which RecyclerView calls after asking this method for the
        // type.
        this.position = position;
        // The type depends only on searchType, so every row shares one type: 0 for products and
        // outdoor models, 3 for AHRI, 1 for parts lists, 4 for matchups, and 2 (documents) for any
        // other value.
        if (searchType.equals("searchProducts") || searchType.equals("searchOutdoorModel"))
            return 0;
        else if (searchType.equals("ahri"))
            return 3;
        else if (searchType.equals("searchBom"))
            return 1;
        else if (searchType.equals("ahriMatchups"))
            return 4;
        else
            return 2;
    }

    public int getViewHolderType(RecyclerView.ViewHolder holder)
    {
        return holder.getItemViewType();
    }

    public void setPage(int pg)
    {
        this.page = pg;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        holder.itemView.setSelected(true);
        switch (getViewHolderType(holder))
        {
            case 0:
                ProductSearchViewHolder filterViewHolder = (ProductSearchViewHolder) holder;
                lastFilterHolder = filterViewHolder;
                filterViewHolder.bind(items.get(filterViewHolder.getAdapterPosition()));
                requestNextPageIfNeeded(position);
                break;
            case 4:
                SearchResultViewHolder supViewHolder = (SearchResultViewHolder) holder;
                lastSupersedeHolder = supViewHolder;
                int pos = supViewHolder.getAdapterPosition();
                // Only the row at position 0 is flagged superseded and every other bound row is
                // cleared, so the flag follows the current order after filtering.
                supersedes.get(pos).superseded = (pos == 0);
                supViewHolder.bind(supersedes.get(pos));
                break;
            case 3:
                ProductViewHolder ahriProductViewHolder = (ProductViewHolder) holder;
                lastAhriHolder = ahriProductViewHolder;
                ahriProductViewHolder.bind(items.get(ahriProductViewHolder.getAdapterPosition()));
                requestNextPageIfNeeded(position);
                break;
            case 1:
                PartsListViewHolder partsListViewHolder = (PartsListViewHolder) holder;
                lastPartsListHolder = partsListViewHolder;
                partsListViewHolder.bind(partsList.get(partsListViewHolder.getAdapterPosition()));
                break;
            case 2:
                DocumentsViewHolder documentsViewHolder = (DocumentsViewHolder) holder;
                lastDocumentHolder = documentsViewHolder;
                documentsViewHolder.bind(documents.getDocuments().get(lastDocumentHolder.getAdapterPosition()));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecyclerView.ViewHolder row=null;
        View view;
        switch (viewType)
            {
            case 0:
                // items is pointed at the data list on each creation. Filtering edits that same
                // list in place, so the filtered state survives.
                this.items = ((ArrayList<ProductDataHolder>) data);
                // Requires data to hold at least one product; the first one is pushed to header
                // subscribers.
                headerSubject.onNext(items.get(0));
                view = li.inflate(ResourceIds.productSearchItem, viewGroup, false);
                row = new ProductSearchViewHolder(view,label,activity);
                // Outdoor-model rows are forced enabled, don't open detail on click, and report
                // clicks through productSearchSubject.
                if (searchType.equals("searchOutdoorModel"))
                {
                    ((ProductSearchViewHolder)row).setForceEnabled(true);
                    ((ProductSearchViewHolder)row).setClickOpensDetail(false);
                    ((ProductSearchViewHolder) row).setClickSubject(productSearchSubject);
                }
                else if (searchType.equals("searchProducts"))
                {
                    if(enabled)
                    {
                        ((ProductSearchViewHolder)row).setLoginOverride(KoinJavaComponent.get(SettingsStore.class).getShowProdImageForDeeplink(activity));
                    }
                }
                break;
            case 4:
                this.supersedes = ((ArrayList<SupersedesData2>) data);
                // Uses the position recorded by getItemViewType, so the holder built for the first
                // row is the superseded one.
                supersedes.get(position).superseded = (position == 0);
                view = li.inflate(ResourceIds.supersedeItem, viewGroup, false);
                row = new SearchResultViewHolder(view, activity, (position == 0));
                break;
            case 3:
                this.items = ((ArrayList<ProductDataHolder>) data);
                view = li.inflate(ResourceIds.searchResultItem, viewGroup, false);
                row = new ProductViewHolder(view,label,activity);
                break;
            case 1:
                this.partsList = ((ArrayList<PartsListStore>) data);
                view = li.inflate(ResourceIds.searchResultItem, viewGroup, false);
                // The parts-list holder receives the entry at the recorded position when it is
                // constructed; bind later supplies the entry for each bound position.
                row = new PartsListViewHolder(view, partsList.get(position),searchType,activity);
                break;
            case 2:
                this.documents = ((SuccessSearchDocuments) data);
                view = li.inflate(ResourceIds.searchResultItem, viewGroup, false);
                row = new DocumentsViewHolder(view,searchType,activity);
                break;
        }
        return row;
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);
        switch (getViewHolderType(holder))
        {
            case 1:
                PartsListViewHolder partsListHolder = lastPartsListHolder;
                break;
            case 3:
                ProductViewHolder ahriHolder = lastAhriHolder;
                break;
            case 0:
                ProductSearchViewHolder filterHolder = lastFilterHolder;
                break;
            case 2:
                DocumentsViewHolder documentHolder = lastDocumentHolder;
                break;
            case 4:
                SearchResultViewHolder supersedeHolder = lastSupersedeHolder;
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        switch (getViewHolderType(holder))
        {
            case 1:
                PartsListViewHolder partsListHolder = lastPartsListHolder;
                break;
            case 3:
                ProductViewHolder ahriHolder = lastAhriHolder;
                break;
            case 0:
                ProductSearchViewHolder filterHolder = lastFilterHolder;
                break;
            case 2:
                DocumentsViewHolder documentHolder = lastDocumentHolder;
                break;
            case 4:
                SearchResultViewHolder supersedeHolder = lastSupersedeHolder;
                break;
        }
    }

    /**
     * Counts rows from the uncast data according to searchType. Null data, and search types not
     * listed here, leave itemCount at 0. Documents are counted through getDocuments().
     */
    private void initItemCount()
    {
        if (searchType.equals("searchProducts") || searchType.equals("searchOutdoorModel"))
            itemCount = (data != null)?( (ArrayList)data).size():0;
        else if (searchType.equals("ahri"))
            itemCount = (data != null)?( (ArrayList)data).size():0;
        else if (searchType.equals("searchBom"))
            itemCount = (data != null)?((ArrayList)data).size():0;
        else if (searchType.equals("searchDocs"))
            itemCount = (data != null)?((SuccessSearchDocuments)data).getDocuments().size():0;
        else if (searchType.equals("ahriMatchups"))
            itemCount = (data != null)?((ArrayList)data).size():0;
    }

}
