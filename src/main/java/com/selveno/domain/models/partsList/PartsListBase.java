/*
 * Holds a FilterResultType value in client and an enabled flag that starts true, for subclasses to
 * build on.
 */
package com.selveno.domain.models.partsList;

import app.model.enums.FilterResultType;

public class PartsListBase {
    public FilterResultType client;
    public boolean enabled = true;

    public PartsListBase(FilterResultType client) {
        this.client = client;
    }
}
