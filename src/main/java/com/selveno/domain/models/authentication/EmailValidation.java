/*
 * Carries the three strings Gson reads from the reply, and can cross Android component boundaries
 * as a Parcelable through CREATOR and the Parcel constructor.
 */
package com.selveno.domain.models.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The server's verdict on an email address ("valid", "risky", "invalid"), with a suggested
 * correction when it has one.
 */
public class EmailValidation implements Parcelable {

    @SerializedName("email")
    public String email;

    @SerializedName("verdict")
    public String verdict;

    @SerializedName("suggestion")
    public String suggestion;

    /**
     * Lets Gson and callers create an empty instance.
     */
    public EmailValidation() {
    }

    /**
     * Reads in the same order writeToParcel writes: email, verdict, suggestion. A Parcel has no
     * keys, so a field added on one side must go in the same place on the other.
     */
    protected EmailValidation(Parcel in) {
        email = in.readString();
        verdict = in.readString();
        suggestion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(verdict);
        dest.writeString(suggestion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmailValidation> CREATOR = new Creator<EmailValidation>() {
        @Override
        public EmailValidation createFromParcel(Parcel in) {
            return new EmailValidation(in);
        }

        @Override
        public EmailValidation[] newArray(int size) {
            return new EmailValidation[size];
        }
    };
}
