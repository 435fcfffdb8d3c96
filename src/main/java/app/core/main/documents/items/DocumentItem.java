package app.core.main.documents.items;

import com.es.CEdev.R;
import com.selveno.domain.models.documents.DataDocuments;
import com.selveno.domain.models.documents.DocumentEntry;

import app.model.enums.ProductSearchLevel;

import rx.functions.Action1;

/**
 * A document row of the documents list. Under a category it follows the category's expansion
 * through expansionObserver.
 */
public class DocumentItem extends DocumentEntry {
    public DataDocuments info;
    public int documentIcon = R.drawable.documents_icon;

    public Action1<Object> expansionObserver = expanded -> visible = (Boolean) expanded;

    public DocumentItem(ProductSearchLevel level, DataDocuments info) {
        super(level);
        this.info = info;
    }
}
