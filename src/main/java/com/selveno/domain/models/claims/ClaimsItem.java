package com.selveno.domain.models.claims;

/**
 * One row of the claims list: a claim with the texts shown for it, or a status header row
 * (showHeader) whose status is the group it leads.
 */
public class ClaimsItem {
    public String status;
    public String owner;
    public String number;
    public String address;
    public String date;
    public boolean showHeader;
    public Claim claim;

    public ClaimsItem(String status, String owner, String number, String address, String date) {
        this.status = status;
        this.owner = owner;
        this.number = number;
        this.address = address;
        this.date = date;
    }
}
