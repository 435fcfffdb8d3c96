package com.es.CEdev.models.claims;

import android.content.Context;

import com.es.CEdev.R;

import java.util.LinkedHashMap;

/**
 * A country of the claim form's customer address, by its position in R.array.countryArray
 * (0 United States, 1 Canada), with its states or provinces: label shown in the spinner -> code
 * stored in the claim, in spinner order, led by the "select" placeholder whose code is "".
 */
public class Country {
    private static final String[] CODES = {"US", "CA"};

    private final String code;
    public final LinkedHashMap<String, String> states = new LinkedHashMap<>();

    public Country(Context context, int index) {
        code = CODES[index == 1 ? 1 : 0];
        String[] labels = context.getResources().getStringArray(index == 1 ? R.array.ca_province_names : R.array.us_state_names);
        String[] values = context.getResources().getStringArray(index == 1 ? R.array.ca_province_codes : R.array.us_state_codes);
        for (int i = 0; i < labels.length && i < values.length; i++) {
            states.put(labels[i], values[i]);
        }
    }

    /**
     * The country code stored in the claim ("US" or "CA").
     */
    @Override
    public String toString() {
        return code;
    }
}
