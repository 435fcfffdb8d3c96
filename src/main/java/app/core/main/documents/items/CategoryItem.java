package app.core.main.documents.items;

import com.es.CEdev.R;
import com.selveno.domain.models.documents.DocumentEntry;

import app.model.enums.ProductSearchLevel;

import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * A category row of the documents list with the number of its documents. A tap (a position on
 * selectionSubject) opens or closes the category, and expansionChanges tells its documents.
 */
public class CategoryItem extends DocumentEntry {
    public String title;
    public int count;
    public boolean expanded;
    public int iconRes;
    public PublishSubject<Object> selectionSubject = PublishSubject.create();
    public BehaviorSubject<Object> expansionChanges;

    public CategoryItem(ProductSearchLevel level, int count, String title, boolean expanded) {
        super(level);
        this.count = count;
        this.title = title;
        this.expanded = expanded;
        this.iconRes = expanded ? R.drawable.expanded_icon : R.drawable.collapsed_icon;
        this.expansionChanges = BehaviorSubject.create((Object) expanded);
        selectionSubject.subscribe(position -> {
            this.expanded = !this.expanded;
            expansionChanges.onNext(this.expanded);
        });
    }
}
