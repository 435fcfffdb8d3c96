package com.selveno.domain.models.claims;

import com.selveno.domain.models.search.warrantyEntitlement.success.Address;

/**
 * What a new claim form is prefilled with from a warranty lookup: the unit, its owner and where
 * it is installed.
 */
public class WarrantyData {
    public String serialNumber;
    public String modelNumber;
    public String firstName;
    public String lastName;
    public String installDate;
    public Address installAddress;
}
