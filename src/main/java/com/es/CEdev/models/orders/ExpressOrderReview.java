/*
 * Holds an order review that is sent as JSON, using the Gson names from @SerializedName, and
 * passed between Android components as a Parcelable. Callers fill the public fields directly.
 * reset() clears the user-entered fields before the object is reused, and isValid() checks the
 * email format and comment length before submission. writeToParcel and CREATOR.createFromParcel
 * must keep the same thirteen-field order, because values are read back by position and not by
 * name.
 */
package com.es.CEdev.models.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.es.CEdev.utils.AppUtils;
import com.google.gson.annotations.SerializedName;

public class ExpressOrderReview implements Parcelable
{
    /**
     * Every field starts as null, including comment, so isValid() needs reset() or a caller to set
     * comment first.
     */
    public ExpressOrderReview()
    {
        firstName = null;
        lastName = null;
        erpAccountNumber = null;
    }

    @SerializedName("email_address") public String email;
    @SerializedName("phone_num") public String phone;
    @SerializedName("comment") public String comment;
    @SerializedName("employee_name") public String employeeName;
    @SerializedName("is_item_issue") public Boolean isItemIssue;
    @SerializedName("rating") public Float rating;
    @SerializedName("branch_num") public String branchNum;
    @SerializedName("po_num") public String poNum;
    @SerializedName("order_num") public String orderNum;
    @SerializedName("order_date") public String orderDate;
    @SerializedName("first_name") public String firstName;
    @SerializedName("last_name") public String lastName;
    @SerializedName("erp_account_number") public String erpAccountNumber;

    /**
     * Clears only the six user-entered fields. The branch, PO, order number, date, name and
     * account fields keep their values. rating becomes 0f and isItemIssue becomes false, not null.
     */
    public void reset()
    {
        email = "";
        employeeName = "";
        comment = "";
        phone = "";
        rating = 0f;
        isItemIssue = false;
    }

    /**
     * comment must be non-null. The trimmed comment needs at least 4 characters, so "abcd" passes
     * and " abc " fails. The email check is done by AppUtils.isValidEmail.
     */
    public boolean isValid()
    {
        return AppUtils.isValidEmail(email) && comment.trim().length() > 3;
    }

    /**
     * Rebuilds a review by reading values in exactly the order writeToParcel wrote them. A new
     * field must be added at the same position in both methods.
     */
    public static final Parcelable.Creator<ExpressOrderReview> CREATOR = new Parcelable.Creator<ExpressOrderReview>()
    {
        @Override
        public ExpressOrderReview createFromParcel(Parcel in)
        {
            ExpressOrderReview review = new ExpressOrderReview();

            // readValue returns whatever type was written at this position, so each cast must
            // match it. A null that was written comes back as null.
            review.email = (String)in.readValue(String.class.getClassLoader());
            review.phone = (String)in.readValue(String.class.getClassLoader());
            review.comment = (String)in.readValue(String.class.getClassLoader());
            review.employeeName = (String)in.readValue(String.class.getClassLoader());
            review.isItemIssue = (Boolean)in.readValue(String.class.getClassLoader());
            review.rating = (Float)in.readValue(String.class.getClassLoader());
            review.branchNum = (String)in.readValue(String.class.getClassLoader());
            review.poNum = (String)in.readValue(String.class.getClassLoader());
            review.orderNum = (String)in.readValue(String.class.getClassLoader());
            review.orderDate = (String)in.readValue(String.class.getClassLoader());

            review.firstName = (String)in.readValue(String.class.getClassLoader());
            review.lastName = (String)in.readValue(String.class.getClassLoader());
            review.erpAccountNumber = (String)in.readValue(String.class.getClassLoader());

            return review;
        }

        @Override
        public ExpressOrderReview[] newArray(int size)
        {
            return new ExpressOrderReview[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * writeValue stores a type tag with each value, so null fields are allowed and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(email);
        dest.writeValue(phone);
        dest.writeValue(comment);
        dest.writeValue(employeeName);
        dest.writeValue(isItemIssue);
        dest.writeValue(rating);
        dest.writeValue(branchNum);
        dest.writeValue(poNum);
        dest.writeValue(orderNum);
        dest.writeValue(orderDate);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(erpAccountNumber);
    }
}
