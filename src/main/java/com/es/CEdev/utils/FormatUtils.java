package com.es.CEdev.utils;

import com.google.gson.Gson;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formatting of values for display, and the JSON form in which results travel between screens.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * A service date ("2019-05-01", any time after it is ignored) as shown to the user:
     * "05/01/2019".
     */
    public static String formatDate(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("No date", 0);
        }
        SimpleDateFormat serviceFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(serviceFormat.parse(date));
    }

    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }

    /**
     * The JSON of a result handed to another screen as a string argument.
     */
    public static String toJson2(Object value) {
        return new Gson().toJson(value);
    }

    public static EntitlementResponse fromWarrantyJson(String json) {
        return new Gson().fromJson(json, EntitlementResponse.class);
    }
}
