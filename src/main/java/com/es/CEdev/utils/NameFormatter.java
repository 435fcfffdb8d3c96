/*
 * Static helpers for dates, language names and codes, decimals, Gson JSON and URL query strings.
 * extractUtmParams gathers mode and UTM values from a deep link through appendUtmParam.
 * appendUtmToUrl appends those values, or falls back to appendUtmParams when there are none.
 * appendUtmParams and appendAccountAndShipTo pick ? or & by looking for ?, and skip a parameter
 * whose name is already in the URL.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.es.CEdev.R;

import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class NameFormatter {

    /**
     * Null current text counts as empty. An absent or empty parameter leaves the text unchanged;
     * otherwise name=value is added, with & only when text already exists, and the decoded value
     * is encoded again by Uri.encode.
     */
    private static String appendUtmParam(Uri source, String param, @Nullable String currentUtm){
        if(currentUtm==null){
            currentUtm = "";
        }

        String paramValue;
        if((paramValue = source.getQueryParameter(param))!=null && !paramValue.isEmpty()){
            if(!currentUtm.isEmpty()){
                currentUtm = currentUtm + "&";
            }
            currentUtm = currentUtm + param + "=" + Uri.encode(paramValue);
        }
        return currentUtm;
    }

    public static String formatDate(String dateStr) throws ParseException {
        // The input carries milliseconds but no zone, so it is read in the device's default zone,
        // and text that does not match raises ParseException. The result is the locale's short
        // date form.
        SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date date = inputFormatter.parse(dateStr);
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    public static String getLanguageName(Context context, String languageCode)
    {
        // R.array.languageNames is expected to hold English, French and a third language at
        // indexes 0, 1 and 2. A null code counts as "en", and any code other than en or fr maps to
        // index 2.
        ArrayList<String> languages = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.languageNames)));
        if (languageCode == null) languageCode = "en";
        if (languageCode.equalsIgnoreCase("en")) {
            return languages.get(0);
        } else if(languageCode.equalsIgnoreCase("fr")) {
            return languages.get(1);
        }
        return languages.get(2);
    }

    public static String getLanguageCode(Context context, String languageName) {

        ArrayList<String> languages = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.languageNames)));

        // Names are compared ignoring case, and any name that matches neither of the first two
        // entries gives "es".
        if (languageName.equalsIgnoreCase(languages.get(0)))
            return "en";
        else if (languageName.equalsIgnoreCase(languages.get(1)))
            return "fr";
        return "es";
    }

    public static String formatDecimal(Double decimal){
        if(decimal!=null){
            // Null gives an empty string; otherwise the Double's own text is returned when it
            // holds a dot, such as "2.0" for 2.0.
            return String.valueOf(decimal).contains(".")?String.valueOf(decimal)
                    :String.valueOf(decimal).replaceAll("0*$","").replaceAll("\\.$","");
        }
        return "";
    }

    public static String toJson2(Object object) {
        Gson gson = new Gson();
        String json = gson.toJson(object);

        // Gson writes a null object as the text null, which becomes a Java null here.
        if (json.equals("null"))
            json = null;

        return json;
    }

    public static EntitlementResponse fromWarrantyJson(String json) {
        Gson gson = new Gson();
        EntitlementResponse object = null;
        try {
            object = gson.fromJson(json, EntitlementResponse.class);
        } catch ( JsonSyntaxException e ) {
            Log.e("JsonSyntaxException: ", e.getMessage());
        }
        return object;
    }

    /**
     * Gets utm values from deep link
     * @param deepLink DeepLink Url
     * @return String concatenated by &'s. ex: utm_source=mobile-app&utm_medium=cpc&utm_campaign=test
     */
    public static String extractUtmParams(String deepLink) {

        Uri uri = Uri.parse(deepLink);

        String deepUtm = appendUtmParam(uri,"mode","");
        deepUtm = appendUtmParam(uri,"utm_source",deepUtm);
        deepUtm = appendUtmParam(uri,"utm_medium",deepUtm);
        deepUtm = appendUtmParam(uri,"utm_campaign",deepUtm);
        return deepUtm;
    }

    public static String appendUtmToUrl(String baseUrl, @Nullable String deepLink,
                                        int campaignId, String campaignName){

        String deepUtm;

        //without a deep link, add utm params with source mobile-app
        if(deepLink==null){
            baseUrl = appendUtmParams(baseUrl, campaignId, campaignName);

        }else{
            // Any one of the four values, even mode alone, counts as deep-link UTM. It is appended
            // as a block without checking the base URL for the same names.
            if((deepUtm = extractUtmParams(deepLink)).isEmpty()){
                //no utm from deep link
                baseUrl = appendUtmParams(baseUrl, campaignId, campaignName);

            }else{
                //Append string formatted utm from deep link
                baseUrl = baseUrl + (baseUrl.contains("?")?"&":"?") + deepUtm;
            }
        }
        return baseUrl;
    }


    public static String appendUtmParams(String urlStr, int campaignId, String campaignName) {

        //Source is always mobile-app
        boolean containsParams = urlStr.contains("?");

        if(!urlStr.contains("utm_source=")){
            urlStr += containsParams?"&utm_source=mobile-app":"?utm_source=mobile-app";
            containsParams = true;
        }

        if(!urlStr.contains("utm_campaign=")){
            urlStr += (containsParams?"&utm_campaign=":"?utm_campaign=") + campaignId;
            containsParams = true;
        }

        if(!urlStr.contains("utm_medium=")){
            urlStr += (containsParams?"&utm_medium=":"?utm_medium=") + campaignName;
        }

        return urlStr;
    }

    public static double roundTwoDecimals(double d) {
        // US symbols make the decimal separator a dot, so Double.valueOf can read the text back:
        // 3.14159 formats to "3.14" and returns 3.14. Text it cannot parse is logged and gives 0.
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        try {
            return Double.valueOf(twoDForm.format(d));
        }catch (NumberFormatException e){
            Log.e("NumberFormatException",String.valueOf(d));
            return 0;
        }
    }

    public static String appendAccountAndShipTo(boolean accountSelectedEnable, @Nullable String urlStr, @Nullable String accountId,
                                                @Nullable String shipToNumber) {
        // When disabled, the URL is returned untouched, even if null; otherwise it must be
        // non-null.
        if(!accountSelectedEnable){
            return urlStr;
        }

        boolean containsParams = urlStr.contains("?");
        boolean endsWithConcat = urlStr.endsWith("&") || urlStr.endsWith("?");

        if(!urlStr.contains("account_id"+"=")){
            if(endsWithConcat){
                urlStr += "account_id"+"="+accountId;
            }else{
                urlStr += (containsParams?"&":"?") + "account_id"+"="+accountId;
            }
            containsParams = true;
        }

        if(!urlStr.contains("ship_to=")){
            urlStr += (containsParams?"&ship_to=":"?ship_to=") + shipToNumber;
        }

        return urlStr;
    }
}
