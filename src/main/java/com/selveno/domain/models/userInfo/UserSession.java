/*
 * Plain holder for an account's id, name, phone and primary flag. The address and billing address
 * are kept as CipherResult values, not plain strings, and the constructor assigns all six fields
 * as given.
 */
package com.selveno.domain.models.userInfo;

import app.manufacturer.CipherResult;

public class UserSession {

    public String accountId;
    public String accountName;
    public CipherResult address;
    public String phone;
    public boolean isPrimary;
    public CipherResult billingAddress;

    public UserSession(String accountId, String accountName, CipherResult address, String phone, boolean isPrimary, CipherResult billingAddress) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.address = address;
        this.phone = phone;
        this.isPrimary = isPrimary;
        this.billingAddress = billingAddress;
    }

}
