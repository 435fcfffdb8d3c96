package com.selveno.domain.models.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One of the user's subscriptions: the order events it covers and the ways (SMS, email, push) it
 * is told of them. Passed between screens as a parcel holding its JSON.
 */
public class NotificationSubscriptions implements Parcelable {
    @Expose
    @SerializedName("notification_options")
    public ArrayList<NotificationOption> notificationOptions;

    @Expose
    @SerializedName("notification_types")
    public ArrayList<NotificationType> notificationTypes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<NotificationSubscriptions> CREATOR = new Creator<NotificationSubscriptions>() {
        @Override
        public NotificationSubscriptions createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), NotificationSubscriptions.class);
        }

        @Override
        public NotificationSubscriptions[] newArray(int size) {
            return new NotificationSubscriptions[size];
        }
    };
}
