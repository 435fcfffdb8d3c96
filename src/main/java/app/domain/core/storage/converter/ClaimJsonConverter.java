/*
 * Turns each section object of a claim into JSON text and back, with one pair of static methods
 * per section, all running through a single shared Gson instance. The text carries no type name,
 * and Gson maps fields by name onto whatever class the reader asks for. So the read method of a
 * pair must target the same class its write method was given. JSON that does not parse makes Gson
 * throw JsonSyntaxException, which is not caught here and reaches the caller.
 */
package app.domain.core.storage.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selveno.domain.models.claims.Claim;

import java.util.List;

/**
 * Room type converters of the Claim table: each section of a claim is kept as JSON text in its
 * own column. A null section is stored as NULL and read back as null.
 */
public final class ClaimJsonConverter {

    /**
     * Gson instances are thread-safe, so one static instance serves every converter on any thread.
     * It uses Gson's defaults, under which null fields are left out of the written JSON.
     */
    private static final Gson gson = new Gson();

    /**
     * Prevents instances; every member is static.
     */
    private ClaimJsonConverter() {
    }

    public static String fromServiceDetails(Claim.ClaimServiceDetails value) {
        return value == null ? null : gson.toJson(value);
    }

    public static Claim.ClaimServiceDetails toServiceDetails(String json) {
        return json == null ? null : gson.fromJson(json, Claim.ClaimServiceDetails.class);
    }

    public static String fromUnitDetails(Claim.ClaimUnitDetails value) {
        return value == null ? null : gson.toJson(value);
    }

    public static Claim.ClaimUnitDetails toUnitDetails(String json) {
        return json == null ? null : gson.fromJson(json, Claim.ClaimUnitDetails.class);
    }

    public static String fromGeneralDetails(Claim.ClaimGeneralDetails value) {
        return value == null ? null : gson.toJson(value);
    }

    public static Claim.ClaimGeneralDetails toGeneralDetails(String json) {
        return json == null ? null : gson.fromJson(json, Claim.ClaimGeneralDetails.class);
    }

    public static String fromCustomerDetails(Claim.ClaimCustomerDetails value) {
        return value == null ? null : gson.toJson(value);
    }

    public static Claim.ClaimCustomerDetails toCustomerDetails(String json) {
        return json == null ? null : gson.fromJson(json, Claim.ClaimCustomerDetails.class);
    }

    public static String fromClaimDetails(Claim.ClaimDetails value) {
        return value == null ? null : gson.toJson(value);
    }

    public static Claim.ClaimDetails toClaimDetails(String json) {
        return json == null ? null : gson.fromJson(json, Claim.ClaimDetails.class);
    }

    public static String fromPartsDetailsList(List<Claim.ClaimPartsDetails> value) {
        return value == null ? null : gson.toJson(value);
    }

    /**
     * A TypeToken is needed because a Class object cannot express List<Claim.ClaimPartsDetails>.
     * With a raw List, Gson would fill the list with generic maps instead of ClaimPartsDetails
     * objects.
     */
    public static List<Claim.ClaimPartsDetails> toPartsDetailsList(String json) {
        return json == null ? null : gson.fromJson(json, new TypeToken<List<Claim.ClaimPartsDetails>>() {
        }.getType());
    }

    public static String fromFurnaceDetails(Claim.ClaimFurnaceDetails value) {
        return value == null ? null : gson.toJson(value);
    }

    public static Claim.ClaimFurnaceDetails toFurnaceDetails(String json) {
        return json == null ? null : gson.fromJson(json, Claim.ClaimFurnaceDetails.class);
    }
}
