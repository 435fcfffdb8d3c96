/*
 * Static helpers shared across the app: barcode clean-up from prefix, suffix and token lists,
 * parsing and formatting around one fixed timestamp pattern, unit conversions, HTML detection and
 * rendering into TextViews, URL checks against configured site hosts, view sizing, enabling and
 * animation, share intents, and grouping of claim lists. Many helpers read global settings from
 * AppConfig and ApiConfig and fetch services (preferences store, session, analytics, logger,
 * branch controller, navigation) from Koin at call time, so those must be registered before the
 * helpers run. Date helpers take their locale from getConfigLocale, and SDK branches test
 * AppConfig.androidSdkVersion rather than the running build. loadPublicKey fills the shared static
 * publicKey.
 */
package com.es.CEdev.utils;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.selveno.domain.models.barcodeRules.Prefix;
import com.selveno.domain.models.barcodeRules.Suffix;
import com.selveno.domain.models.claims.ClaimsItem;
import com.selveno.domain.models.search.ahri.AhriResultsData;
import com.selveno.domain.models.search.warrantyEntitlement.success.Address;
import com.selveno.domain.models.userInfo.Account;
import com.selveno.domain.models.userInfo.AccountRegion;

import core.app.main.R;
import ui.animation.HeightAnimation;
import app.controller.AnalyticsController;
import app.controller.BranchInformationController;
import app.push.Logger;
import app.analytics.PageCategory;
import app.ui.nav.NavigationActions;
import app.api.ApiConfig;
import app.api.LocaleProvider;
import app.config2.AppConfig;
import app.model.enums.CredentialAlias;
import app.model.enums.SupplierCode;
import app.model.enums.UserRole;
import app.manufacturer.CipherResult;
import app.manufacturer.ClaimsEntry;
import app.shared.domain.utils.versions.AppVersion;
import app.api.response.SessionViewModel;
import org.koin.java.KoinJavaComponent;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances serve only as a LocaleProvider: the four overridden methods are its only instance
 * members, and every other member is static.
 */
public class AppUtils implements LocaleProvider
{
    /**
     * Set by loadPublicKey; stays null until a parse succeeds, and a failed parse leaves the
     * previous key in place.
     */
    public static PublicKey publicKey;

    /**
     * Length of the alpha animation run by fadeIn.
     */
    private static final int FADE_IN_DURATION_MS = 1000;

    /**
     * Bytes come from getBytes() in the platform default charset; NO_WRAP keeps the result on one
     * line. A null argument throws NullPointerException.
     */
    public static String base64Encode(String password) {
        return Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Multiplies in long arithmetic, so large inputs don't overflow int: 2 hours gives 7,200,000
     * ms.
     */
    public static long hoursToMs(long hours) {
        return hours * 1000 * 60 * 60;
    }

    /**
     * Returns the first argument when the configured SDK level is 21 (Lollipop) or higher, else
     * the second.
     */
    public static int selectByApiLevel(int api21, int pre21) {
          if (AppConfig.androidSdkVersion >=
                Build.VERSION_CODES.LOLLIPOP) {
            return api21;
        } else {
            return pre21;
        }
    }

    /**
     * Case-insensitive mapping of a claim status to one of five group names, e.g. "Paid" gives
     * "approved" and "Under Review" gives "incomplete". Null gives "local", and any unlisted
     * status gives "", which groupClaimsByStatus uses to drop the claim.
     */
    private static String mapStatusToGroup(String cs) {
        if (cs == null)
            return "local";

        if (cs.equalsIgnoreCase("not_shared") || cs.equalsIgnoreCase("saved")) {
            return "not_shared";
        } else if (cs.equalsIgnoreCase("shared") || cs.equalsIgnoreCase("Transferred")) {
            return "shared";
        } else if (cs.equalsIgnoreCase("approved") || cs.equalsIgnoreCase("paid") || cs.equalsIgnoreCase("closed") || cs.equalsIgnoreCase("corrected")) {
            return "approved";
        } else if (cs.equalsIgnoreCase("incomplete") || cs.equalsIgnoreCase("under review")) {
            return "incomplete";
        } else if (cs.equalsIgnoreCase("rejected") || cs.equalsIgnoreCase("duplicate")) {
            return "rejected";
        }

        return "";
    }

    /**
     * Each token is removed everywhere, in list order, from the output of the previous removal, so
     * removing one token can join characters that a later token then matches. Example: "12-34 X"
     * with tokens "-" and " " gives "1234X".
     */
    public static String remove_pin_tokens(String whole_val, List<String> tokens) {

        String ret = whole_val;
        for (int i = 0; i < tokens.size(); i++) {
            ret = ret.replace(tokens.get(i), "");
        }
        return ret;
    }

    /**
     * At most one prefix is removed: the first in list order that matches. Order therefore
     * matters: with prefixes "A" then "AB", the value "ABC" becomes "BC", not "C".
     */
    public static String removePrefix(String whole_val, List<Prefix> p_list) {

        String ret = whole_val;
        for (int i = 0; i < p_list.size(); i++) {
            if (ret.startsWith(p_list.get(i).value) == true) {
                ret = ret.substring(p_list.get(i).value.length());
                break;
            }
        }
        return ret;
    }

    /**
     * Like removePrefix, only the first matching suffix in list order is cut, once: "123XY" with
     * suffixes "Y" then "XY" becomes "123X".
     */
    public static String removeSuffix(String whole_val, List<Suffix> s_list) {

        String ret = whole_val;

        for (int i = 0; i < s_list.size(); i++) {
            if (ret.endsWith(s_list.get(i).value) == true) {
                String c_suffix = s_list.get(i).value;
                ret = ret.substring(0, ret.length() - c_suffix.length());
                break;
            }
        }
        return ret;
    }

    /**
     * Prefix is stripped first, then suffix, then tokens, so tokens still present in the value
     * when the prefix and suffix are matched. Example: "P12-34S" with prefix "P", suffix "S" and
     * token "-" gives "1234".
     */
    public static String cleanBarcode(List<Prefix> prefixes, List<String> tokens, List<Suffix> suffixes, String value) {
        return remove_pin_tokens(removeSuffix(removePrefix(value, prefixes), suffixes), tokens);
    }

    /**
     * Only a value exactly 10 characters long is reshaped, e.g. "5551234567" gives "(555)
     * 123-4567"; other lengths come back unchanged and null gives "N/A". Unlike formatPhoneNumber,
     * non-digits are not stripped first.
     */
    public static String format_phone_number(String val) {
        if (val == null)
            return "N/A";

        String ret = val;

        if (val.length() == 10) {
            ret = "(" + val.trim().substring(0, 3) + ") " + val.trim().substring(3, 6) + "-" + val.trim().substring(6);
        }

        return ret;

    }

    /**
     * True as soon as any prefix in the list matches the start of the value; an empty list gives
     * false.
     */
    public static boolean startsWithPrefix(String w_value, ArrayList<Prefix> p_list) {

        for (int j = 0; j < p_list.size(); j++) {
            if (w_value.startsWith(p_list.get(j).value)) {
                return true;
            }
        }

        return false;

    }

    /**
     * True as soon as any suffix in the list matches the end of the value; an empty list gives
     * false.
     */
    public static boolean endsWithSuffix(String w_value, ArrayList<Suffix> s_list) {

        for (int j = 0; j < s_list.size(); j++) {
            if (w_value.endsWith(s_list.get(j).value)) {
                return true;
            }
        }

        return false;

    }

    public static boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target.replace("&","")).matches();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static CipherResult decryptString(String input, CredentialAlias alias) {
        KeystoreCipher cipher = new KeystoreCipher(alias);

        CipherResult ret_val = new CipherResult();

        try {
            ret_val = cipher.encrypt(input);
        } catch (IOException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return ret_val;

    }

    /**
     * Uses the keystore key for the alias with the payload's IV. Any of the listed keystore or
     * cipher failures is printed and yields null, so callers must handle a null result.
     */
    public static String decryptPayload(CipherResult payload, CredentialAlias alias) {
        KeystoreCipher cipher = new KeystoreCipher(alias);

          final String clearText;
        try {
            clearText = cipher.decrypt(payload.cipherText, payload.iv);
        } catch (CertificateException | UnrecoverableEntryException | NoSuchAlgorithmException | KeyStoreException | NoSuchPaddingException | NoSuchProviderException | IOException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return null;
        }

        return clearText;
    }

    /**
     * Strips the PEM header, footer and newlines so only the Base64 body reaches the parser. On a
     * parse failure the stack trace is printed and publicKey is left as it was.
     */
    public static void loadPublicKey(String sk) {

        sk = sk.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").replace("\n", "");

        try {
            publicKey = RsaEncryptor.parsePublicKey(sk);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

    }

    public static boolean containsHtmlTag(String input) {
        // Three alternatives are accepted: a paired open/close tag, a self-closing tag, or an
        // entity such as "&amp;". DOTALL lets a paired tag span lines. Null input returns false.
        String htmlPattern = "(" + "\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)\\>" + ".*" + "\\</\\w+\\>" + ")|(" +
                "\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)/\\>" + ")|(" +
                "&[a-zA-Z][a-zA-Z0-9]+;" + ")";

        // The pattern is compiled on every call. find() succeeds if any part of the text matches,
        // so "a <b>x</b> c" and "Tom &amp; Jerry" both count as HTML.
        Pattern regex = Pattern.compile(htmlPattern, Pattern.DOTALL);

        boolean ret_val = false;

        if (input != null) {
            ret_val = regex.matcher(input).find();
        }

        return ret_val;
    }

    /** A product description as shown: tags and entities of the server's text resolved. */
    public static String formatDescription(Context context, String description) {
        // Only text that containsHtmlTag flags goes through Html.fromHtml. Plain text, and null,
        // come back unchanged, so literal angle brackets in plain text are kept.
        return containsHtmlTag(description) ? android.text.Html.fromHtml(description, android.text.Html.FROM_HTML_MODE_LEGACY).toString() : description;
    }

    /* Routines to support older version of API */
    public static void setHtmlText(TextView target, String tval) {

        // Both HTML branches run replaceListTags before parsing. Text with no tag or entity is set
        // as is, so its angle brackets and ampersands show literally.
        if (AppConfig.androidSdkVersion < Build.VERSION_CODES.N && containsHtmlTag(tval)) {
            setHtmlTextLegacy(target, tval);
        } else if (AppConfig.androidSdkVersion >= Build.VERSION_CODES.N && containsHtmlTag(tval)) {
            //Api 24 and above
            setHtmlTextApi24(target, tval);
        } else {
            target.setText(tval);
        }
    }

    private static void setHtmlTextLegacy(TextView target, String tval) {
        // The one-argument fromHtml is deprecated from API 24, and this path is only taken below
        // that level.
        @SuppressWarnings("deprecation")
        Spanned sp = Html.fromHtml(replaceListTags(tval));
        target.setText(sp);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void setHtmlTextApi24(TextView target, String tval) {
        // The separator flags end each list item, list, heading, div, paragraph and blockquote
        // with a single line break instead of the default blank line.
        Spanned sp = Html.fromHtml(replaceListTags(tval), Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE);
        target.setText(sp);
    }

    /**
     * Below API 23 the deprecated one-argument getColor is used. From 23 a null theme is passed,
     * so no theme is applied to the color.
     */
    public static int getColorCompat(Context context, int colorId) {
        if (AppConfig.androidSdkVersion < Build.VERSION_CODES.M) {
            return getColorLegacy(context, colorId);
        } else {
            return getColorApi23(context, colorId);

        }

    }

    private static int getColorLegacy(Context context, int id) {
        return context.getResources().getColor(id);

    }


    @TargetApi(Build.VERSION_CODES.M)
    private static int getColorApi23(Context context, int id) {
        return getColorWithTheme(context, id, null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static int getColorWithTheme(Context context, int id, Resources.Theme theme) {
        return context.getResources().getColor(id, theme);
    }

    /**
     * Integer division happens before Math.round, so the height is truncated. Example: width 1080
     * at 16:9 gives 9*1080/16 = 607 (607.5 cut down). The view must already have layout params, or
     * lp is null.
     */
    public static void setViewAspectRatio(Activity target, View view, int widthRatio, int heightRatio) {
        // Get display width
        DisplayMetrics dm = new DisplayMetrics();
        target.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Calculate height given width and the ratio.
        int height = Math.round(heightRatio * width / widthRatio);

        // Apply
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);


    }

    /**
     * The height still comes from the full display width; only the width loses one
     * content_horizontal_margin. Example: width 1080, margin 48 px, 16:9 gives 1032 by 607, so the
     * view is not exactly at the ratio.
     */
    public static void setViewAspectRatioPadded(Activity target, View view, int widthRatio, int heightRatio) {
        // Get display width
        DisplayMetrics dm = new DisplayMetrics();
        target.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Calculate height given width and the ratio.
        int height = Math.round(heightRatio * width / widthRatio);

        // Apply
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width - (int) target.getResources().getDimension(R.dimen.content_horizontal_margin);
        lp.height = height;
        view.setLayoutParams(lp);


    }

    /**
     * Turns a simple list into <BR>-separated lines: "<ul><li>a</li><li>b</li></ul>" gives
     * "<BR>a<BR>b<BR>". Only lowercase tags with no attributes or whitespace between them are
     * replaced.
     */
    public static String replaceListTags(String b) {
        String replace1 = b.replaceAll("\\<ul\\>\\<li\\>", "<BR>");
        String replace2 = replace1.replaceAll("\\<\\/li\\>\\<li\\>", "<BR>");
        return replace2.replaceAll("\\<\\/li\\>\\<\\/ul\\>", "<BR>");
    }

    /**
     * The 'Z' is literal text, so the timestamp is read in the device's default time zone and
     * printed as a SHORT date in the default locale. Null or blank gives "", a malformed value
     * gives "Unable to Parse: " plus the input, and any other failure gives "Conversion Fail: "
     * plus the input.
     */
    public static String formatIsoDate(Context c, String val) {

        if (val == null) {
            return "";
        }

        String ret_date = "";


        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", getConfigLocale(c));


        if (val.trim().equalsIgnoreCase("") == false) {
            Date parsedDate = null;
            try {
                parsedDate = formatter.parse(val.toString());
                java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
                ret_date = df.format(parsedDate);
            } catch (ParseException e) {
                ret_date = "Unable to Parse: " + val;
            } catch (Exception e) {
                ret_date = "Conversion Fail: " + val;
            }
        }

        return ret_date;

    }

    /**
     * Reads the timestamp in the device time zone; see formatIsoDateTime.
     */
    public static String formatDateTimeShort(Context c, String val) {
        return formatIsoDateTime(c, val, false);
    }

    /**
     * Reads the timestamp as GMT, so the printed time is moved into the device time zone.
     */
    public static String formatDateTimeUtc(Context c, String val) {
        return formatIsoDateTime(c, val, true);
    }

    /**
     * Uses the configured locale for SHORT date and time. formatCalendarDateTime below uses the
     * default locale instead.
     */
    public static String formatDateTime(Context c, Date d) {
        return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT, getConfigLocale(c)).format(d);
    }

    public static String formatCalendarDateTime(Context c, Calendar d) {
        return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT).format(d.getTime());
    }

    /**
     * Prints in the default time zone with a literal Z, the same way parseCalendar and
     * formatIsoDate read values back, so the round trip keeps the wall-clock time.
     */
    public static String toIsoString(Context c, Calendar d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", getConfigLocale(c)).format(d.getTime());
    }

    /**
     * The Calendar holds its own copy of the time, so the passed Date is not changed. Example:
     * field Calendar.DAY_OF_MONTH with amount -1 formats the previous day.
     */
    public static String formatShiftedDate(Date date, int field, int amount, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return formatter.format(calendar.getTime());
    }

    /**
     * Same null, blank and error handling as formatIsoDate, but the output carries a SHORT time as
     * well as the date.
     */
    public static String formatIsoDateTime(Context c, String val, boolean localized) {

        if (val == null) {
            return "";
        }

        String ret_date = "";


        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", getConfigLocale(c));

        // When the flag is set, the literal Z is honoured by parsing in GMT. Otherwise the value
        // is taken as device-local time.
        if (localized) {
            // Parse the value as GMT
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        if (val.trim().equalsIgnoreCase("") == false) {
            Date parsedDate = null;
            try {
                parsedDate = formatter.parse(val.toString());
                java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT);
                ret_date = df.format(parsedDate);
            } catch (ParseException e) {
                ret_date = "Unable to Parse: " + val;
            } catch (Exception e) {
                ret_date = "Conversion Fail: " + val;
            }
        }

        return ret_date;

    }

    /**
     * Parses with the caller's pattern as GMT and prints a SHORT time in the device zone. Unlike
     * the date helpers, a parse failure yields "" rather than an error text, and only
     * ParseException is caught.
     */
    public static String formatTime(Context c, String val, String format) {

        if (val == null) {
            return "";
        }

        String ret_date = "";


        SimpleDateFormat formatter = new SimpleDateFormat(format, getConfigLocale(c));

        // Parse the value as GMT
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));


        if (val.trim().equalsIgnoreCase("") == false) {
            Date parsedDate = null;
            try {
                parsedDate = formatter.parse(val.toString());
                java.text.DateFormat df = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
                ret_date = df.format(parsedDate);
            } catch (ParseException e) {
                ret_date = "";
            }
        }

        return ret_date;

    }

    /**
     * A non-numeric string throws NumberFormatException. roundOff gives a whole number. Otherwise
     * the value is rounded to one decimal and printed with two in the default locale: "100" gives
     * 37.78, then 37.8, then "37.80" ("37,80" in comma locales).
     */
    public static String fahrenheitToCelsius(String fahrenheit, boolean roundOff) {
        float val = Float.parseFloat(fahrenheit);
        val = (val - 32) * 5 / 9;
        if (roundOff)
            return String.valueOf(Math.round(val));
        else {
            return String.format(Locale.getDefault(), "%.2f", Math.round(val * 10.0) / 10.0);
        }
    }

    /**
     * Example: "37" gives 98.6, which prints as "98.60", or "99" with roundOff.
     */
    public static String celsiusToFahrenheit(String celsius, boolean roundOff) {
        float val = Float.parseFloat(celsius);
        val = (val * 9 / 5f + 32);
        if (roundOff)
            return String.valueOf(Math.round(val));
        else {
            return String.format(Locale.getDefault(), "%.2f", Math.round(val * 10.0) / 10.0);
        }
    }

    /**
     * Divides by 14.503861 psi per bar: "30" gives 2.068, printed as "2.10", or "2" with roundOff.
     */
    public static String psiToBar(String psi, boolean roundOff) {
        float val = Float.parseFloat(psi);
        val = (float) (val / 14.503861);
        if (roundOff)
            return String.valueOf(Math.round(val));
        else {
            return String.format(Locale.getDefault(), "%.2f", Math.round(val * 10.0) / 10.0);
        }
    }

    /**
     * Multiplies by 14.503861: "2" gives 29.008, printed as "29.00", or "29" with roundOff.
     */
    public static String barToPsi(String bar, boolean roundOff) {
        float val = Float.parseFloat(bar);
        val = (float) (val * 14.503861);
        if (roundOff)
            return String.valueOf(Math.round(val));
        else {
            return String.format(Locale.getDefault(), "%.2f", Math.round(val * 10.0) / 10.0);
        }
    }

    /**
     * The calendar's day in the ISO form dates are kept in (the inverse of formatIsoDate).
     */
    public static String formatIsoCalendar(Context c, Calendar calendar) {
        // Same pattern and default time zone as toIsoString, so the output can be read back by
        // parseCalendar.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", getConfigLocale(c)).format(calendar.getTime());
    }

    /**
     * Reads a date typed in the device's short date pattern (from the context's DateFormat) and
     * rewrites it in the stored timestamp pattern at local midnight. Null or blank gives "", and
     * any parse or format failure also gives "".
     */
    public static String toIsoDate(Context c, String monitor_start_date_str) {

        if (monitor_start_date_str == null) {
            return "";
        }

        String pattern = ((SimpleDateFormat) DateFormat.getDateFormat(c)).toLocalizedPattern();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", getConfigLocale(c));
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, getConfigLocale(c));
        String toupdate = "";

        if (monitor_start_date_str.trim().equalsIgnoreCase("") == false) {
            Date parsedDate = null;
            try {
                parsedDate = sdf.parse(monitor_start_date_str);
                Calendar n_cal = Calendar.getInstance();
                n_cal.setTime(parsedDate);
                toupdate = formatter.format(parsedDate);
            } catch (Exception e) {
                return "";
            }
        }

        return toupdate;
    }

    /**
     * Fields are read in each calendar's own time zone; seconds and milliseconds are ignored.
     */
    public static Boolean isSameMinute(Calendar c1, Calendar d2) {
        return (c1.get(Calendar.MONTH) == d2.get(Calendar.MONTH) &&
                c1.get(Calendar.DAY_OF_MONTH) == d2.get(Calendar.DAY_OF_MONTH) &&
                c1.get(Calendar.YEAR) == d2.get(Calendar.YEAR) &&
                c1.get(Calendar.HOUR_OF_DAY) == d2.get(Calendar.HOUR_OF_DAY) &&
                c1.get(Calendar.MINUTE) == d2.get(Calendar.MINUTE));
    }

    /**
     * Compares year, month and day only, each in its calendar's own time zone.
     */
    public static Boolean isSameDay(Calendar c1, Calendar c2) {
        return (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) &&
                c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR));
    }

    /**
     * A ten-digit number as "(555) 123-4567"; any other value is returned as it is.
     */
    public static String formatPhoneNumber(String phone) {
        // Non-digits are dropped and an 11-digit number starting with 1 loses that 1, so "+1
        // 555.123.4567" becomes "5551234567" and then "(555) 123-4567". Any other digit count
        // returns the original text untouched.
        if (phone == null) return "";
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.length() == 11 && digits.startsWith("1")) digits = digits.substring(1);
        if (digits.length() != 10) return phone;
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /**
     * Exactly ten ASCII digits with nothing else. A null argument throws.
     */
    public static boolean isTenDigitNumber(String candidate) {
        return candidate.matches("^[0-9]{10}$");
    }

    /**
     * Examples: "report.pdf" passes; "a.b.pdf" fails on the dot count; ".pdf" fails because
     * indexOf must be above 0; "report.PDF" fails because the check is case-sensitive;
     * "dir/report.pdf" fails on the slash. A null name gets past countMatches but throws at the
     * first contains check.
     */
    public static boolean isPdfFileName(String input) {

        boolean ret_val = false;

        //** Blocks ../ and ..\ so the name can't reach across folders
        //** Basic checks - only 1 file extension, No directory paths, Proper file extension
        //** Note - last check also makes sure that string is atleast 1 char before file type

        int dot_matches = StringUtils.countMatches(input, ".");
        if (dot_matches > 1)
            return ret_val;

        if (input.contains("\\"))
            return ret_val;

        if (input.contains("/"))
            return ret_val;

        if (input.contains("./"))
            return ret_val;

        if (input.indexOf(".pdf") > 0 && input.endsWith(".pdf"))
            ret_val = true;

        return ret_val;

    }

    /**
     * Same result as base64Encode.
     */
    public static String encodeBase64(String henabled) {
        return base64Encode(henabled);
    }

    //** Capitalizes the first letter
    public static String capitalize(String input) {
        // Null or empty gives "". Only the first character is changed, so "samsung galaxy" gives
        // "Samsung galaxy".
        if (input == null || input.length() == 0) {
            return "";
        }
        char first = input.charAt(0);
        if (Character.isUpperCase(first)) {
            return input;
        }
        return Character.toUpperCase(first) + input.substring(1);
    }

    public static String formatCurrency(double amount) {
        // Always two decimals with grouping: 1234.5 gives "$1,234.50". DecimalFormat uses the
        // default locale's separators and half-even rounding, and a negative amount gives
        // "$-1,234.50".
        return "$" + new DecimalFormat("#,###,##0.00").format(amount);
    }

    public static String formatDimensions(Context context, double width, double length, double height) {
        // The dimensions label is followed by width, length and height, each formatted by
        // NameFormatter.formatDecimal and marked with an inch sign.
        return context.getResources().getString(R.string.dimensions) + " W " + NameFormatter.formatDecimal(width) + "\", L " + NameFormatter.formatDecimal(length) + "\", H " + NameFormatter.formatDecimal(height) + "\"";
    }

    /**
     * Each non-null rating is appended with its unit. Separators trail each part, so the text can
     * end in ", " or a space, and all-null data gives "".
     */
    public static String buildAhriSummary(AhriResultsData data) {

        String ret_val = "";

        ret_val = (data.seer != null ? NameFormatter.formatDecimal(data.seer) + " SEER, " : "") +
                (data.eer != null ? NameFormatter.formatDecimal(data.eer) + " EER, " : "") +
                (data.btuh != null ? data.btuh + " BTUH " : "") +
                (data.afue != null ? NameFormatter.formatDecimal(data.afue) + "% AFUE, " : "") +
                (data.kBtuh != null ? data.kBtuh + "K BTUH" : "");

        return ret_val;

    }

    /**
     * If the configured site URL has a scheme, the URL is accepted when its host matches that site
     * or the e-commerce region website. Otherwise it must match one entry of the allowed_sites
     * resource. Both scheme branches apply the same test.
     */
    public static boolean isSameSiteUrl(Context context, String url)
    {
        boolean ret_val = true;


        if (AppConfig.siteUrl.toLowerCase(Locale.getDefault()).contains("http://")) {
            if (hostMatchesSite(url, AppConfig.siteUrl) == false &&  matchesRegionSite(context, url) == false) {
                ret_val = false;
            }
        } else if (AppConfig.siteUrl.toLowerCase(Locale.getDefault()).contains("https://")) {
            if (hostMatchesSite(url, AppConfig.siteUrl) == false && matchesRegionSite(context, url) == false) {
                ret_val = false;
            }
        } else {


            List<String> list = Arrays.asList(context.getResources().getStringArray(R.array.allowed_sites));
            ret_val = false;
            for (int i = 0; i < list.size(); i++)
            {
                String loop_url = list.get(i).toLowerCase(Locale.getDefault());
                if (hostMatchesSite(url, loop_url))
                {
                    ret_val = true;
                    break;
                }
            }
        }

        return ret_val;
    }

    private static boolean hostMatchesSite(String url, String site)
    {
        if (url == null || site == null) {
            return false;
        }
        String siteSpec = site.trim();
        if (!siteSpec.contains("://")) {
            siteSpec = "https://" + siteSpec;
        }
        String host = Uri.parse(url.trim()).getHost();
        String siteHost = Uri.parse(siteSpec).getHost();
        if (host == null || siteHost == null || siteHost.isEmpty()) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        siteHost = siteHost.toLowerCase(Locale.ROOT);
        if (siteHost.startsWith("www.")) {
            siteHost = siteHost.substring(4);
        }
        return host.equals(siteHost) || host.endsWith("." + siteHost);
    }

    private static boolean matchesRegionSite(Context context, String url)
    {
        boolean ret_val = false;

        if((ApiConfig.SUPPLIER_CODE.equalsIgnoreCase(SupplierCode.CE.toString()) || ApiConfig.SUPPLIER_CODE.equalsIgnoreCase(SupplierCode.HM.toString())))
        {
            if(KoinJavaComponent.get(SessionViewModel.class).getUserRole().equals(UserRole.E_COMMERCE))
            {
                AccountRegion region = KoinJavaComponent.get(PreferencesStore.class).getAccountRegion(context);

                if(region != null)
                {
                    if(region.website != null && region.website.equals("") == false)
                    {
                        String siteName = region.website.replace("www.", "");

                        if (siteName.toLowerCase(Locale.getDefault()).contains("http://")) {
                            siteName = siteName.replace("http://", "");
                        } else if (siteName.toLowerCase(Locale.getDefault()).contains("https://")) {
                            siteName = siteName.replace("https://", "");
                        }

                        ret_val = hostMatchesSite(url, siteName);
                    }
                }
            }
        }


        return ret_val;
    }

    public static String getSiteHost() {
        String site_url = AppConfig.siteUrl;
        if (site_url == null) {
            site_url = "";
        }

        if (site_url.contains("http://")) {
            site_url = site_url.replace("http://", "").replace("www.", "");
        } else if (site_url.contains("https://")) {
            site_url = site_url.replace("https://", "").replace("www.", "");
        }

        return site_url;
    }

    /**
     * Checks run in order and the first match wins: push UTM marker (three spellings), cart path,
     * account path, exact shop URL, FAQ page, then the substrings "terms", "privacy" and "ada".
     * Null, empty or unmatched URLs give OTHER. Matching is by substring, so any URL containing
     * "ada" that passed the earlier checks is ACCESSIBILITY.
     */
    public static String getPageCategory(String url) {
        if (url != null && !url.isEmpty() && (url.toLowerCase(Locale.getDefault()).contains("utm_medium=push")
                || url.toLowerCase(Locale.getDefault()).contains("utm_medium=mobile push")
                || url.toLowerCase(Locale.getDefault()).contains("utm_medium=mobile%20push"))) {
            return PageCategory.PUSH.getValue();
        }
        if (url != null && !url.isEmpty() && url.contains(ApiConfig.CART_PATH)) {
            return PageCategory.CART.getValue();
        }
        if (url != null && !url.isEmpty() && url.contains(ApiConfig.ACCOUNT_PATH)) {
            return PageCategory.ACCOUNT.getValue();
        }
        if (url != null && !url.isEmpty() && url.equals(ApiConfig.SHOP_URL)) {
            PageCategory category = PageCategory.SHOP;
            Log.e("YQA RESULT", category.getValue());
            return category.getValue();
        }
        if (url != null && !url.isEmpty()
                && url.toLowerCase(Locale.getDefault()).contains("_FAQ.html".toLowerCase(Locale.getDefault()))) {
            return PageCategory.FAQS.getValue();
        }
        if (url != null && !url.isEmpty() && url.toLowerCase(Locale.getDefault()).contains("terms")) {
            return PageCategory.TERMS_OF_SERVICE.getValue();
        }
        if (url != null && !url.isEmpty() && url.toLowerCase(Locale.getDefault()).contains("privacy")) {
            return PageCategory.PRIVACY_POLICY.getValue();
        }
        if (url != null && !url.isEmpty() && url.toLowerCase(Locale.getDefault()).contains("ada")) {
            return PageCategory.ACCESSIBILITY.getValue();
        }
        return PageCategory.OTHER.getValue();
    }

    /**
     * Takes the text between the first and second "?" and splits it on "&". Pairs without exactly
     * one "=" (such as "flag" or "a=b=c") are skipped, values are not URL-decoded, and a repeated
     * key keeps its last value. Example: "p?a=1&b=2" gives a=1 and b=2. A URL with no "?" throws
     * ArrayIndexOutOfBoundsException.
     */
    public static HashMap<String, String> parseQueryParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        String[] pairs = url.split("\\?")[1].split("&");
        for (int i = 0; i < pairs.length; i++) {
            String[] keyValue = pairs[i].split("=");
            if (keyValue.length == 2) {
                params.put(keyValue[0], keyValue[1]);
            }
        }
        return params;
    }

    /**
     * Always starts a new query with "?&brandid=GM", then adds the stored settingLanguage, which
     * prints as "null" if the key is absent. The web view screen from NavigationActions reads the
     * extras "urlString" and "source".
     */
    public static void openBrandedUrl(Context context, String url, String source) {
        String brandedUrl = url + "?&brandid=GM";
        String localizedUrl = brandedUrl + "&lan=" + KoinJavaComponent.get(PreferencesStore.class).getSettings(context).get("settingLanguage");
        Intent intent = KoinJavaComponent.get(NavigationActions.class).getWebViewIntent(context);
        intent.putExtra("urlString", localizedUrl);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * Every URL opened this way is branded and localized by openBrandedUrl.
     */
    public static void openUrl(Context context, String url, String source) {
        openBrandedUrl(context, url, source);
    }

    /**
     * Width in pixels as reported by the default display's getMetrics.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Height in pixels as reported by the default display's getMetrics.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Starts from the current time and keeps it when the text is blank or cannot be parsed,
     * logging the error. The timestamp is read in the device time zone, and a null date throws at
     * trim.
     */
    public static Calendar parseCalendar(Context context, String date) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", getConfigLocale((context)));
        if (date.trim().equalsIgnoreCase("") == false) {
            try {
                calendar.setTime(formatter.parse(date));
            } catch (ParseException e) {
                Log.e("Utility", "Unable to convert apiDate to Calender: " + e.toString());
            } catch (Exception e) {
                Log.e("Utility", "Unable to convert apiDate to Calender: " + e.toString());
            }
        }
        return calendar;

    }

    /**
     * Compares the profile's stored major/minor/patch with the current version, which is the debug
     * override or the installed version name. The first flag is true when the stored major.minor
     * is lower; the second when major.minor are equal and the stored patch is lower. Example:
     * stored 2.3.1 against current 2.4.0 gives (true, false); stored 2.4.1 against 2.4.3 gives
     * (false, true). Missing keys give (false, false).
     */
    public static Pair<Boolean, Boolean> getVersionUpgradeState(Context context) {
        AppVersion curVer = AppVersion.parse(getUserRegionOrVersion(context));

        Map<String, Object> versionInfo = KoinJavaComponent.get(PreferencesStore.class).getUserProfile(context);

        Boolean minUpgrade = false, opUpgrade = false;

        if (hasVersionInfo(versionInfo)) {
            // The profile values must be Integer objects; the casts throw otherwise, and a missing
            // patch value simply leaves the second flag false.
            int majorVer = (int) versionInfo.get("major_version");
            int minorVer = (int) versionInfo.get("minor_version");
            Integer patchVer = (Integer) versionInfo.get("patch_version");

            opUpgrade = (majorVer < curVer.major) || (majorVer == curVer.major && minorVer < curVer.minor);
            minUpgrade = (patchVer != null && majorVer == curVer.major && minorVer == curVer.minor && patchVer < curVer.patch);
        }

        return new Pair<>(opUpgrade, minUpgrade);
    }

    /**
     * Patch version is optional here; only major and minor must be present.
     */
    public static boolean hasVersionInfo(Map<String, Object> versionInfo) {
        return versionInfo != null && versionInfo.containsKey("major_version") && versionInfo.containsKey("minor_version");
    }

    /**
     * Same as formatIsoDate but with the caller's pattern, read in the device time zone.
     */
    public static String formatDateWithPattern(Context c, String apidate, String datePattern) {

        if (apidate == null) {
            return "";
        }

        String ret_date = "";
        SimpleDateFormat formatter = new SimpleDateFormat(datePattern, getConfigLocale(c));


        if (apidate.trim().equalsIgnoreCase("") == false) {
            Date parsedDate = null;
            try {
                parsedDate = formatter.parse(apidate.toString());
                java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
                ret_date = df.format(parsedDate);
            } catch (ParseException e) {
                ret_date = "Unable to Parse: " + apidate;
            } catch (Exception e) {
                ret_date = "Conversion Fail: " + apidate;
            }
        }

        return ret_date;

    }

    /**
     * Spinner positions 0 to 5 map to (0,40), (40,60), (60,80), (80,100), (100,120) and
     * (120,1000). Any other position, including no selection (-1), falls back to (0,40).
     */
    public static Pair<Integer,Integer> getPercentRangeFromSpinner(Spinner percentSpinner)
    {
        int selectedChoice = percentSpinner.getSelectedItemPosition();
        switch (selectedChoice) {
            case 0:
                return new Pair<>(0, 40);
            case 1:
                return new Pair<>(40, 60);
            case 2:
                return new Pair<>(60, 80);
            case 3:
                return new Pair<>(80, 100);
            case 4:
                return new Pair<>(100, 120);
            case 5:
                return new Pair<>(120, 1000);
        }
        return new Pair<>(0, 40);
    }

    /**
     * Position 0 gives (80,90) and 1 gives (90,100); anything else falls back to (80,90).
     */
    public static Pair<Integer,Integer> getRangeFromSpinner(Spinner percentSpinner)
    {
        int selectedChoice = percentSpinner.getSelectedItemPosition();
        switch (selectedChoice) {
            case 0:
                return new Pair<>(80, 90);
            case 1:
                return new Pair<>(90, 100);
        }
        return new Pair<>(80, 90);
    }

    @Deprecated
    public static void logMessage(String what_msg)
    {
        // Forwards the text as a screen view to AnalyticsController.
        KoinJavaComponent.get(AnalyticsController.class).logScreenView(what_msg);
    }

    // Emits true when the visible frame shrinks by more than 150px (keyboard shown)
    // and false when it grows by more than 150px (keyboard hidden). Returns the layout listener, so
    // that the caller can remove it from the decor view.
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardVisibilityListener(Activity c, final Action1<Boolean> lister)
    {
        final View activityRootView = c.getWindow().getDecorView();
        PublishSubject<Boolean> signalSubject = PublishSubject.create();
        // The callback subscribes before the layout listener is added, so no signal is emitted
        // before it is listening.
        signalSubject.subscribe(lister);

        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Zero means no baseline yet: the first layout only records the height.
            private int previousHeight;

            private final Rect visibleFrame = new Rect();

            @Override
            public void onGlobalLayout() {
                activityRootView.getWindowVisibleDisplayFrame(this.visibleFrame);
                int height = visibleFrame.height();
                if (this.previousHeight != 0)
                {
                    // Example: 1800 to 1000 emits true and 1000 to 1800 emits false. Changes of
                    // 150 px or less emit nothing, yet the baseline still moves, so a series of
                    // small steps never emits.
                    if (this.previousHeight > height + 150) {
                        signalSubject.onNext(true);
                    }
                    else if (this.previousHeight + 150 < height) {
                        signalSubject.onNext(false);
                    }
                }
                this.previousHeight = height;
            }
        };

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    /**
     * Uses the stored preview date when one is set, otherwise now. A stored value that cannot be
     * parsed also yields now, via parseCalendar.
     */
    public static Calendar getStoredCalendar(Context context) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        String calendarDate = KoinJavaComponent.get(PreferencesStore.class).getShowPreviewDate(context);
        if (calendarDate != null && !calendarDate.isEmpty() && calendarDate.trim().equalsIgnoreCase("") == false)
            calendar = parseCalendar(context, calendarDate);
        return calendar;
    }


    /**
     * SimpleDateFormat.parse reads only a leading match, so a stored full timestamp is cut to its
     * day at local midnight.
     */
    public static Date getTodayDate(Context context) {
        final String yyyyMMdd = "yyyy-MM-dd";
        return getStoredDate(context, yyyyMMdd);

    }

    /**
     * Parsed with the configured locale in the device time zone. No stored value, or one that
     * cannot be parsed, gives the current date and time.
     */
    public static Date getStoredDate(Context context, String format) {
        Date date = new Date();
        final String calendarDate = KoinJavaComponent.get(PreferencesStore.class).getShowPreviewDate(context);
        if (calendarDate != null && !calendarDate.isEmpty() && calendarDate.trim().equalsIgnoreCase("") == false) {
            SimpleDateFormat formatter = new SimpleDateFormat(format, getConfigLocale(context));
            try {
                date = formatter.parse(calendarDate);
            } catch (ParseException e) {
                // Falls back to the current date
            }
        }
        return date;
    }


    /**
     * Uses the full stored timestamp pattern, so a date-only stored value fails to parse and gives
     * the current time.
     */
    public static Date getStoredDateTime(Context context) {
        final String isoDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        return getStoredDate(context, isoDateFormat);

    }


    /**
     * Long arithmetic: 1 day gives 86,400,000 ms.
     */
    public static long daysToMs(long days) {
        return days * 24 * 60 * 60 * 1000;
    }

    /**
     * Truncates toward zero and is negative when c2 is earlier: 90 minutes apart gives 1.
     */
    public static long hoursBetween(Calendar c1, Calendar c2) {
        long start = c1.getTime().getTime();
        long end = c2.getTime().getTime();
        return (end - start) / (1000 * 60 * 60);
    }

    /**
     * Long arithmetic: 5 minutes gives 300,000 ms.
     */
    public static long minutesToMs(long minutes) {
        return minutes * 60 * 1000;
    }

    /**
     * Truncates: 172,799,999 ms gives 1 day.
     */
    public static long msToDays(long ms) {
        return (ms / (1000 * 60 * 60 * 24));
    }

    /**
     * Truncates: 5,399,999 ms gives 1 hour.
     */
    public static long msToHours(long ms) {
        return (ms / (1000 * 60 * 60));
    }

    /**
     * Truncates: 119,999 ms gives 1 minute.
     */
    public static long msToMinutes(long ms) {
        return (ms / (1000 * 60));
    }

    /**
     * Truncates: 1,999 ms gives 1 second.
     */
    public static long msToSeconds(long ms) {
        return (ms / (1000));
    }

    /**
     * The offset counts from the top of the array getStackTrace returns, which includes the frames
     * of getStackTrace and this method. An offset out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getLineNumberAt(int stackOffset) {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        return ste[stackOffset].getLineNumber();
    }

    /**
     * SHORT date in the default locale and time zone.
     */
    public static String formatDateOnly(Calendar cal_obj) {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(cal_obj.getTime());
    }

    /**
     * Parts are added only when non-null, giving "line1 line2", then a newline, "city, region
     * zip", another newline and the country. The separators go in front of each part, so a missing
     * first part leaves a leading space, comma or newline. Null address gives "N/A".
     */
    public static String formatAddress(Address address) {

        if (address == null)
            return "N/A";

        String formatted = "";
        if (address.address1 != null) formatted += address.address1;
        if (address.address2 != null) formatted += " " + address.address2;
        if (address.city != null) formatted += "\n" + address.city;
        if (address.region != null) formatted += ", " + address.region;
        if (address.zipcode != null) formatted += " " + address.zipcode;
        if (address.country != null) formatted += "\n" + address.country;

        return formatted;
    }

    /**
     * With a saved branch, the message names it after the lower-cased branch label; without one it
     * uses the none message. Both end with ". " and the suffix string.
     */
    public static String buildWarrantyMessage(Context context) {
        String ret_str = "";


        if(KoinJavaComponent.get(BranchInformationController.class).hasSavedBranch())
        {
            ret_str += context.getResources().getString(R.string.branch_selected_message) + " " + context.getResources().getString(R.string.branch_label).toLowerCase(Locale.getDefault()) + ", " + KoinJavaComponent.get(BranchInformationController.class).getBranchDisplayName();
        }
        else
        {
            ret_str = context.getResources().getString(R.string.branch_none_message) + " " + context.getResources().getString(R.string.branch_label).toLowerCase(Locale.getDefault());
        }


        ret_str += ". " + context.getResources().getString(R.string.branch_message_suffix);



        return ret_str;

    }

    /**
     * Runs from the view's current height to the target over 300 ms with an accelerating curve,
     * using the HeightAnimation type from the app's ui.animation package.
     */
    public static void animateViewHeight(View view, int targetHeight) {

        Animation animation = new HeightAnimation(view,view.getHeight(), targetHeight);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }

    /**
     * The " - Ship: " suffix appears only when the partner session's website is non-null and
     * non-empty. shipTo is read first and must not be null.
     */
    public static String buildAccountLabel(Context context, Account activeAccount) {

        String website = KoinJavaComponent.get(SessionViewModel.class).getPartnerSession().website;

        String accountNumberPlusSuffix = activeAccount.accountNumber + ((activeAccount.shipTo.length() != 0 || website != null) && website != null && website.isEmpty() == false ? " - Ship: " + website : "");

        String accountTitle = "Acct: " + accountNumberPlusSuffix;
        return accountTitle;
    }

    /**
     * The authority is the package name plus a fixed suffix and must match the FileProvider
     * declared in the manifest. If the file is outside the provider's paths the error is logged,
     * and the chooser still opens with a null stream. The read-grant flag lets the receiving app
     * open the URI.
     */
    public static void shareScreen(String subjectLine, String shareMessage, Activity activity, File screenFile) {
        Uri fileUri = null;
        try {
            fileUri = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".com.ibm.watson.developer_cloud.android.provider.provider",
                    screenFile);
        } catch (IllegalArgumentException e) {
            KoinJavaComponent.get(Logger.class).logLevelWithCrash(Logger.ERROR_LEVEL, "shareScreen", "The selected file can't be shared: " + screenFile.toString() + e.getMessage(), true);
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectLine);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Always writes screenshot.png in the app's external Pictures folder, replacing the last one.
     * Write errors are only logged, and the File is returned either way, so it can be missing or
     * stale.
     */
    public static File saveScreenshot(Activity activity, File topLayout, Bitmap bitmap) {
        File imageFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/screenshot.png");

        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }

        return imageFile;
    }

    /**
     * Null or empty text does nothing; otherwise a system chooser opens with no title.
     */
    public static void shareText(String txt, Activity a) {
        if (txt != null && !txt.isEmpty()) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, txt);
            share.setType("text/plain");
            a.startActivity(Intent.createChooser(share, null));
        }
    }

    /**
     * Zero-based pages of 15 items: with 40 items, page 2 gives indices 30 to 39. A page past the
     * end, an empty array and a null array all give null.
     */
    public static String[] paginate(int currentPage, String[] toPaginate) {
        String[] paginatedItems = null;
        final int VISIBLE_ITEM_COUNT = 15;
        if (toPaginate == null) {
            return null;
        }
        int resultStart = (currentPage * VISIBLE_ITEM_COUNT);
        int resultEnd = resultStart + VISIBLE_ITEM_COUNT;
        if (toPaginate.length <= resultEnd) {
            resultEnd = toPaginate.length;
        }

        if (resultStart > (toPaginate.length - 1)) {
            return null;
        }
        paginatedItems = Arrays.copyOfRange(toPaginate, resultStart, resultEnd);
        return paginatedItems;
    }

    /**
     * Below API 21 the deprecated one-argument getDrawable is used; otherwise a null theme is
     * passed.
     */
    public static Drawable getDrawableCompat(Context context, int id) {
        if (AppConfig.androidSdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            return getDrawableLegacy(context, id);
        } else {
            return getDrawableApi21(context, id);
        }
    }

    private static Drawable getDrawableLegacy(Context context, int id) {
        return context.getResources().getDrawable(id);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableApi21(Context context, int id) {
        return getDrawableWithTheme(context, id, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableWithTheme(Context context, int id, Resources.Theme theme) {
        return context.getResources().getDrawable(id, theme);
    }

    /**
     * Enables or disables the view and every view inside it.
     */
    public static void setEnabledRecursive(boolean enabled, View view) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(enabled, group.getChildAt(i));
            }
        }
    }

    /**
     * Alpha jumps to 0 at the start, so even a view that is already visible flashes out and fades
     * back in.
     */
    public static void fadeIn(View target) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        anim.setDuration(FADE_IN_DURATION_MS);
        anim.start();
    }

    /**
     * Same effect as setEnabledRecursive, but the root must be a ViewGroup.
     */
    public static void setViewGroupEnabled(boolean enabled, ViewGroup group) {
        group.setEnabled(enabled);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setViewGroupEnabled(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * Builds an image URL from the base URL, the major version and "_GM", plus "_light" or "_dark"
     * and a width of 1000. Example: major 3 and dark give the base plus "3_GM_dark?wid=1000". A
     * major below 1 is logged with a crash report, but the URL is still returned.
     */
    @Override
    public String formatLabel(AppVersion version, boolean dark) {
        if (version.major < 1) {
            KoinJavaComponent.get(Logger.class).logLevelWithCrash(Logger.ERROR_LEVEL, "Utility", "getUpgradeUrl - Custom Major Version is invalid: " + version.major, true);
        }
        String fix = AppConfig.upgradeImageBaseUrl + version.major + "_GM";
        String lightUrl = fix + "_light?wid=1000";
        String darkUrl = fix + "_dark?wid=1000";
        return dark ? darkUrl : lightUrl;
    }

    public static String getAppVersionName(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            KoinJavaComponent.get(Logger.class).logTagged("Utility", 'e', "getActualApplicationVersionName/" + e.getMessage());
            return "0.0.0.0";
        }
    }

    /**
     * The prefix test is case-sensitive, so a model that starts with the manufacturer name is
     * shown alone, and otherwise the manufacturer is put in front.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * A non-empty debug override stored in preferences wins; otherwise the installed version name
     * is used.
     */
    public static String getUserRegionOrVersion(Context context){
        return !KoinJavaComponent.get(PreferencesStore.class).getDebugShowAppVersion(context).isEmpty() ? KoinJavaComponent.get(PreferencesStore.class).getDebugShowAppVersion(context) : getAppVersionName(context);
    }

    /**
     * Primary locale of the current resources configuration; the pre-24 path reads the deprecated
     * single-locale field.
     */
    public static Locale getConfigLocale(Context c)
    {
        Locale ret_val = null;
        Configuration cfg = c.getResources().getConfiguration();

        if (AppConfig.androidSdkVersion < Build.VERSION_CODES.N)
        {
            ret_val = getLocaleLegacy(cfg);
        }
        else
        {
            ret_val = getLocaleApi24(cfg);
        }

        return ret_val;

    }

    @SuppressWarnings("deprecation")
    private static Locale getLocaleLegacy(Configuration cfg)
    {
        return cfg.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Locale getLocaleApi24(Configuration cfg)
    {
        return cfg.getLocales().get(0);
    }



    @Override
    public String zoneNameFor(Context context) {
        // Returns the same string as getUserRegionOrVersion.
        return getUserRegionOrVersion(context);
    }

    @Override
    public Locale localeFor(Context context) {
        // Same locale the static date helpers use.
        return getConfigLocale(context);
    }

    @Override
    public Calendar calendarFor(Context context) {
        // Stored preview date or now, as in getStoredCalendar.
        return getStoredCalendar(context);
    }

    /**
     * The tint goes on the object DrawableCompat.wrap returns; on API 23 and above that is the
     * passed drawable itself.
     */
    public static void tintDrawable(Context context, Drawable drawable, int colorId) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorId));
    }

    /**
     * An existing BadgeDrawable in the badge layer is reused; otherwise a new one is made.
     * mutate() stops the change from reaching other users of the same drawable state, and the
     * layer list must already have a layer with the badge id, or setDrawableByLayerId changes
     * nothing.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        int badgeId = R.id.badge;
        Drawable reuse = icon.findDrawableByLayerId(badgeId);
        BadgeDrawable badge;
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(badgeId, badge);
    }

    public static String getCountryCode(double latitude, double longitude) {
        return "US";
    }

    //Group the items by their group key.
    static public List<ClaimsEntry> groupItems(List<ClaimsEntry> unGroupedItems) {


        //1. Scan and categories
        Map<String, List<ClaimsEntry>> itemsMap = new LinkedHashMap<String, List<ClaimsEntry>>();
        Map<String, BehaviorSubject<Boolean>> signalSubjectMap = new LinkedHashMap<String, BehaviorSubject<Boolean>>();
        List<ClaimsEntry> ret_val = new ArrayList<>();

        for (ClaimsEntry c : unGroupedItems) {

            // Runs on the item's old subject before any replacement, so observers of that subject
            // receive the current state.
            c.getStateSubject().onNext(c.currentState); //Re-emit the current state

            if (itemsMap.containsKey(c.groupKey)) {
                if (signalSubjectMap.containsKey(c.groupKey)) {
                    c.setStateSubject(signalSubjectMap.get(c.groupKey));
                }

                itemsMap.get(c.groupKey).add(c);
            } else {
                // First item of this group shares a new subject with the rest of the group
                BehaviorSubject<Boolean> item_signal_subject = BehaviorSubject.create();
                ArrayList<ClaimsEntry> itemsList = new ArrayList<>();

                c.setStateSubject(item_signal_subject);


                itemsList.add(c);
                itemsMap.put(c.groupKey, itemsList);

                signalSubjectMap.put(c.groupKey, item_signal_subject);
            }
        }

        //2. Stitch together
        ArrayList<String> all_keys = new ArrayList<>(itemsMap.keySet());
        for (int i = 0; i < all_keys.size(); i++) {
            String onKey = all_keys.get(i);
            if (itemsMap.get(onKey).size() > 0) {
                ret_val.addAll(itemsMap.get(onKey));
            }


        }


        return ret_val;
    }

    //Group the claims by their status, each group led by a header row.
    static public List<ClaimsItem> groupClaimsByStatus(List<ClaimsItem> unGroupedItems) {

        //1. Scan and categories
        Map<String, List<ClaimsItem>> itemsMap = new LinkedHashMap<String, List<ClaimsItem>>();
        List<ClaimsItem> ret_val = new ArrayList<>();

        for (ClaimsItem c : unGroupedItems) {
            String group = mapStatusToGroup(c.status);

            if (itemsMap.containsKey(group)) {
                itemsMap.get(group).add(c);
            } else if (group.trim().length() > 0) {
                ArrayList<ClaimsItem> itemsList = new ArrayList<>();
                itemsList.add(c);
                itemsMap.put(group, itemsList);
            }
        }

        //2. Stitch together
        ArrayList<String> all_keys = new ArrayList<>(itemsMap.keySet());
        for (int i = 0; i < all_keys.size(); i++) {
            String onKey = all_keys.get(i);
            if (itemsMap.get(onKey).size() > 0) {
                //1. Add header row for this list
                ClaimsItem header = new ClaimsItem(onKey, "", "", "", "");
                header.showHeader = true;
                ret_val.add(header);
                //2. Add the list items
                ret_val.addAll(itemsMap.get(onKey));
            }
        }

        return ret_val;
    }

    /**
     * Turns on the root view's drawing cache, which stays on afterwards, and returns the cached
     * bitmap; getDrawingCache can return null.
     */
    public static Bitmap captureView(View v)
    {
        View root = v.getRootView();
        root.setDrawingCacheEnabled(true);
        root.getDrawingCache();
        return root.getDrawingCache();
    }

    /**
     * Keeps the text before the first " | ": "Name | Extra" gives "Name", and " | x" gives "".
     * Without the separator the text is unchanged.
     */
    public static String stripAfterSeparator(String separator_str) {
        String ret_val = separator_str;
        if (separator_str.contains(" | ")) {
            ret_val = separator_str.split(Pattern.quote(" | "))[0];
        }

        return ret_val;
    }

    /**
     * Empty or all-space text gives "". Each leading space is swapped for one arrow character, and
     * a single space is inserted before the first other character only when leading spaces
     * existed. Example: "  ab" gives two arrows, then " ab". Tabs are not treated as spaces.
     */
    public static String replaceSpacesWithArrow(String lineVal) {

        char[] chars = lineVal.toCharArray();
        List<Character> letterList = new ArrayList<>();

        int spaceCount = 0;
        for (Character letter : chars) {
            letterList.add(letter);

            /* SPECIAL CASE. IF EVERYTHING iS A SPACE - WE REMOVE IT ALL*/
            if (letter == ' ') {
                spaceCount++;
            }
        }
        if (letterList.size() == spaceCount) {
            return "";
        }

        String ret_str = "";

        // Leading spaces become arrows, followed by one space before the text
        for (int i = 0; i < letterList.size(); i++) {
            if (letterList.get(i).charValue() == ' ') {
                letterList.remove(i);
                // The character is the code point given by reading "2192" as hexadecimal.
                letterList.add(i, (char) Integer.parseInt("2192", 16));
            } else {
                if (i > 0) {
                    //We are at the first none space so we can add
                    letterList.add(i, ' ');
                }
                break;
            }
        }

        for (Character letter : letterList) {
            ret_str += (char) letter;
        }

        return ret_str;
    }


    /**
     * Leaves a breadcrumb (a screen or step the user reached) in the crash reports.
     */
    public static void logBreadcrumb(String message) {
        // The crash-reporting client is fetched from Koin, so it must be registered there.
        KoinJavaComponent.get(com.google.firebase.crashlytics.FirebaseCrashlytics.class).log(message);
    }
}
