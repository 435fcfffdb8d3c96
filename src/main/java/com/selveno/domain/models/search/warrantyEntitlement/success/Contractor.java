/*
 * Contractor details read from JSON by Gson and passed between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel are a pair: the writer emits the seven fields in a
 * fixed order and the reader takes them back in that same order, so a field added or moved on one
 * side must be changed on the other. The two getters turn null into "" for display.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Contractor implements Parcelable {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("first_name")
    public String firstName;

    @Expose
    @SerializedName("last_name")
    public String lastName;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("company_name")
    public String companyName;

    @Expose
    @SerializedName("address")
    public Address address;

    @Expose
    @SerializedName("phone_num")
    public String phoneNum;


    /**
     * Parcel reads are positional, so this must read the strings and the Address in exactly the
     * order writeToParcel wrote them; any mismatch shifts every later field.
     */
    public static final Creator<Contractor> CREATOR = new Creator<Contractor>() {
        @Override
        public Contractor createFromParcel(final Parcel in) {
            Contractor obj = new Contractor();

            obj.name = in.readString();
            obj.firstName = in.readString();
            obj.lastName = in.readString();
            obj.email = in.readString();
            obj.companyName = in.readString();
            // Passes the Address class loader so the nested Parcelable can be found when
            // unmarshalling; a null address written by writeParcelable comes back as null.
            obj.address = in.readParcelable(Address.class.getClassLoader());
            obj.phoneNum = in.readString();

            return obj;
        }

        @Override
        public Contractor[] newArray(final int size) {
            return new Contractor[size];
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }


    public void writeToParcel(final Parcel out, final int flags) {

        out.writeString(name);
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(email);
        out.writeString(companyName);
        out.writeParcelable(address, flags);
        out.writeString(phoneNum);
    }

    /**
     * Returns "" instead of null so callers can use the name without a null check.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getPhoneNum() {
        return phoneNum == null ? "" : phoneNum;
    }
}
