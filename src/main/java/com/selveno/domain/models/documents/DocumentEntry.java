package com.selveno.domain.models.documents;

import android.view.View;

import app.model.enums.ProductSearchLevel;

/**
 * A row of the product documents list: a category or a document. The list keeps the row's view
 * and hides rows whose visible flag is off.
 */
public class DocumentEntry {
    public ProductSearchLevel level;
    public View view;
    public boolean visible = true;

    public DocumentEntry(ProductSearchLevel level) {
        this.level = level;
    }
}
