// Stand-in for the Google Places compatibility library's AutocompleteFilter (not served): the place type and country an autocomplete query is limited to.
package com.google.android.libraries.places.compat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AutocompleteFilter {

    private final int typeFilter;
    private final String country;

    private AutocompleteFilter(int typeFilter, String country) {
        this.typeFilter = typeFilter;
        this.country = country;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    @Nullable
    public String getCountry() {
        return country;
    }

    public static class Builder {
        private int typeFilter;
        private String country;

        /** A later call replaces the type set before. */
        @NonNull
        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        @NonNull
        public Builder setCountry(@Nullable String country) {
            this.country = country;
            return this;
        }

        @NonNull
        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter, country);
        }
    }
}
