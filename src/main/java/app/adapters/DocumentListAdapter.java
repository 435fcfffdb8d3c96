/*
 * Backs a document list made of category header rows and document rows, and hides document entries
 * whose visible flag is false. getCount rebuilds the ascending list of hidden indexes, and getItem
 * and getView use it to turn a displayed position into an index in visibleItems, so getCount must
 * run before either. visibleItems starts as the same list object as allItems. The filter swaps it
 * for a list holding only matching documents, and resetFilter points it back. Tapping a category
 * flips its expand icon and emits its index on the category's subject; tapping a document opens it
 * in a document page.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.core.main.documents.items.CategoryItem;
import app.core.main.documents.items.DocumentItem;
import app.api.ApiConfig;
import app.model.enums.ProductSearchLevel;
import app.model.enums.SupplierCode;
import app.ui.nav.NavigationActions;

import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.documents.DocumentEntry;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The data adapter for the document list view.
 */
public class DocumentListAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * The full list of categories and documents; it is assigned only in the constructor, and
     * filtering always reads from it.
     */
    private ArrayList<DocumentEntry> allItems;
    /**
     * What rows index into; it is the same list object as allItems until a filter result replaces
     * it.
     */
    private ArrayList<DocumentEntry> visibleItems;
    private final int viewTypeCategory = 0;
    private final int viewTypeDocument = 1;
    /**
     * Ascending indexes into visibleItems of documents whose visible flag is false, rebuilt on
     * every getCount call.
     */
    private ArrayList<Integer> hiddenPositions = new ArrayList<Integer>();
    /**
     * Snapshot taken by saveHidden and consumed by restoreHidden.
     */
    private ArrayList<Integer> savedHiddenPositions = new ArrayList<>();
    private DocumentFilter filter = new DocumentFilter();

    public DocumentListAdapter(Context context, ArrayList<DocumentEntry> ret) {
        super();
        this.context = context;
        allItems = ret;
        visibleItems = ret;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Hidden documents are subtracted from the size, e.g. five entries with two hidden give a
     * count of 3.
     */
    @Override
    public int getCount() {
        // Rebuilt from the flags on each call so that the position mapping reflects any flag
        // changes since the last layout.
        hiddenPositions.clear();

        for (int i = 0; i < visibleItems.size(); ++i) {
            if (
                    (visibleItems.get(i) instanceof DocumentItem) &&
                            ((DocumentItem)visibleItems.get(i)).visible == false) {
                hiddenPositions.add(i);
            }
        }

        return visibleItems.size() - hiddenPositions.size();
    }

    @Override
    public Object getItem(int position) {
        // Each hidden index at or below the running position moves it on by one. With hidden
        // indexes [1, 3], position 2 becomes 3 and then 4, which is the third shown entry. This
        // relies on hiddenPositions being in ascending order.
        for (Integer hidePos : hiddenPositions) {
            if (hidePos <= position) {
                ++position;
            }
        }
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // No stable ids are offered; every row reports the same id.
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Takes an index into visibleItems, not a displayed position; getView passes it the
        // already mapped index.
        return (visibleItems.get(position).level.equals(ProductSearchLevel.CATEGORY)) ? viewTypeCategory : viewTypeDocument;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Finds the actual position.
        for (Integer hidePos : hiddenPositions) {
            if (hidePos <= position) {
                ++position;
            }
        }

        // Category-level entries get the category layout; every other entry is cast to
        // DocumentItem.
        if (getItemViewType(position) == viewTypeCategory) {
            convertView = createCategoryView(position);
        } else {
            convertView = createDocumentView(position);
        }

        return convertView;
    }

    private View createCategoryView(final int position) {
        final CategoryViewHolder holder = new CategoryViewHolder();
        final View v = LayoutInflater.from(context).inflate(ResourceIds.documentCategoryRow, null);

        holder.titleView = (TextView) v.findViewById(R.id.categoryTitle);
        holder.titleView.setTypeface(RobotoFonts.loadRobotoRegular(context));

        final CategoryItem categoryEntry = (CategoryItem) visibleItems.get(position);
        holder.titleView.setText(categoryEntry.title);
        holder.titleView.setContentDescription(categoryEntry.title);

        holder.countView = (TextView) v.findViewById(R.id.categoryCount);
        holder.countView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.countView.setText(String.valueOf(categoryEntry.count));

        holder.iconView = (ImageView) v.findViewById(R.id.categoryExpandIcon);

        holder.iconView.setImageResource(categoryEntry.iconRes);

        // Each entry keeps a reference to the last view built for it.
        visibleItems.get(position).view = v;

        // The holder stores the index into visibleItems, and the click handler emits that index.
        holder.position = position;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read from the tag set at the end of this method.
                int pos = ((CategoryViewHolder) v.getTag()).position;
                categoryEntry.selectionSubject.onNext(pos);

                ImageView ivCategoryExpand = v.findViewById(R.id.categoryExpandIcon);
                // Flips the icon stored on the entry, not only the image, so the row rebuilt after
                // notifyDataSetChanged shows the same state.
                if (((CategoryItem) visibleItems.get(position)).iconRes == R.drawable.collapsed_icon) {
                    ((CategoryItem) visibleItems.get(position)).iconRes = R.drawable.expanded_icon;
                    ivCategoryExpand.setImageResource(R.drawable.expanded_icon);
                } else {
                    ((CategoryItem) visibleItems.get(position)).iconRes = R.drawable.collapsed_icon;
                    ivCategoryExpand.setImageResource(R.drawable.collapsed_icon);
                }

                ivCategoryExpand.setImageResource(((CategoryItem) visibleItems.get(position)).iconRes);

                notifyDataSetChanged();
            }
        });

        v.setTag(holder);
        return v;
    }

    private View createDocumentView(int position) {
        final ItemViewHolder holder = new ItemViewHolder();
        final View v = LayoutInflater.from(context).inflate(ResourceIds.documentRow, null);

        holder.rowLayout = (LinearLayout) v.findViewById(R.id.documentRow);
        holder.iconView = (ImageView) v.findViewById(R.id.documentIcon);
        holder.titleView = (TextView) v.findViewById(R.id.documentSubtitle);
        holder.detailView = (TextView) v.findViewById(R.id.documentName);
        holder.titleView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.detailView.setTypeface(RobotoFonts.loadRobotoRegular(context));

        visibleItems.get(position).view = v;

        final DocumentItem documentItem = (DocumentItem) visibleItems.get(position);
        holder.iconView.setImageResource(documentItem.documentIcon);

        // The subtitle is shown only when ApiConfig.supplierKey matches CE or PP; for other
        // suppliers the row shows the name alone.
        if (ApiConfig.supplierKey.equals(SupplierCode.CE.toString()) ||
                ApiConfig.supplierKey.equals(SupplierCode.PP.toString())) {
            holder.titleView.setText(documentItem.info.getSubtitle());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        holder.detailView.setText(documentItem.info.getName());

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocument(documentItem.info.getName(), documentItem.info.getUri());
            }
        });

        v.setTag(holder);
        return v;
    }

    /**
     * Open the document in a new page view.
     * @param title The document title.
     * @param uri The uri link to the document.
     */
    public void openDocument(String title, String uri) {
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToBarcode(context);
        intent.putExtra("documentViewPageTitle", title);
        intent.putExtra("documentUri", uri);
        context.startActivity(intent);
    }

    /**
     * Resets the filtering so that all items are shown again.
     */
    public void resetFilter() {
        // Does not call notifyDataSetChanged, so callers must refresh the list themselves; the
        // visible flags on documents are left as they are.
        this.visibleItems = allItems;
    }

    /**
     * Marks every document in allItems visible as a side effect; publishResults relies on that
     * side effect and ignores the returned list.
     */
    private List<DocumentItem> getDocumentItems() {
        List<DocumentItem> documents = new ArrayList<DocumentItem>();

        for (DocumentEntry item : allItems) {
            if (item instanceof DocumentItem) {
                DocumentItem documentItem = (DocumentItem) item;
                documentItem.visible = true;
                documents.add(documentItem);
            }
        }

        return documents;
    }

    /**
     * Saves the currently hidden documents so they can be restored later.
     */
    public void saveHidden() {
        // Only the first snapshot is kept; further calls before restoreHidden leave it unchanged.
        if (savedHiddenPositions.size() == 0) {
            savedHiddenPositions.addAll(hiddenPositions);
        }
    }

    /**
     * Restores the documents previously hidden.
     */
    public void restoreHidden() {
        // Saved indexes are applied to the current visibleItems, so they hit the same rows only if
        // visibleItems is the list that was shown when saveHidden ran. The next getCount rebuilds
        // hiddenPositions from these flags, discarding any duplicates the append created.
        hiddenPositions.addAll(savedHiddenPositions);
        for (int i = 0; i < hiddenPositions.size(); i++) {
            visibleItems.get(hiddenPositions.get(i)).visible = false;
        }
        savedHiddenPositions.clear();
    }

    static class CategoryViewHolder {
        TextView titleView, countView;
        ImageView iconView;
        /**
         * Stays -1 until createCategoryView sets it.
         */
        int position = -1;
    }

    static class ItemViewHolder {
        LinearLayout rowLayout;
        ImageView iconView;
        TextView titleView, detailView;
    }

    private class DocumentFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint throws NullPointerException here. Case is folded with the default
            // locale on both sides, and an empty constraint is contained in every name, so it
            // matches all documents.
            String filterString = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();

            // Categories are dropped, so a filtered list holds documents only.
            List<DocumentItem> list = new ArrayList<DocumentItem>();
            for (DocumentEntry item : allItems) {
                if (item instanceof DocumentItem) {
                    list.add((DocumentItem) item);
                }
            }
            final int count = list.size();

            final ArrayList<DocumentItem> newList = new ArrayList<DocumentItem>(count);

            for (int i = 0; i < count; i++) {
                final DocumentItem document = list.get(i);
                final String value = document.info.getName().toLowerCase(Locale.getDefault());

                if (value.contains(filterString)) {
                    newList.add(document);
                }
            }

            results.values = newList;
            results.count = newList.size();

            return results;
        }

        /**
         * Runs on the UI thread after performFiltering. Every document is reset to visible first
         * so that getCount hides none of the new list, and then the filtered list replaces
         * visibleItems.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            getDocumentItems();
            visibleItems = (ArrayList<DocumentEntry>) results.values;
            notifyDataSetChanged();
        }
    }
}
