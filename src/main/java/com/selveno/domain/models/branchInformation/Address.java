/*
 * Holds a branch address as Gson reads it and exposes it through getters, some of which are
 * aliases. getStreet returns addressLine, and getZip and getZipCode return postalCode, so changing
 * one field changes every alias. getFullAddress builds a single line from the non-empty parts and
 * leaves out name and addressLine2.
 */
package com.selveno.domain.models.branchInformation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Postal address of a branch. The street is the first address line; zip and zip code are the
 * postal code.
 */
public class Address implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("address_line")
    private String addressLine;
    @SerializedName("address_line_2")
    private String addressLine2;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("postal_code")
    private String postalCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getStreet() {
        return addressLine;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getZip() {
        return postalCode;
    }

    public String getZipCode() {
        return postalCode;
    }

    /**
     * e.g. "1200 Main St, Springfield, IL 62701"; a missing part is left out.
     */
    public String getFullAddress() {
        StringBuilder full = new StringBuilder();
        if (addressLine != null && !addressLine.isEmpty()) {
            full.append(addressLine);
        }
        if (city != null && !city.isEmpty()) {
            // A separator is added only when something has already been written, so a missing
            // street never leaves a leading comma.
            full.append(full.length() > 0 ? ", " : "").append(city);
        }
        if (state != null && !state.isEmpty()) {
            full.append(full.length() > 0 ? ", " : "").append(state);
        }
        if (postalCode != null && !postalCode.isEmpty()) {
            // The postal code follows after a space, not a comma. For example, no street, city
            // Springfield, state IL and code 62701 give "Springfield, IL 62701", and all four
            // empty give "".
            full.append(full.length() > 0 ? " " : "").append(postalCode);
        }
        return full.toString();
    }
}
