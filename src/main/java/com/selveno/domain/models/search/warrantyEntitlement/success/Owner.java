/*
 * Owner details read from JSON by Gson and passed between Android components as a Parcelable.
 * writeToParcel writes a three-state byte for nameMasked followed by five fields, and CREATOR
 * reads them back in that same order, so changing one side without the other misaligns every later
 * read. The getters return "" or false in place of null.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Owner implements Parcelable {

    /**
     * Boxed and nullable so that an absent is_name_masked key stays distinct from an explicit
     * false.
     */
    @Expose
    @SerializedName("is_name_masked")
    @Nullable
    public Boolean nameMasked;

    @Expose
    @SerializedName("first_name")
    public String firstName;

    @Expose
    @SerializedName("last_name")
    public String lastName;

    @Expose
    @SerializedName("postcode")
    public String postcode;

    @Expose
    @SerializedName("address")
    @Nullable
    public Address address;

    @Expose
    @SerializedName("phone_num")
    public String phoneNum = null;


    public static final Creator<Owner> CREATOR = new Creator<Owner>() {
        @Override
        public Owner createFromParcel(final Parcel in) {
            Owner obj = new Owner();

            // 0 = null, 1 = true, 2 = false
            byte b = in.readByte();
            // Tests b == 0 first so a null survives the round trip; 2, or any byte other than 0
            // and 1, becomes false.
            obj.nameMasked = b == 0 ? null : (b == 1);
            obj.firstName = in.readString();
            obj.lastName = in.readString();
            obj.postcode = in.readString();
            // Reads the nested Address with its own class loader, matching the writeParcelable
            // call; a null address comes back as null.
            obj.address = in.readParcelable(Address.class.getClassLoader());
            obj.phoneNum = in.readString();

            return obj;
        }

        @Override
        public Owner[] newArray(final int size) {
            return new Owner[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // A plain 0/1 byte could not carry null, so three values are used: null writes 0, true
        // writes 1, and false writes 2.
        dest.writeByte((byte) (nameMasked == null ? 0 : (nameMasked ? 1 : 2)));
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(postcode);
        dest.writeParcelable(address, flags);
        dest.writeString(phoneNum);
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    /**
     * Returns a Boolean that is never null: an unknown masking state reads as false.
     */
    public Boolean getNameMasked() {
        return nameMasked == null ? false : nameMasked;
    }

    public String getPhoneNum() {
        return phoneNum == null ? "" : phoneNum;
    }

    public String getPostcode() {
        return postcode == null ? "" : postcode;
    }
}
