/*
 * Makes an Account parcelable by writing id, name, address and regionNames, then rebuilding a
 * PrimaryAccount by reading them back in that same order.
 */
package com.selveno.domain.models.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class PrimaryAccount extends Account implements Parcelable {

    public static final Creator<PrimaryAccount> CREATOR = new Creator<PrimaryAccount>() {
        public PrimaryAccount createFromParcel(Parcel in) {
            PrimaryAccount instance = new PrimaryAccount();
            instance.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            instance.address = ((CustomerAddress) in.readValue((CustomerAddress.class.getClassLoader())));
            // readList adds into the list already held in regionNames rather than creating a new
            // one, so that list has to exist once the instance is constructed.
            in.readList(instance.regionNames, (String.class.getClassLoader()));
            return instance;
        }

        public PrimaryAccount[] newArray(int size) {
            return (new PrimaryAccount[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in CREATOR exactly; reordering either side shifts every
        // later field.
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(address);
        dest.writeList(regionNames);
    }

}
