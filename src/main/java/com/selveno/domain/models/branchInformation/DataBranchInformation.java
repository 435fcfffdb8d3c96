/*
 * Holds one branch as Gson reads it and turns its weekly Hours into per-day text. hoursForDay is
 * the core: it asks Hours for the open and close strings of a Calendar.DAY_OF_WEEK and joins them,
 * returning null when either is missing. getHours forwards to it, and hasHoursError tests its
 * result for a date. getDayText gives the locale name for the same day numbers, so the two can be
 * shown side by side.
 */
package com.selveno.domain.models.branchInformation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * One branch: ids, name, location, distance from the asked point (meters), phones, weekly hours
 * and the pickup check-in limits. Serializable so it can travel inside a parcel.
 */
public class DataBranchInformation implements Serializable {
    /**
     * id and branchId, number and branchNumber, and name and branchName are separate JSON keys;
     * each stays null when its key is absent.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("branch_id")
    public String branchId;
    @SerializedName("branch_number")
    public String branchNumber;
    @SerializedName("number")
    public String number;
    @SerializedName("name")
    public String name;
    @SerializedName("branch_name")
    public String branchName;
    @SerializedName("region_code")
    public String regionCode;
    /**
     * These are primitive doubles, so a missing latitude, longitude or distance reads as 0.0, not
     * null.
     */
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("distance")
    public double distance;
    /**
     * address and location are filled from different keys and are independent objects.
     */
    @SerializedName("address")
    public Address address;
    @SerializedName("location")
    public Address location;
    @SerializedName("hours")
    public Hours hours;
    @SerializedName("phone_number")
    public String phoneNumber;
    @SerializedName("primary_phone")
    public String primaryPhone;
    @SerializedName("secondary_phone")
    public String secondaryPhone;
    @SerializedName("tertiary_phone")
    public String tertiaryPhone;
    @SerializedName("sms_number")
    public String smsNumber;
    @SerializedName("extra_info")
    public String extraInfo;
    @SerializedName("note")
    public String note;
    /**
     * These are boxed Floats, so each of these limits is null when the reply omits it.
     */
    @SerializedName("check_in_miles")
    public Float checkInMiles;
    @SerializedName("at_branch_meters")
    public Float atBranchMeters;
    @SerializedName("max_dalratro_distance")
    public Float maxDalratroDistance;

    /**
     * Opening and closing time of a Calendar.DAY_OF_WEEK (1 = Sunday … 7 = Saturday), e.g.
     * "0700 - 1700", or null when the day has no hours or is outside 1..7.
     */
    public String hoursForDay(int day) {
        // With no Hours object, every day has no hours.
        if (hours == null) {
            return null;
        }
        String open = hours.openOn(day);
        String close = hours.closeOn(day);
        // Empty strings count as missing. For example, Monday (2) with open "0700" and close
        // "1700" gives "0700 - 1700", while open "0700" with close "" gives null.
        if (open == null || close == null || open.isEmpty() || close.isEmpty()) {
            return null;
        }
        return open + " - " + close;
    }

    public String getHours(int day) {
        return hoursForDay(day);
    }

    /**
     * Name of a Calendar.DAY_OF_WEEK in the default locale, or null outside 1..7.
     */
    public String getDayText(int day) {
        // Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7.
        if (day < Calendar.SUNDAY || day > Calendar.SATURDAY) {
            return null;
        }
        // getWeekdays returns eight entries with index 0 unused, so indices 1..7 line up with
        // Calendar's day numbers; for example, 1 gives "Sunday" in an English locale.
        return new DateFormatSymbols().getWeekdays()[day];
    }

    /**
     * True when there are no hours to show for the given date's day (or no date).
     */
    public boolean hasHoursError(Calendar date) {
        // Only the date's DAY_OF_WEEK is read, so two dates on the same weekday give the same
        // answer.
        return date == null || hoursForDay(date.get(Calendar.DAY_OF_WEEK)) == null;
    }

    /**
     * Weekly hours as four-digit times ("0730"); start/end are the opening/closing times.
     */
    public static class Hours implements Serializable {
        /**
         * Each value is kept as the string received; nothing here checks its format.
         */
        @SerializedName("sunday_open")
        private String sundayOpen;
        @SerializedName("sunday_close")
        private String sundayClose;
        @SerializedName("monday_open")
        private String mondayOpen;
        @SerializedName("monday_close")
        private String mondayClose;
        @SerializedName("tuesday_open")
        private String tuesdayOpen;
        @SerializedName("tuesday_close")
        private String tuesdayClose;
        @SerializedName("wednesday_open")
        private String wednesdayOpen;
        @SerializedName("wednesday_close")
        private String wednesdayClose;
        @SerializedName("thursday_open")
        private String thursdayOpen;
        @SerializedName("thursday_close")
        private String thursdayClose;
        @SerializedName("friday_open")
        private String fridayOpen;
        @SerializedName("friday_close")
        private String fridayClose;
        @SerializedName("saturday_open")
        private String saturdayOpen;
        @SerializedName("saturday_close")
        private String saturdayClose;

        /**
         * Package-private lookup used by hoursForDay. Any number outside the seven Calendar day
         * constants gives null, which hoursForDay passes on as null.
         */
        String openOn(int day) {
            switch (day) {
                case Calendar.SUNDAY: return sundayOpen;
                case Calendar.MONDAY: return mondayOpen;
                case Calendar.TUESDAY: return tuesdayOpen;
                case Calendar.WEDNESDAY: return wednesdayOpen;
                case Calendar.THURSDAY: return thursdayOpen;
                case Calendar.FRIDAY: return fridayOpen;
                case Calendar.SATURDAY: return saturdayOpen;
                default: return null;
            }
        }

        String closeOn(int day) {
            switch (day) {
                case Calendar.SUNDAY: return sundayClose;
                case Calendar.MONDAY: return mondayClose;
                case Calendar.TUESDAY: return tuesdayClose;
                case Calendar.WEDNESDAY: return wednesdayClose;
                case Calendar.THURSDAY: return thursdayClose;
                case Calendar.FRIDAY: return fridayClose;
                case Calendar.SATURDAY: return saturdayClose;
                default: return null;
            }
        }

        public String getSundayOpen() { return sundayOpen; }
        public String getSundayClose() { return sundayClose; }
        public String getMondayOpen() { return mondayOpen; }
        public String getMondayClose() { return mondayClose; }
        public String getTuesdayOpen() { return tuesdayOpen; }
        public String getTuesdayClose() { return tuesdayClose; }
        public String getWednesdayOpen() { return wednesdayOpen; }
        public String getWednesdayClose() { return wednesdayClose; }
        public String getThursdayOpen() { return thursdayOpen; }
        public String getThursdayClose() { return thursdayClose; }
        public String getFridayOpen() { return fridayOpen; }
        public String getFridayClose() { return fridayClose; }
        public String getSaturdayOpen() { return saturdayOpen; }
        public String getSaturdayClose() { return saturdayClose; }

        /**
         * Start and End read the same fields as Open and Close, so both sets of getters always
         * agree.
         */
        public String getSundayStart() { return sundayOpen; }
        public String getSundayEnd() { return sundayClose; }
        public String getMondayStart() { return mondayOpen; }
        public String getMondayEnd() { return mondayClose; }
        public String getTuesdayStart() { return tuesdayOpen; }
        public String getTuesdayEnd() { return tuesdayClose; }
        public String getWednesdayStart() { return wednesdayOpen; }
        public String getWednesdayEnd() { return wednesdayClose; }
        public String getThursdayStart() { return thursdayOpen; }
        public String getThursdayEnd() { return thursdayClose; }
        public String getFridayStart() { return fridayOpen; }
        public String getFridayEnd() { return fridayClose; }
        public String getSaturdayStart() { return saturdayOpen; }
        public String getSaturdayEnd() { return saturdayClose; }
    }
}
