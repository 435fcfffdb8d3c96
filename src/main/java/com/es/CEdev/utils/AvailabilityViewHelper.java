/*
 * Static helpers that turn inventory and search data into availability text, colours and
 * visibility on Android views, and that pick the part numbers or search terms to send for lookup.
 * The two setup methods read one DataInventory and choose a single branch in a fixed priority:
 * discontinued, in stock, nearby, backorder, then none. setSupersedeAvailability instead reduces a
 * whole list through the minimum helpers and routes to setBackorderQuantityText,
 * setBackorderStatusText or setWarehouseTotals. The collect and extract methods build String
 * arrays from result objects and return null rather than an empty array when nothing qualifies.
 * Several methods look up R.id.availabilityInfo in the passed view, so that view must contain that
 * child.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.selveno.domain.models.partsList.PartsListBase;
import com.selveno.domain.models.partsList.PartsListViewModel;
import com.selveno.domain.models.partsList.PartsSearch;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productSearch.productSearchSuccess.SuccessResultsProductSearch;
import com.selveno.domain.models.search.ahri.AhriProductBase;
import com.selveno.domain.models.search.ahri.AhriSearchResults;
import com.selveno.domain.models.supersedes.PrecededBy;
import com.selveno.domain.models.supersedes.SupersedesData2;
import com.selveno.domain.models.supersedes.SupersededBy;
import com.selveno.domain.models.supersedes.SupersedesProduct;

import com.es.CEdev.R;
import app.push.Logger;
import app.model.enums.FilterResultType;
import org.koin.java.KoinJavaComponent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AvailabilityViewHelper {

    /**
     * Log tag for the error written by both setup methods when their data argument is null.
     */
    private static String TAG = "SetAvailabilityHelper";

    /**
     * Used by setupAvailability when stock, nearby and backorder are all zero or below. When
     * logged in, the text colour comes only from the HTML font tag. When logged out, the label is
     * plain text in the unavailable colour.
     */
    private static void setEtaAvailability(Context context, boolean isUserLoggedIn, TextView etaTextView, View view) {
        if (isUserLoggedIn) {
            view.findViewById(R.id.availabilityInfo).setVisibility(View.VISIBLE);
            // The colour is taken from the highlightColor string resource and pasted into a font
            // tag, so that resource must hold a value the HTML font colour attribute accepts.
            AppUtils.setHtmlText(
                    etaTextView,
                    "<font color=" + context.getResources().getString(R.string.highlightColor) + ">"
                            + context.getResources().getText(R.string.unavailableLabel) + " - "
                            + context.getResources().getString(R.string.loggedInAvailabilityText) +
                            "</font>"
            );
        } else {
            view.findViewById(R.id.availabilityInfo).setVisibility(View.GONE);
            etaTextView.setText(R.string.unavailableLabel);
            etaTextView.setTextColor(AppUtils.getColorCompat(context, R.color.unavailableColor));
        }
    }

    /**
     * Follows the same logged-in and logged-out split as setEtaAvailability. Only the logged-out
     * branch sets alpha, to 0.54, so the logged-in branch leaves any earlier alpha in place.
     */
    public static void setBackorderAvailability(Context context, boolean isUserLoggedIn, TextView backorderTextView, View view) {
        if (isUserLoggedIn) {
            view.findViewById(R.id.availabilityInfo).setVisibility(View.VISIBLE);
            AppUtils.setHtmlText(
                    backorderTextView,
                    "<font color=" + context.getResources().getString(R.string.highlightColor) + ">"
                            + context.getResources().getString(R.string.loggedInAvailabilityText) +
                            "</font>"
            );
        } else {
            view.findViewById(R.id.availabilityInfo).setVisibility(View.GONE);
            backorderTextView.setText(R.string.backorderText);
            backorderTextView.setTextColor(AppUtils.getColorCompat(context, R.color.backorderColor));
            backorderTextView.setAlpha(0.54f);
        }
    }

    /**
     * Builds a count-prefixed backorder line; for example, totalBackorder 5 gives "5
     * <backorderUnit> - " followed by the highlighted logged-in text. Logged-out users get the
     * same count and unit in the backorder colour, without the extra text.
     */
    private static void setQuantityBackorder(Context context, boolean isUserLoggedIn, TextView backorderTextView, int totalBackorder,
                                             View view) {
        //backorder
        if (isUserLoggedIn) {
            view.findViewById(R.id.availabilityInfo).setVisibility(View.VISIBLE);
            AppUtils.setHtmlText(
                    backorderTextView,
                    totalBackorder + " " + context.getResources().getText(R.string.backorderUnit) + " - " + "<font color=" +
                            context.getResources().getString(R.string.highlightColor) +
                            ">"
                            + context.getResources().getString(R.string.loggedInAvailabilityText) +
                            "</font>"
            );
        } else {
            view.findViewById(R.id.availabilityInfo).setVisibility(View.GONE);
            backorderTextView.setText(totalBackorder + " " + context.getResources().getText(R.string.backorderUnit));
            backorderTextView.setTextColor(AppUtils.getColorCompat(context, R.color.backorderColor));
        }
    }

    /**
     * Get part number strings for result rows that have a part number and a description and are not discontinued.
     *
     * @param responseParts: the response objects that came back from the api call.
     * @return null if there are no part numbers, other wise a String [] of part numbers.
     */
    public static String[] collectPartNames(ArrayList<PartsListBase> responseParts, ArrayList<PartsListViewModel> viewModelParts) {
        // viewModelParts is an output list. Matching rows are appended to it without clearing it
        // first, so entries already in it also end up in the returned array.
        boolean hasParts = false;

        for (int i = 0; i < responseParts.size(); i++) {
            // Only rows whose client equals FilterResultType.RESULT are cast to
            // PartsListViewModel. A RESULT row of another class would throw ClassCastException,
            // and a null client throws NullPointerException.
            if (responseParts.get(i).client.equals(FilterResultType.RESULT)) {
                if (!((PartsListViewModel) responseParts.get(i)).partsList.partNumber.isEmpty()
                        && !((PartsListViewModel) responseParts.get(i)).partsList.description.isEmpty()
                        && !((PartsListViewModel) responseParts.get(i)).partsList.isDiscontinued())
                {
                    viewModelParts.add((PartsListViewModel) responseParts.get(i));
                    hasParts = true;
                }
            }
        }

        // The array is sized from the whole output list, so it includes entries added before this
        // call.
        String[] partNames = new String[viewModelParts.size()];
        for (int i = 0; i < viewModelParts.size(); i++) {
            partNames[i] = viewModelParts.get(i).partsList.partNumber;
        }
        // hasParts reflects only rows added by this call. If the list already held entries but no
        // new row qualified, the result is still null.
        return hasParts ? partNames : null;
    }

    /**
     * Works like collectPartNames but also drops obsolete parts. It shares the same output-list
     * contract: entries are appended, not cleared, and the method returns null when this call
     * added nothing.
     */
    public static String[] collectAvailablePartNames(ArrayList<PartsListBase> responseParts, ArrayList<PartsListViewModel> viewModelParts) {
        boolean hasParts = false;

        for (int i = 0; i < responseParts.size(); i++) {
            if (responseParts.get(i).client.equals(FilterResultType.RESULT)) {
                if (!((PartsListViewModel) responseParts.get(i)).partsList.partNumber.isEmpty()
                        && !((PartsListViewModel) responseParts.get(i)).partsList.description.isEmpty()
                        && !((PartsListViewModel) responseParts.get(i)).partsList.isDiscontinued()
                        && !((PartsListViewModel) responseParts.get(i)).partsList.isObsolete()) {
                    viewModelParts.add((PartsListViewModel) responseParts.get(i));
                    hasParts = true;
                }
            }
        }

        String[] availablePartNames = new String[viewModelParts.size()];
        for (int i = 0; i < viewModelParts.size(); i++) {
            availablePartNames[i] = viewModelParts.get(i).partsList.partNumber;
        }
        return hasParts ? availablePartNames : null;
    }

    /**
     * searchType chooses how data is cast. The three product search types expect
     * SuccessResultsProductSearch, "searchBom" expects PartsSearch, and any other type returns
     * null without touching data.
     */
    public static String[] extractSearchTerms(String searchType, Object data) {
        String[] searchTerms = null;

        if (searchType.equals("searchProducts")
                || searchType.equals("ahri")
                || searchType.equals("searchOutdoorModel")) {
            SuccessResultsProductSearch searchResults = (SuccessResultsProductSearch) data;

            List<String> terms = new ArrayList();
            boolean hasTerms = false;
            for (int i = 0; i < searchResults.getProducts().size(); i++) {
                // A product is kept only if its trimmed part number is non-blank and it is neither
                // obsolete nor discontinued. Each kept term is stored trimmed.
                if (!searchResults.getProducts()
                        .get(i)
                        .getPartNumber().trim().equals("")
                        && !searchResults.getProducts().get(i)
                        .isObsolete()
                        && !searchResults.getProducts().get(i)
                        .isDiscontinued()
                ) {
                    terms.add(searchResults.getProducts().get(i)
                            .getPartNumber().trim());
                    hasTerms = true;
                }
            }

            String[] termArray = new String[terms.size()];
            // terms.toArray fills the exactly sized array. If no product qualified, searchTerms
            // keeps its null.
            searchTerms = hasTerms ? terms.toArray(termArray) : searchTerms;
        } else if (searchType.equals("searchBom")) {
            PartsSearch partSearch = (PartsSearch) data;

            // This array is sized to every part, so a blank criteriaKey leaves a null slot at its
            // index. For example, keys "A", " ", "B" give {"A", null, "B"}.
            String[] terms = new String[partSearch.parts.size()];
            boolean hasTerms = false;
            for (int i = 0; i < partSearch.parts.size(); i++) {
                if (!partSearch.parts.get(i).criteriaKey.trim().equals("")) {
                    terms[i] = partSearch.parts.get(i).criteriaKey.trim();
                    hasTerms = true;
                }
            }

            // Returns null only when every key is blank. Otherwise null slots can remain inside
            // the array.
            searchTerms = hasTerms ? terms : searchTerms;
        }

        return searchTerms;
    }

    /**
     * Same as extractSearchTerms except that the product branch keeps obsolete products and drops
     * only blank or discontinued ones. The BOM branch behaves the same way, including its null
     * slots.
     */
    public static String[] extractFilteredSearchTerms(String searchType, Object data) {
        String[] searchTerms = null;

        if (searchType.equals("searchProducts")
                || searchType.equals("ahri")
                || searchType.equals("searchOutdoorModel")) {
            SuccessResultsProductSearch searchResults = (SuccessResultsProductSearch) data;

            List<String> terms = new ArrayList();
            boolean hasTerms = false;
            for (int i = 0; i < searchResults.getProducts().size(); i++) {
                if (!searchResults.getProducts()
                        .get(i)
                        .getPartNumber().trim().equals("")
                        && !searchResults.getProducts().get(i)
                        .isDiscontinued()
                ) {
                    terms.add(searchResults.getProducts().get(i)
                            .getPartNumber().trim());
                    hasTerms = true;
                }
            }

            String[] termArray = new String[terms.size()];
            searchTerms = hasTerms ? terms.toArray(termArray) : searchTerms;
        } else if (searchType.equals("searchBom")) {
            PartsSearch partSearch = (PartsSearch) data;

            String[] terms = new String[partSearch.parts.size()];
            boolean hasTerms = false;
            for (int i = 0; i < partSearch.parts.size(); i++) {
                if (!partSearch.parts.get(i).criteriaKey.trim().equals("")) {
                    terms[i] = partSearch.parts.get(i).criteriaKey.trim();
                    hasTerms = true;
                }
            }

            searchTerms = hasTerms ? terms : searchTerms;
        }

        return searchTerms;
    }

    /**
     * The result array runs parallel to the input. Slot i holds the trimmed number for entry i, or
     * null when that entry yields nothing, for example when its owner is of another type.
     */
    public static String[] extractSupersedeNumbers(ArrayList<SupersedesData2> supersedesDataList, boolean isLoggedIn) {
        String[] extractedNumbers = new String[supersedesDataList.size()];
        boolean hasValidData = false;

        for (int i = 0; i < supersedesDataList.size(); i++) {
            String partNumber = "";

            if (supersedesDataList.get(i).owner instanceof SupersededBy) {

                SupersededBy supersededBy = (SupersededBy) supersedesDataList.get(i).owner;
                // login-restricted parts are only listed for logged-in users
                if (!supersededBy.isDiscontinued() && (!supersededBy.isLoginRequired()
                        || supersededBy.isLoginRequired()
                        && isLoggedIn
                )) {
                    partNumber = supersededBy.partNumber.trim();
                }


            } else if (supersedesDataList.get(i).owner instanceof PrecededBy) {

                PrecededBy precededBy = (PrecededBy) supersedesDataList.get(i).owner;
                // PrecededBy and SupersedesProduct owners are taken with no discontinued or login
                // check. Only a blank number keeps them out.
                partNumber = precededBy.partNumber.trim();

            } else if (supersedesDataList.get(i).owner instanceof SupersedesProduct) {

                SupersedesProduct supersedesProduct = (SupersedesProduct) supersedesDataList.get(i).owner;
                partNumber = supersedesProduct.partNumber.trim();
            }

            // An empty partNumber, whether from a skipped SupersededBy entry or a blank number,
            // leaves slot i null.
            if (!partNumber.trim().equals("")) {
                extractedNumbers[i] = partNumber;
                hasValidData = true;
            }
        }

        // Returns null only when no slot was filled.
        return hasValidData ? extractedNumbers : null;
    }

    /**
     * Reads only the first outdoor, indoor and furnace unit of each result, and only if its model
     * is non-null and non-empty. The set removes duplicate model strings while the list keeps
     * every added unit, so the list can be longer than the set. A null or empty input gives an
     * empty set and list, never a null Pair. The unit lists themselves must be non-null, since
     * size() is called on them.
     */
    public static Pair<HashSet<String>, ArrayList<AhriProductBase>> collectAhriProductKeys(AhriSearchResults results) {
        ArrayList<AhriProductBase> products = new ArrayList<>();
        HashSet<String> keys = new HashSet<>();

        if (results != null) {
            if (results.results != null && !results.results.isEmpty()) {
                for (int i = 0; i < results.results.size(); i++) {
                    if (results.results.get(i).outdoorUnits.size() > 0
                            && results.results.get(i).outdoorUnits.get(0).model != null
                            && !results.results.get(i).outdoorUnits.get(0).model.equals("")) {
                        keys.add(results.results.get(i).outdoorUnits.get(0).model);
                        products.add(results.results.get(i).outdoorUnits.get(0));
                    }
                    if (results.results.get(i).indoorUnits.size() > 0
                            && results.results.get(i).indoorUnits.get(0).model != null
                            && !results.results.get(i).indoorUnits.get(0).model.equals("")) {
                        keys.add(results.results.get(i).indoorUnits.get(0).model);
                        products.add(results.results.get(i).indoorUnits.get(0));
                    }
                    if (results.results.get(i).furnaceUnits.size() > 0
                            && results.results.get(i).furnaceUnits.get(0).model != null
                            && !results.results.get(i).furnaceUnits.get(0).model.equals("")) {
                        keys.add(results.results.get(i).furnaceUnits.get(0).model);
                        products.add(results.results.get(i).furnaceUnits.get(0));
                    }
                }
            }
        }

        return new Pair<>(keys, products);
    }

    /**
     * @param intList: the availabilities to check.
     * @return a Pair<> the first telling whether every entry has a non-zero stock quantity and the second
     *         the minimum stock quantity seen before the first zero.
     */
    public static Pair<Boolean, Integer> getMinInventoryCount(List<DataInventory> intList) {

        // Seeds the minimum from the first entry, or 0 for an empty list, which then returns
        // (true, 0). Traces: quantities [5, 3, 0, 1] give minCount 5, then 3, then a break at 0,
        // so (false, 3). Quantities [4, 2] give (true, 2). A first entry of 0 gives (false, 0).
        int minCount = intList.size() > 0 ? intList.get(0).stock.quantity : 0;
        boolean allNonZero = true;
        for (int i = 0; i < intList.size(); i++)
            if (intList.get(i).stock.quantity != 0) {
                // Index 0 is skipped because it already seeded minCount. A negative quantity
                // counts as non-zero and can lower the minimum.
                if (i > 0) {
                    minCount = minCount > intList.get(i).stock.quantity ? intList.get(i).stock.quantity : minCount;
                }
            } else {
                allNonZero = false;
                break;
            }

        return new Pair<Boolean, Integer>(allNonZero, minCount);
    }

    /**
     * Finds each part's stock by itemId. Because of the else-if, an id equal to partNumber is
     * never tested against secondPartNumber, so passing the same number twice leaves partTwoExists
     * false. Until both parts are found, a repeated id overwrites its earlier count. Example: A
     * has 7 and B has 3, giving (true, 3). If only A has 7, the result is (false, 0).
     */
    public static Pair<Boolean, Integer> getMinOfTwoPartsInventory(List<DataInventory> intList, String partNumber, String secondPartNumber) {

        int minCount = 0;
        int minCount2 = 0;
        boolean partOneExists = false;
        boolean partTwoExists = false;
        for (int i = 0; i < intList.size(); i++) {
            if(intList.get(i).itemId.equals(partNumber)) {
                minCount = intList.get(i).stock.quantity;
                partOneExists = true;
                if (partTwoExists){
                    break;
                }
            }else if (intList.get(i).itemId.equals(secondPartNumber)) {
                minCount2 = intList.get(i).stock.quantity;
                partTwoExists = true;
                if (partOneExists){
                    break;
                }
            }
        }
        // A missing part keeps its count at 0, and that 0 wins the minimum against any positive
        // count of the other part.
        minCount = minCount >= minCount2 ? minCount2 : minCount;
        boolean bothExists = partOneExists && partTwoExists;
        return new Pair<>(bothExists, minCount);
    }

    /**
     * @param intList: the availabilities to check.
     * @return a Pair<> the first telling whether every entry has a non-zero nearby quantity and the second
     *         the minimum nearby quantity seen before the first zero.
     */
    public static Pair<Boolean, Integer> getMinAvailableStock(List<DataInventory> intList) {//Warehouse Count
        // Mirrors getMinInventoryCount, but over nearbyQuantity. Example: nearby [6, 2, 0] gives
        // (false, 2), and an empty list gives (true, 0).
        int minCount = intList.size() > 0 ? intList.get(0).nearbyQuantity : 0;
        boolean allNonZero = true;
        for (int i = 0; i < intList.size(); i++)
            if (intList.get(i).nearbyQuantity != 0) {
                if (i > 0) {
                    minCount = minCount > intList.get(i).nearbyQuantity ? intList.get(i).nearbyQuantity : minCount;
                }
            } else{
                allNonZero = false;
                break;
            }
        return new Pair<Boolean, Integer>(allNonZero, minCount);
    }

    public static int getTotalAvailable(List<DataInventory> intList) {

        // Despite the name, this is the smallest per-entry sum of stock and nearby, not a sum
        // across entries. Example: entries (2 stock, 3 nearby) and (0, 1) give min(5, 1) = 1. An
        // empty list gives 0.
        int total = intList.isEmpty() ? 0 : intList.get(0).stock.quantity + intList.get(0).nearbyQuantity;

        // Starting at index 0 compares the seed with itself, which leaves it unchanged.
        for (int i = 0; i < intList.size(); i++)
            total = Math.min(total, intList.get(i).stock.quantity + intList.get(i).nearbyQuantity);

        return total;
    }

    /**
     * @param intList: the availabilities to check, must not be empty.
     * @return a Pair<> the first telling whether every entry has a non-zero backorder quantity and the second
     *         the minimum backorder quantity seen before the first zero.
     */
    public static Pair<Boolean, Integer> getMinBackorder(List<DataInventory> intList) {
        // get(0) throws IndexOutOfBoundsException on an empty list. Example: backorders [4, 2, 0]
        // give (false, 2).
        int minBackorderQuantity = intList.get(0).backorderQuantity;
        boolean allNonZero = true;
        for (int i = 0; i < intList.size(); i++)
            if (intList.get(i).backorderQuantity != 0) {
                if (i > 0) {
                    minBackorderQuantity = minBackorderQuantity > intList.get(i).backorderQuantity
                            ? intList.get(i).backorderQuantity
                            : minBackorderQuantity;
                }
            } else{
                allNonZero = false;
                break;
            }
        return new Pair<Boolean, Integer>(allNonZero, minBackorderQuantity);
    }

    public static void setInventoryStatus(Context context, TextView availabilityTextView, boolean isLoggedIn,
                                             String backorderQuantityStr, View view) {

        // The view is made visible in every case. When the user is logged out and the string is
        // not exactly "" or "0", neither branch runs, so the text, colour and availabilityInfo
        // visibility keep their earlier values.
        availabilityTextView.setVisibility(View.VISIBLE);
        if (!isLoggedIn
                && (backorderQuantityStr.equals("")
                || backorderQuantityStr.equals("0"))) {
            view.findViewById(R.id.availabilityInfo).setVisibility(View.GONE);
            availabilityTextView.setText(context.getResources().getString(R.string.unavailableText));
            availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.disabledTextColor));
            availabilityTextView.setAlpha(0.54f);

        } else if (isLoggedIn) {
            view.findViewById(R.id.availabilityInfo).setVisibility(View.VISIBLE);
            AppUtils.setHtmlText(
                    availabilityTextView,
                    "<font color=" + context.getResources().getString(R.string.highlightColor) + ">" +
                            context.getResources().getString(R.string.loggedInAvailabilityText) +
                            "</font>"
            );

            // Resets the 0.54 dimming the logged-out branch may have applied in an earlier call.
            availabilityTextView.setAlpha(1.0f);
        }

    }

    public static void setWarehouseTotals(Context context, List<DataInventory> inventoryList,
                                          TextView availabilityTextView, TextView warehouseTextView, String dataType) {
        // Computes the same minimum of stock plus nearby as getTotalAvailable. Example: (3, 2) and
        // (0, 4) give min(5, 4) = 4, shown as "0 <inStockUnit>" plus "4 <nearbyUnit>". The stock
        // shown is always 0 because this path runs only when some entry has no stock.
        int totalCount = inventoryList.size() > 0 ? inventoryList.get(0).stock.quantity + inventoryList.get(0).nearbyQuantity : 0;

        for (int i = 0; i < inventoryList.size(); i++){
            int quantity = inventoryList.get(i).stock.quantity + inventoryList.get(i).nearbyQuantity;
            if (totalCount > quantity) {
                totalCount = quantity;
            }
        }

        // This colour stays on the availability text only when there is a second view. With a
        // single view it is replaced by the nearby colour below.
        availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.backorderColor));

        if (warehouseTextView != null) {
            availabilityTextView.setText("0 " + context.getResources().getString(R.string.inStockUnit));
            warehouseTextView.setText(totalCount + " "
                    + context.getResources().getString(R.string.nearbyUnit));
            warehouseTextView.setTextColor(AppUtils.getColorCompat(context, R.color.nearbyColor));

        } else {
            availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.nearbyColor));
            availabilityTextView.setText("0 " + context.getResources().getString(R.string.inStockUnit)
                    + ", " + totalCount + " "
                    + context.getResources().getString(R.string.nearbyUnit));
        }
    }

    public static void setInventoryText(Context context, DataInventory item, TextView availabilityTextView) {
        // A null item leaves the view untouched. Otherwise one line is chosen in the order stock,
        // nearby, backorder, none. For example, stock 0, nearby 0 and backorder 6 give "0
        // <inStockUnit>, 6 <backorderUnit>".
        if (item != null) {
            int stock = item.stock.quantity;
            int warehouse = item.nearbyQuantity;
            int backorder = item.backorderQuantity;

            if (stock > 0) {
                availabilityTextView.setText(stock + " " + context.getResources().getString(R.string.inStockUnit));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.inStockColor));
            } else if (warehouse > 0) {
                availabilityTextView.setText(warehouse + " " + context.getResources().getString(R.string.nearbyUnit));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.nearbyColor));
            } else if (backorder > 0) {
                availabilityTextView.setText("0 " + context.getResources().getString(R.string.inStockUnit)
                        + ", " + backorder + " " + context.getResources().getString(R.string.backorderUnit));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.backorderColor));
            } else {
                availabilityTextView.setText(context.getResources().getString(R.string.noStockText));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.unavailableColor));
            }
        }
    }

    public static void setSupersedeAvailability(Context context, SupersedesData2 supersediesData, List<DataInventory> inventoryList,
                                                TextView availabilityTextView, TextView warehouseTextView, String dataType) {

        // A null list leaves every view as it was.
        if (inventoryList != null) {
            Pair<Boolean, Integer> minQuantityPair = AvailabilityViewHelper.getMinInventoryCount(inventoryList);
            // lessThanZero holds the first value from getMinInventoryCount, which is true when no
            // entry has zero stock, including the case of an empty list.
            boolean lessThanZero = minQuantityPair.first;
            int minCount = minQuantityPair.second;

            if (lessThanZero) {

                if (supersediesData != null) {
                    // loaded is set only on this all-in-stock path. The other two paths leave it
                    // as it was.
                    supersediesData.loaded = true;
                }

                // Every entry has stock: show the minimum stock count
                setBackorderQuantityText(context, inventoryList, availabilityTextView, warehouseTextView, dataType, minCount);

            } else {
                // Records whether any entry has both stock and nearby at zero. The loop does not
                // stop early, but only the yes or no answer is used.
                boolean hasZeroQuantities = false;
                for (DataInventory item : inventoryList) {
                    if (item.stock.quantity == 0
                            && item.nearbyQuantity == 0) {
                        hasZeroQuantities = true;
                    }
                }

                if (hasZeroQuantities) {

                    // At least one part has neither stock nor nearby, so the display falls back to
                    // backorder counts.
                    setBackorderStatusText(context, inventoryList, availabilityTextView, warehouseTextView);

                } else {

                    // Every entry has stock or nearby, but some entry has no stock, so the nearby
                    // minimum is shown.
                    setWarehouseTotals(context, inventoryList, availabilityTextView, warehouseTextView, dataType);

                }

            }
        }


    }

    /**
     * Runs only when every entry has stock, so the first view shows the smallest stock count.
     * Singular units are used for counts of 0 and 1, and plural units above 1. The second view is
     * hidden only in the last fallback and is never set back to visible here.
     */
    private static void setBackorderQuantityText(Context context, List<DataInventory> inventoryList,
                                                 TextView availabilityTextView, TextView warehouseTextView, String dataType, int minCount) {

        availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.inStockColor));

        if (warehouseTextView != null) {
            availabilityTextView.setText(minCount
                    + " " + context.getResources().getString(R.string.inStockUnit));

            Pair<Boolean, Integer> atcPair = AvailabilityViewHelper.getMinAvailableStock(inventoryList);
            boolean hasAtcInv = atcPair.first;
            int minAtcCount = atcPair.second;

            // Prefers the minimum nearby count when every entry has nearby. Otherwise it tries
            // backorders. Example: nearby [3, 0] and backorders [5, 8] give "5
            // <backorderUnitPlural>".
            if (hasAtcInv) {
                warehouseTextView.setText(minAtcCount + " " + (minAtcCount > 1 ?
                        context.getResources().getString(R.string.nearbyUnitPlural) :
                        context.getResources().getString(R.string.nearbyUnitSingular)));
            } else {
                Pair<Boolean, Integer> backorderPair = AvailabilityViewHelper.getMinBackorder(inventoryList);
                boolean hasBackorder = backorderPair.first;
                int minBackCount = backorderPair.second;

                if (hasBackorder) {
                    warehouseTextView.setText(minBackCount > 1
                            ? minBackCount + " " + context.getResources().getString(R.string.backorderUnitPlural)
                            : minBackCount + " " + context.getResources().getString(R.string.backorderUnitSingular));
                } else {
                    warehouseTextView.setVisibility(View.GONE);
                }
            }
        } else {
            availabilityTextView.setText(minCount > 1 ?
                    minCount + " " + context.getResources().getString(R.string.stockUnitPlural) :
                    minCount + " " + context.getResources().getString(R.string.stockUnitSingular));
        }
    }

    /**
     * Reached when some entry has both stock and nearby at zero. When every entry has a non-zero
     * backorder, the minimum backorder is shown. For example, backorders [3, 1] give 1 with the
     * singular unit in the two-view layout.
     */
    private static void setBackorderStatusText(Context context, List<DataInventory> inventoryList,
                                               TextView availabilityTextView, TextView warehouseTextView) {
        Pair<Boolean, Integer> minBackpair = AvailabilityViewHelper.getMinBackorder(inventoryList);
        boolean hasAnyBackOrder = minBackpair.first;
        int minBackCount = minBackpair.second;

        if (hasAnyBackOrder) {
            if (warehouseTextView != null) {
                availabilityTextView.setText("0 " + context.getResources().getString(R.string.inStockUnit));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.backorderColor));

                warehouseTextView.setText(minBackCount > 1
                        ? minBackCount + " " + context.getResources().getString(R.string.backorderUnitPlural)
                        : minBackCount + " " + context.getResources().getString(R.string.backorderUnitSingular));
                warehouseTextView.setTextColor(AppUtils.getColorCompat(context, R.color.backorderColor));

            } else {
                // The single-view text always uses the plural backorder unit and sets no colour,
                // so the view keeps its earlier colour.
                availabilityTextView.setText("0 " + context.getResources().getString(R.string.inStockUnit)
                        + ", " + minBackCount + " "
                        + context.getResources().getString(R.string.backorderUnitPlural));
            }

        } else {
            if (warehouseTextView != null) {
                // This branch is reached when some entry has no backorder.
                availabilityTextView.setText(context.getResources().getString(R.string.unavailableLabel));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.unavailableColor));

                warehouseTextView.setVisibility(View.GONE);
            } else {
                availabilityTextView.setText(context.getResources().getString(R.string.noStockText));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.unavailableColor));
            }
        }
    }

    public static void setupAvailability(Context context, Object data, boolean isLoggedIn, TextView availabilityWarehouseTextView,
                                             LinearLayout isQuoteContainer, boolean isDiscontinued, View view) {

        if (data != null) {
            // A non-null data that is not a DataInventory throws ClassCastException.
            DataInventory item = (DataInventory) data;
            int stock = item.stock.quantity;
            int warehouse = item.nearbyQuantity;
            int backorder = item.backorderQuantity;

            // Sets the base visibility from the login state first. The discontinued, backorder and
            // none branches below may then change it again.
            view.findViewById(R.id.availabilityInfo).setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
            // Discontinued takes priority over any stock counts the item still has.
            if (item.discontinued) {
                // discontinued
                view.findViewById(R.id.availabilityInfo).setVisibility(View.GONE);
                availabilityWarehouseTextView.setText(context.getText(R.string.discontinuedText));
                availabilityWarehouseTextView.setTextColor(AppUtils.getColorCompat(context, R.color.unavailableColor));
                availabilityWarehouseTextView.setAlpha(0.54f);

            } else if (stock > 0) {
                // available
                availabilityWarehouseTextView.setText(stock + " " +
                        context.getResources().getText(R.string.inStockUnit));
                availabilityWarehouseTextView.setTextColor(AppUtils.getColorCompat(context, R.color.inStockColor));

            } else if (warehouse > 0) {
                //warehouse
                availabilityWarehouseTextView.setText("0 "
                        + context.getResources().getString(R.string.inStockUnit)
                        + ", " + warehouse + " " +
                        context.getResources().getText(R.string.warehouseUnit));
                availabilityWarehouseTextView.setTextColor(AppUtils.getColorCompat(context, R.color.nearbyColor));

            } else if (backorder > 0) {// backorder
                // Only the availabilityInfo visibility set by this call survives, because the next
                // two statements replace its text and colour.
                setQuantityBackorder(context, isLoggedIn, availabilityWarehouseTextView, backorder, view);
                availabilityWarehouseTextView.setText("0 "
                        + context.getResources().getString(R.string.inStockUnit)
                        + ", " + backorder + " " +
                        context.getResources().getText(R.string.backorderUnit));
                availabilityWarehouseTextView.setTextColor(AppUtils.getColorCompat(context, R.color.backorderColor));

            } else {
                //backorder eta
                setEtaAvailability(context, isLoggedIn, availabilityWarehouseTextView, view);
            }

            availabilityWarehouseTextView.setVisibility(View.VISIBLE);
            // Applied after every branch, so a view dimmed by an earlier call goes back to full
            // opacity unless the item is discontinued.
            availabilityWarehouseTextView.setAlpha(item.discontinued ? 0.54f : 1.0f);
            // The container's visibility follows item.hideAvailability alone, whatever branch ran
            // above.
            isQuoteContainer.setVisibility(item.hideAvailability ? View.GONE : View.VISIBLE);
        } else {
            // Resolves the Logger through Koin and logs at level 'e'. The views are left
            // unchanged.
            KoinJavaComponent.get(Logger.class).logTagged(TAG,
                    'e',
                    "setupAvailability/object is null");
        }
    }

    /**
     * Follows the same branch priority as setupAvailability, but builds each count through a
     * format string with the count as its only argument. availabilityInfo is not set from the
     * login state here: only the discontinued branch, and the backorder branch through
     * setQuantityBackorder, change it. The none case shows noAvailabilityText instead of calling
     * setEtaAvailability.
     */
    public static void setupAhriOutdoorAvailability(Context context, Object data, boolean isLoggedIn, TextView availabilityTextView,
                                             LinearLayout locationContainer, boolean disact, View view) {

        if (data != null) {
            DataInventory item = (DataInventory) data;
            int stock = item.stock.quantity;
            int warehouse = item.nearbyQuantity;
            int backorder = item.backorderQuantity;

            if (item.discontinued) {
                // discontinued
                view.findViewById(R.id.availabilityInfo).setVisibility(View.GONE);
                availabilityTextView.setText(context.getText(R.string.discontinuedText));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.unavailableColor));

            } else if (stock > 0) {
                // available
                availabilityTextView.setText(String.format(context.getResources().getString(R.string.stockCountFormat), stock));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.inStockColor));

            } else if (warehouse > 0) {
                //warehouse
                availabilityTextView.setText(String.format(context.getResources().getString(R.string.nearbyCountFormat), warehouse));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.nearbyColor));

            } else if (backorder > 0) {// backorder
                // As in setupAvailability, only the availabilityInfo visibility from this call
                // remains, because the next statements replace the text and colour.
                setQuantityBackorder(context, isLoggedIn, availabilityTextView, backorder, view);

                availabilityTextView.setText(String.format(context.getResources().getString(R.string.backorderCountFormat), backorder));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.backorderColor));

            } else {
                availabilityTextView.setText(context.getResources().getString(R.string.noAvailabilityText));
                availabilityTextView.setTextColor(AppUtils.getColorCompat(context, R.color.unavailableColor));
            }

            availabilityTextView.setVisibility(View.VISIBLE);
            // Alpha is 1.0 on every path here, including discontinued items.
            availabilityTextView.setAlpha(1.0f);
            locationContainer.setVisibility(item.hideAvailability ? View.GONE : View.VISIBLE);
        } else {
            // The logged message names a different method, so searches for it should use that text
            // rather than this method's name.
            KoinJavaComponent.get(Logger.class).logTagged(TAG,
                    'e',
                    "setupAvailabilityForAhriOutdoorModels/object is null");
        }
    }

}
