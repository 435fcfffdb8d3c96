/*
 * Holds one postal address read from JSON by Gson, where the @Expose fields are the ones kept when
 * Gson is built to require that annotation, and passes it between Android components as a
 * Parcelable. writeToParcel and the CREATOR's createFromParcel move the six strings in one fixed
 * order: address1, address2, city, region, zipcode, country.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A postal address of an entitlement: the install address, the owner's and the contractor's.
 * Parcelable, so it travels inside Owner and Contractor.
 */
public class Address implements Parcelable {

    @Expose
    @SerializedName("address1")
    public String address1;

    @Expose
    @SerializedName("address2")
    public String address2;

    @Expose
    @SerializedName("city")
    public String city;

    @Expose
    @SerializedName("region")
    public String region;

    @Expose
    @SerializedName("zipcode")
    public String zipcode;

    @Expose
    @SerializedName("country")
    public String country;

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(final Parcel in) {
            // Fields are read back in exactly the order writeToParcel wrote them; changing one
            // side without the other shifts values into the wrong fields, e.g. city would land in
            // address2.
            Address obj = new Address();
            obj.address1 = in.readString();
            obj.address2 = in.readString();
            obj.city = in.readString();
            obj.region = in.readString();
            obj.zipcode = in.readString();
            obj.country = in.readString();
            return obj;
        }

        @Override
        public Address[] newArray(final int size) {
            return new Address[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(address1);
        out.writeString(address2);
        out.writeString(city);
        out.writeString(region);
        out.writeString(zipcode);
        out.writeString(country);
    }
}
