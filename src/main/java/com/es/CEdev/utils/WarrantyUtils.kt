package com.es.CEdev.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import app.callback.FilterListener
import app.config2.AppConfig
import app.parts.model.error.meta.ApiMetaResponse
import com.es.CEdev.R
import app.controller.FlashlightService
import com.es.CEdev.adapters.filter.SelectableStringAdapter
import com.selveno.domain.models.search.warrantyEntitlement.success.ServiceHistory
import com.selveno.domain.models.search.warrantyEntitlement.success.ServiceHistoryListItem
import org.koin.java.KoinJavaComponent
import java.util.Locale

/**
 * Helper methods for the warranty search and display flows.
 */
object WarrantyUtils {

    /**
     * The application context, lazily initialized from the Service Locator.
     */
    private val contextLazy: Lazy<Context> = KoinJavaComponent.inject(Context::class.java)
    /**
     * Each service is resolved from the locator on first property access, not when the object is
     * initialized.
     */
    val context: Context get() = contextLazy.value

    /**
     * Service for managing SharedPreferences, lazily initialized from the Service Locator.
     */
    private val sharedPreferencesWrapperLazy: Lazy<SettingsStore> = KoinJavaComponent.inject(SettingsStore::class.java)
    val sharedPreferencesWrapper: SettingsStore get() = sharedPreferencesWrapperLazy.value

    /**
     * Service for controlling the device's flashlight, lazily initialized from the Service Locator.
     */
    private val flashlightServiceLazy: Lazy<FlashlightService> = KoinJavaComponent.inject(FlashlightService::class.java)
    private val flashlightService: FlashlightService get() = flashlightServiceLazy.value

    /**
     * Formats a list of service history items into a list of [ServiceHistoryListItem] objects.
     *
     * If a service entry has more than one failed part and as many replacement parts, one
     * [ServiceHistoryListItem] is created for each failed/replacement pair; otherwise the entry
     * is added with its lists unchanged.
     *
     * @param serviceHistoryList The original list of service history items to format.
     * @return A list of formatted and paired service history items.
     */
    @JvmStatic
    fun toEntitlementList(serviceHistoryList: List<ServiceHistory>): List<ServiceHistoryListItem> {
        // Entries keep the input order, and an empty input gives an empty list. For example,
        // failed [A, B] with replacements [X, Y] becomes two items, ([A], [X]) and ([B], [Y]).
        val sortedList = mutableListOf<ServiceHistoryListItem>()

        serviceHistoryList.forEach { history ->
            val failedParts = history.failedParts
            val replacementParts = history.replacementParts

            // Pairing needs both lists, more than one failed part and equal sizes. A single pair,
            // a size mismatch or a null list fall through to one item holding the lists as they
            // are, nulls included.
            if (
                failedParts != null && replacementParts != null
                && failedParts.size > 1 && failedParts.size == replacementParts.size) {
                failedParts.forEachIndexed { index, failedPart ->
                    sortedList.add(
                        ServiceHistoryListItem(
                            listOf(failedPart),
                            listOf(replacementParts[index])
                        )
                    )
                }
            } else {
                sortedList.add(ServiceHistoryListItem(failedParts,replacementParts))
            }
        }
        // Returns a read-only copy, so callers cannot add to the builder list.
        return sortedList.toList()
    }

    /**
     * Returns the brand key: the read-only key on debug and staging builds,
     * otherwise the brand name in lowercase.
     */
    val brandName: String
        get() {
            val brandName = when {
                // Debug and staging builds always get "rheemreadonly". Other builds get "rheem",
                // because "Rheem" has no letter whose lowercase form depends on the locale.
                AppConfig.isDebugPackage(context) || AppConfig.isStagingPackage(context) -> "rheemreadonly"
                else -> "Rheem".lowercase(Locale.getDefault())
            }
            return brandName
        }

    /**
     * Retrieves the 'sentLastName' string argument from the provided [Bundle].
     *
     * @param args The Bundle containing the key to retrieve.
     * @return The value of the string argument, or null if not found or args is null.
     */
    @JvmStatic
    fun getSentLastName(args: Bundle?): String? = args?.getString("sentLastName")

    /**
     * Retrieves the 'detailManufacturerKey' string argument from the provided [Bundle].
     *
     * @param args The Bundle containing the key to retrieve.
     * @return The value of the string argument, or null if not found or args is null.
     */
    @JvmStatic
    fun getDetailManufacturerKey(args: Bundle?): String? = args?.getString("detailManufacturerKey")

    /**
     * Checks if the first error of the provided API meta response has a detail.
     *
     * @param error The [ApiMetaResponse] containing error details.
     * @return Whether the first error carries a detail.
     */
    @JvmStatic
    fun hasNestedErrors(error: ApiMetaResponse?): Boolean {
        // Only the first error is inspected. A null response, a null or empty list, a null first
        // element or a null detail all give false.
        val listErrors = error?.errors
        return !(listErrors.isNullOrEmpty() || listErrors[0] == null ||
                listErrors[0].detail == null)
    }

    /**
     * Checks if the first error of the provided API meta response has meta data.
     *
     * @param error The [ApiMetaResponse] containing error details.
     * @return Whether the first error carries meta data.
     */
    @JvmStatic
    fun hasErrorDetails(error: ApiMetaResponse?): Boolean {
        // Same checks as hasNestedErrors, but on meta instead of detail.
        val listErrors = error?.errors
        return !(listErrors.isNullOrEmpty() || listErrors.first() == null ||
                listErrors.first().meta == null)
    }

    /**
     * Requests warranty claims based on the serial number and last name.
     *
     * @param warrantyRequestor The listener to notify when filters are changed.
     * @param serialNumberEditText The EditText containing the serial number input.
     * @param sentLastName Value sent as the serial number when [serialNumberEditText] is empty.
     * @param lastNameEditText The EditText containing the last name input.
     * @param manufacturerId The manufacturer id.
     * @param selectedModel The selected model number.
     */
    @JvmStatic
    fun requestWarrantyClaims(
        warrantyRequestor: FilterListener,
        serialNumberEditText: AutoCompleteTextView,
        sentLastName: String?,
        lastNameEditText: EditText,
        manufacturerId: String,
        selectedModel: String
    ) {
        val filters = mutableMapOf<String, String?>()
        filters["manufacturer_id"] = manufacturerId
        filters["include"] = "claim_history"
        filters["model_num"] = selectedModel
        // An empty field falls back to sentLastName, and to "" when that is null, so serial_num is
        // always present.
        filters["serial_num"] = if (serialNumberEditText.length() == 0) sentLastName.orEmpty()
        else serialNumberEditText.text.toString()

        // last_name is sent only when the field has text. Otherwise the key is left out rather
        // than sent empty.
        if (lastNameEditText.length() > 0) {
            filters["last_name"] = lastNameEditText.text.toString()
        }
        // Every value stored above is non-null, so the map's contents match the cast type.
        warrantyRequestor.onFiltersChanged(filters as MutableMap<String, String>)
    }

    /**
     * Requests warranty history based on the search type and current manufacturer.
     *
     * @param context The activity to use for context and search history.
     * @param manufacturer The key representing the manufacturer.
     * @param serialNumber The serial number entered by the user.
     * @param currentSearchType The current search type.
     * @param adapter The adapter for the search history dropdown.
     * @param warrantyRequestor The listener to notify when filters are changed.
     */
    @JvmStatic
    fun requestWarrantyHistory(
        context: Activity,
        manufacturer: String,
        serialNumber: String,
        currentSearchType: String,
        adapter: SelectableStringAdapter,
        warrantyRequestor: FilterListener

    ) {
        val filters = mutableMapOf<String, String?>()

        filters["manufacturer_id"] = manufacturer
        filters["serial_num"] = serialNumber
        filters["include"] = "claim_history"
        filters["search_type"] = currentSearchType

        // History is saved before the adapter is reloaded, so the new serial shows in the dropdown
        // right away. History stores the trimmed serial, while the filter sends serialNumber as
        // given.
        saveSearchHistory(context, serialNumber, manufacturer)
        adapter.setItems(getSearchHistory(context, manufacturer))
        warrantyRequestor.onFiltersChanged(filters as MutableMap<String, String>)
    }

    /**
     * Retrieves the search history for the specified manufacturer.
     *
     * @param context The activity to use for context.
     * @param key The key representing the manufacturer.
     * @return The search history as a list of strings.
     */
    @JvmStatic
    fun getSearchHistory(
        context: Activity,
        key: String
    ): List<String> {
        // The list comes from the history stored under the manufacturer key, so each manufacturer
        // has its own dropdown.
        return sharedPreferencesWrapper.getHistory(
            context,
            true,
            key
        )
    }

    /**
     * Sets the warranty EAN title and description texts.
     *
     * @param context The activity to use for context.
     * @param title The TextView for the search title.
     * @param description The TextView for the search description.
     */
    @JvmStatic
    fun setTitleAndDescription(
        context: Activity,
        title: TextView,
        description: TextView
    ) {
        title.text = context.getText(R.string.WARRANTY_EAN_TITLE)
        description.text = context.getText(R.string.WARRANTY_EAN_DESC)
    }

    /**
     * Turns off the flashlight if it is currently on.
     *
     * @param context The activity to use for context.
     * @param isFlashlightEnabled Indicates whether the flashlight is currently enabled.
     * @param flashLightButton The ImageButton for controlling the flashlight.
     */
    @JvmStatic
    fun turnOffFlashlight(
        context: Activity,
        isFlashlightEnabled: Boolean,
        flashLightButton: ImageButton
    ) {
        // Does nothing when the flag is false. The method returns no state, so the caller must
        // clear its own flag after calling.
        if (isFlashlightEnabled) {
            flashlightService.setFlash(context, false)
            flashLightButton.setImageResource(R.drawable.flashlight_off)
        }
    }

    /**
     * Adds a serial number to the search history for the given manufacturer.
     *
     * @param context The activity to use for context.
     * @param serialNumber The serial number to add to the search history.
     * @param key The key representing the manufacturer.
     */
    fun saveSearchHistory(
        context: Activity,
        serialNumber: String,
        key: String
    ) {
        // Surrounding whitespace is trimmed before storing. Without @JvmStatic, Java callers reach
        // this method through INSTANCE.
        val serial = serialNumber.trim()
        sharedPreferencesWrapper.addToHistory(context, serial, key)
    }

}
