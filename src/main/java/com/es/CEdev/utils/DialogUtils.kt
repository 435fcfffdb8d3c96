@file:JvmName("DialogUtils")

package com.es.CEdev.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItemsSingleChoice

/*
 * This creates a material dialog from a list of models input provided by parameter.
 * */
fun showListDialog(
    context: Activity,
    models: List<String>,
    title: String,
    requestPartsList: (String) -> Unit
) {
    MaterialDialog(context).show {
        title(text = title)
        listItemsSingleChoice(items = models) { _, _, text ->
            requestPartsList.invoke(text.toString())
        }
        // cancelable(false) blocks both back press and outside taps. Choosing an item is the only
        // way to close this dialog, so requestPartsList always receives a value.
        cancelable(false)
    }
}

// This function is used to create a material dialog that shows specific string from the string resource id input
fun showMessage(
    context: Context,
    @StringRes stringRes: Int
){
    MaterialDialog(context).show{
        title(res = stringRes)
        // positiveButton() with no text uses the library's default label and only closes the
        // dialog.
        positiveButton()
    }
}

// This function is used to create a dialog that shows a specified message and a specified button. Used when no action is needed after the dialog is dismissed.
fun showMessageWithButton(
    context: Context,
    @StringRes message: Int,
    @StringRes buttonText: Int
) {
    MaterialDialog(context).show {
        message(message)
        positiveButton(buttonText)
    }
}

/* This function is used to display a dialog with a specified message and button, and executes a specified function when the button is clicked.
 * Used to tell the user a return message and then perform another function (such as dialog -> startActivity)
 */
fun showMessageWithCallback(
    context: Context,
    @StringRes message: Int,
    @StringRes buttonText: Int,
    callback: () -> Unit
) {
    MaterialDialog(context).show {
        message(message)
        positiveButton(buttonText) {
            callback.invoke()
        }
    }
}

// This function is used to create a dialog that shows a specified Title, Message and a specified button. Used when no action is needed after the dialog is dismissed.
fun showThreeButtonMessage(
    context: Context,
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes buttonText: Int
) {
    MaterialDialog(context).show {
        title(title)
        message(message)
        positiveButton(buttonText)
    }
}

// This function is used to create a dialog that shows a specified title and a button that runs the supplied callback
fun showSignInPrompt(
    context: Context,
    @StringRes title: Int,
    @StringRes buttonText: Int,
    signInForPricingClicked: () -> Unit) {
    MaterialDialog(context).show {
        title(title)
        positiveButton(buttonText) {
            signInForPricingClicked.invoke()
        }
    }
}

/*  This function creates a dialog with a single retry button and cancel button.
   This function has a paramaterized message, which makes this dialog usable in more than one instance in the app
*/
fun showRetryDialog(
    context: Activity,
    @StringRes message: Int,
    @StringRes retry: Int,
    @StringRes cancel: Int,
    retryClickEvent: () -> Unit, cancelClickEvent: () -> Unit
) {
    MaterialDialog(context).show {
        message(message)
        positiveButton(retry) {
            retryClickEvent.invoke()
        }
        // Cancel is a neutral button, not a negative one, so it sits apart from retry in the
        // button bar.
        neutralButton(cancel) {
            cancelClickEvent.invoke()
        }
    }
}

/*  This function creates a dialog that allows the user to choose a specific product from the list.
*/
fun showProductsDialog(
    context: Activity, @StringRes title: Int,
    productsResultStrings: List<String>,
    setupViewForProductFoundOnServerData: (Int) -> Unit
) {
    MaterialDialog(context).show {
        title(title)
        listItemsSingleChoice(items = productsResultStrings) { _, index, _ ->
            setupViewForProductFoundOnServerData.invoke(index)
        }
        // Not cancelable, so the user must pick a product. The callback receives the row index,
        // which the caller maps back to its own result list.
        cancelable(false)
    }
}

// Binds the dialog to the activity's lifecycle
fun attachToLifecycle(materialDialog: MaterialDialog, activity: AppCompatActivity): MaterialDialog = materialDialog.lifecycleOwner(owner = activity)

// This function is used to create a general dialog with a single button that finishes the activity.
fun showFinishDialog(
    context: Activity,
    @StringRes message: Int,
    @StringRes buttonText: Int
) {
    MaterialDialog(context).show {
        message(message)
        positiveButton(buttonText) {
            // The dialog is dismissed before finish() so its window is gone before the activity is
            // torn down.
            it.dismiss()
            context.finish()
        }
        // Only outside taps are blocked here; the back button can still cancel without finishing
        // the activity.
        cancelOnTouchOutside(false)
    }
}

// This function creates a dialog with positive and negative buttons; the negative button cancels the dialog. This function has a paramaterized message, which makes this dialog usable in more than one instance in the app.
fun showPositiveDialog(
    context: Activity,
    @StringRes message: Int,
    @StringRes positive: Int,
    @StringRes negative: Int,
    positiveFunction: () -> Unit
) {
    MaterialDialog(context).show {
        message(message)
        positiveButton(positive) {
            positiveFunction.invoke()
        }
        // cancel() rather than dismiss(), so any cancel listeners run as if the user pressed back.
        negativeButton(negative) { it.cancel() }
        // Outside taps are ignored, but back still cancels, and positiveFunction is not called
        // then.
        cancelOnTouchOutside(false)
    }
}

/*  This function allows the user to choose a customer information record for a specific account inside the list of accounts found.
* */
fun showCustomerInfoDialog(
    context: Activity,
    accountStrings: List<String>,
    @StringRes customerInformation: Int,
    getCustomerInformation: (Int) -> Unit
){
    MaterialDialog(context).show {
        title(customerInformation)
        listItemsSingleChoice(items = accountStrings) { _, catIndex, _ ->
            getCustomerInformation.invoke(catIndex)
        }
        // Not cancelable; the index given to getCustomerInformation is the position in
        // accountStrings.
        cancelable(false)
    }
}

// This function is used to create a dialog with a message and a button that runs the supplied callback
fun showSignInPricingDialog(
    context: Context,
    @StringRes message: Int,
    @StringRes positiveButton: Int,
    signInForPricingClicked: () -> Unit
){
    MaterialDialog(context).show {
        message(message)
        positiveButton(positiveButton) {
            signInForPricingClicked.invoke()
        }
    }
}

/*  This function creates a dialog to let the user proceed with a failed transaction or cancel a failed transaction.
*/
fun showProceedCancelDialog(
    context: Context,
    handlerProceed: () -> Unit, handlerCancel: () -> Unit
) {
        MaterialDialog(context).show {
            // Message and button texts are fixed resources; only the two handlers vary by caller.
            message(com.es.CEdev.R.string.exchange_failed_message)
            positiveButton(com.es.CEdev.R.string.purchase_failed_proceed_button) {
                handlerProceed.invoke()
            }
            negativeButton(com.es.CEdev.R.string.purchase_failed_cancel_button) {
                handlerCancel.invoke()
            }
        }
    }

// This function creates an update app dialog
fun showUpdateAppDialog(
    context: Activity,
    openUpdateApp: () -> Unit
){
    MaterialDialog(context).show {
        message(com.es.CEdev.R.string.update_app_dialog)
        positiveButton(com.es.CEdev.R.string.update_app_btn) {
            openUpdateApp.invoke()
        }
        // No callback; this button only closes the dialog.
        negativeButton(com.es.CEdev.R.string.cancel)
    }
}

// This function creates a dialog from a list of models. The list is displayed using a row-based single choice adapter design.
fun showAccountSelectDialog(
    context: Activity,
    title: String,
    accountStrings: List<String>,
    storeCustomerInfo: (Int) -> Unit
){
    MaterialDialog(context).show {
        title(text = title)
        // This dialog stays cancelable, so storeCustomerInfo may never be called if the user backs
        // out.
        listItemsSingleChoice(items = accountStrings) { _, catIndex, _ ->
            storeCustomerInfo.invoke(catIndex)
        }
    }
}

// This function shows a dialog with three buttons, one of which cancels the dialog.
fun showSaveDiscardDialog(
    context: Activity,
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes positiveButton: Int,
    @StringRes negativeButton: Int,
    @StringRes neutralButton: Int,
    saveFromPopup: () -> Unit,
    discardFromPopup: () -> Unit
){
    MaterialDialog(context).show {
        title(title)
        message(message)
        positiveButton(positiveButton) {
            saveFromPopup.invoke()
        }
        // The negative button has no callback and only closes the dialog. Discard is on the
        // neutral button.
        negativeButton(negativeButton)
        neutralButton(neutralButton) {
            discardFromPopup.invoke()
        }
    }
}

/*  This function creates a dialog with a single message and customizable Button text. This function has paramaterized title and message, which makes this dialog usable in more than one instance in the app
*/
fun showLaunchAhriDialog(
    context: Activity,
    @StringRes title: Int,
    message: String,
    @StringRes retry: Int,
    @StringRes cancel: Int,
    launchAhriActivity: () -> Unit
) {
    MaterialDialog(context).show {
        title(title)
        message(text = message)
        positiveButton(retry) {
            launchAhriActivity.invoke()
        }
        negativeButton(cancel)
    }
}

// This function is used to create a dialog that can be discarded by clicking the supplied button.
fun showSimpleMessage(
    context: Activity,
    @StringRes title: Int,
    message: String,
    @StringRes button: Int
){
    MaterialDialog(context).show {
        title(title)
        message(text = message)
        positiveButton(button)
    }
}

// This function is used to create a dialog that runs productFilter when the positive button is clicked
fun showProductFilterDialog(
    context: Context,
    @StringRes title: Int,
    messageString: String,
    @StringRes retry: Int,
    @StringRes cancel: Int,
    productFilter: () -> Unit
){
    MaterialDialog(context).show {
        title(title)
        message(text = messageString)
        positiveButton(retry) {
            productFilter.invoke()
        }
        negativeButton(cancel)
    }
}

/*  This function creates a dialog with a single message and buttons. This function has paramaterized title and message, which makes this dialog usable in more than one instance in the app
*/
fun showAhriLaunchDialog(
    context: Activity,
    @StringRes title: Int,
    messageString: String,
    @StringRes retry: Int,
    @StringRes cancel: Int,
    launchAhriActivity: () -> Unit
) {
    MaterialDialog(context).show {
        title(title)
        message(text = messageString)
        positiveButton(retry) {
            launchAhriActivity.invoke()
        }
        negativeButton(cancel)
    }
}

/*  This function is used to create a dialog that will perform an Ahri search when the positive button is clicked.
*   Configured for contentdescription
*/
fun showSearchAhriDialog(
    context: Activity,
    @StringRes title: Int,
    message: String,
    @StringRes retry: Int,
    @StringRes cancel: Int,
    searchAhriProduct: () -> Unit
) {
    // The dialog is built with apply instead of show so its views exist and can be labelled before
    // it appears. It becomes visible only at the dialog.show() below.
    val dialog = MaterialDialog(context).apply {
        title(title)
        message(text = message)
        positiveButton(retry) {
            searchAhriProduct.invoke()
        }
        negativeButton(cancel)
    }
    // buttonsLayout and findViewById can both return null. Each ?.let then skips that label
    // without error, and the dialog still shows.
    dialog.view.buttonsLayout?.findViewById<Button>(com.es.CEdev.R.id.md_button_positive)?.let {
        it.contentDescription = context.getString(com.es.CEdev.R.string.search_positive_button_content_description)
    }
    dialog.view.buttonsLayout?.findViewById<Button>(com.es.CEdev.R.id.md_button_negative)?.let {
        it.contentDescription = context.getString(com.es.CEdev.R.string.search_negative_button_content_description)
    }
    dialog.view.contentDescription = context.getString(com.es.CEdev.R.string.ahri_search_dialog_content_description)
    dialog.show()
}

// This function is used to create a dialog with a title, message and button. It is designed to be configured for contentdescription
fun showLabeledDialog(
    context: Context,
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes positiveButton: Int
) {
    val dialog = MaterialDialog(context).apply {
        title(title)
        message(message)
        positiveButton(positiveButton)
    }
    dialog.view.buttonsLayout?.findViewById<Button>(com.es.CEdev.R.id.md_button_positive)?.let {
        it.contentDescription = context.getString(com.es.CEdev.R.string.close_dialog_button_content_description)
    }
    // This reuses the same content description string as the search dialog.
    dialog.view.contentDescription = context.getString(com.es.CEdev.R.string.ahri_search_dialog_content_description)
    dialog.show()
}

// This function is used to create a dialog with a message, two buttons and a dismiss action that manage each individual action separately.
fun showThreeActionDialog(
    context: Activity,
    @StringRes message: Int,
    @StringRes positiveButton: Int,
    @StringRes negativeButton: Int,
    positiveAction: () -> Unit,
    negativeAction: () -> Unit,
    onDismissAction: () -> Unit
) {
    MaterialDialog(context).show {
        message(message)
        positiveButton(positiveButton){
            positiveAction.invoke()
        }
        negativeButton(negativeButton){
            negativeAction.invoke()
        }
    }.onDismiss {
        onDismissAction.invoke()
    }
}

// This function is used to create a dialog from a list of models. The list is displayed using a row-based single choice adapter design.
fun showRefrigerantDialog(
    context: Activity,
    @StringRes title: Int,
    @StringRes negativeButton: Int,
    refrigerantStrings: List<String>,
    updateRefrigerant: (Int, MaterialDialog) -> Unit
){
    MaterialDialog(context).show {
        title(title)
        negativeButton(negativeButton)
        // With a negative button present, the default waitForPositiveButton would hold the
        // selection for a positive button that does not exist. Passing false fires
        // updateRefrigerant as soon as a row is tapped. The dialog is passed along so the caller
        // can close it.
        listItemsSingleChoice(items = refrigerantStrings, waitForPositiveButton = false) { materialDialog, index, _ ->
            updateRefrigerant.invoke(index, materialDialog)
        }
    }
}

// This function is used to create a material dialog from a list of models input provided by parameter. The purpose of this dialog is to show results of the entitlement search
fun showEntitlementSearchDialog(
    context: Activity,
    models: List<String>,
    title: String,
    serialNumber: String,
    performEntitlementSearch: (String, String) -> Unit
) {
    MaterialDialog(context).show {
        title(text = title)
        listItemsSingleChoice(items = models) { _, _, text ->
            performEntitlementSearch.invoke(text.toString(), serialNumber)
        }
        // serialNumber is captured when the dialog is created and passed unchanged with whichever
        // model is picked.
        cancelable(false)
    }
}

/*  This function is used to create a dialog that runs setLinkToServiceBenchSetting when the positive button is clicked.
*/
fun showServiceBenchDialog(
    context: Activity,
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes retry: Int,
    @StringRes cancel: Int,
    setLinkToServiceBenchSetting: () -> Unit
) {
    MaterialDialog(context).show {
        title(title)
        message(message)
        positiveButton(retry) {
            setLinkToServiceBenchSetting.invoke()
        }
        negativeButton(cancel)
    }
}

// This function is used to create a dialog that can be cancelled and perform an exchange.
fun showUnitExchangeDialog(
    context: Activity,
    @StringRes message: Int,
    @StringRes retry: Int,
    @StringRes cancel: Int,
    unitExchangeEvent: () -> Unit
) {
    MaterialDialog(context).show {
        message(message)
        positiveButton(retry) {
            unitExchangeEvent.invoke()
        }
        negativeButton(cancel)
    }
}

// This function is used to create a dialog that is discarded if canceled, removes part with the positive button
fun showRemovePartDialog(
    context: Activity,
    @StringRes message: Int,
    @StringRes retry: Int,
    @StringRes cancel: Int,
    removePart: () -> Unit
) {
    MaterialDialog(context).show {
        message(message)
        positiveButton(retry) {
            removePart.invoke()
        }
        negativeButton(cancel)
    }
}

// This function is used to create a material dialog from a list of models. The list is displayed using a row-based single choice adapter design
fun showSearchableListDialog(
    context: Activity,
    models: List<String>,
    title: String,
    performEntitlementSearch: (String) -> Unit
) {
    MaterialDialog(context).show {
        title(text = title)
        listItemsSingleChoice(items = models) { _, _, text ->
            performEntitlementSearch.invoke(text.toString())
        }
        // Not cancelable, so a list item must be chosen to leave.
        cancelable(false)
    }
}

// This function is used to create a dialog that runs launchApplicationDetailsSettings when the button is clicked.
fun showAppSettingsDialog(
    context: Activity,
    launchApplicationDetailsSettings: () -> Unit
) {
    MaterialDialog(context).show {
        message(com.es.CEdev.R.string.launch_app_settings)
        positiveButton(com.es.CEdev.R.string.settings) {
            launchApplicationDetailsSettings.invoke()
        }
    }
}

// This function is used to create a dialog that runs storeUserFirstTime when the button is clicked.
fun showStoreUserDialog(
    context: Activity,
    @StringRes message: Int,
    @StringRes removeParts: Int,
    storeUserFirstTime: () -> Unit
) {
    MaterialDialog(context).show {
        message(message)
        positiveButton(removeParts) {
            storeUserFirstTime.invoke()
        }
    }
}

// This function is used to create a dialog that is discarded if canceled and will finish the activity. Customized for content description
fun showFinishActivityDialog(
    context: Activity,
    @StringRes message: Int,
    @StringRes buttonId: Int,
    finishActivity: () -> Unit
) {
    var finished = false
    val dialog: MaterialDialog = MaterialDialog(context).apply {
        message(message)
        positiveButton(buttonId){
            if (!finished) { finished = true; finishActivity.invoke() }
        }
    }.onDismiss {
        if (!finished) { finished = true; finishActivity.invoke() }
    }
    dialog.view.buttonsLayout?.findViewById<Button>(com.es.CEdev.R.id.md_button_positive)?.let {
        it.contentDescription = context.getString(com.es.CEdev.R.string.positive_button_content_description_dismiss_dialog)
    }
    // contentLayout is used without a null check. Only the message TextView lookup is guarded.
    dialog.view.contentLayout.findViewById<TextView>(com.es.CEdev.R.id.md_text_message)?.let {
        it.contentDescription = context.getString(com.es.CEdev.R.string.warranty_alert_message_description)
    }
    // The accessibility labels above must be set before this call, which is the only place the
    // dialog is shown.
    dialog.show()
}

// This function is used to create a dialog that is discarded if canceled. It shows date options available to the user to choose from.
fun showPrizesDialog(
    context: Activity,
    @StringRes title: Int,
    dateOptions: List<String>,
    setupAvailablePrizes: (Int) -> Unit
) {
    MaterialDialog(context).show {
        title(title)
        // The index refers to dateOptions; the dialog is cancelable, so setupAvailablePrizes may
        // not run.
        listItemsSingleChoice(items = dateOptions) { _, optionIndex, _ ->
            setupAvailablePrizes.invoke(optionIndex)
        }
    }
}

// This function is used to create a dialog that will finish the activity if user clicks the negative button; the positive button cancels the dialog
fun showExitDialog(
    context: Activity,
    @StringRes message: Int,
    @StringRes positiveButton: Int,
    @StringRes negativeButton: Int
) {
    MaterialDialog(context).show {
        message(message)
        // The button roles are swapped: the positive button only cancels, and the negative button
        // finishes the activity.
        positiveButton(positiveButton) { it.cancel() }
        negativeButton(negativeButton){
            // finish() is called without dismissing the dialog first, unlike showFinishDialog.
            context.finish()
        }
    }
}

/*  This function is used to create a dialog that is discard if canceled, start splash activity and change the application language.
*   The parameters are the methods needed to change language and restart activity.
* */
fun showLanguageDialog(
    context: Activity,
    currentLanguage: String,
    languages: List<String>,
    title: String,
    textView: TextView,
    storeApplicationSettings: (String) -> Unit,
    setLanguage: (String) -> Unit,
    startSplashActivity: (Activity) -> Unit
) {
    MaterialDialog(context).show {
        title(text = title)
        listItemsSingleChoice(items = languages) { _, _, text ->
            val languageCode = when(text){
                languages[1]-> "fr"
                languages[2]-> "es"
                else -> "en"
            }
            //Don't reload if the language is the same
            if (currentLanguage == languageCode)
                dismiss()
            else {
                //Set text with new language and update
                textView.text = text
                //Set language for session, store it and restart app
                storeApplicationSettings.invoke(languageCode)
                setLanguage.invoke(languageCode)
                startSplashActivity.invoke(context)
            }
        }
    }
}

// This function is used to create a dialog that is discarded if canceled and will launch authentication activity using the callback lambda function.
fun showAuthenticationDialog(context: Activity, @StringRes message: Int, @StringRes positiveButton: Int, launchAuthenticationActivity: () -> Unit) {
    MaterialDialog(context).show {
        message(message)
        positiveButton(positiveButton) {
            launchAuthenticationActivity.invoke()
        }
    }
}

// This function is used to create a dialog that is discarded if canceled. It shows markets and updates text view depending on which market is selected
fun showMarketDialog(context: Activity, markets: List<String>, title: String, textView: TextView, updateMarket: (String) -> Unit) {
    MaterialDialog(context).show {
        title(text = title)
        listItemsSingleChoice(items = markets) { _, _, text ->
            textView.text = text
            updateMarket.invoke(text.toString())
        }
    }
}

// This function is used to create a dialog that makes updating app mandatory by using a cancelable false.
fun showUpdateAppPrompt(context: Activity, openUpdateApp: () -> Unit) {
    MaterialDialog(context).show {
        message(com.es.CEdev.R.string.updated_app_required_two)
        positiveButton(com.es.CEdev.R.string.ok_string){
            openUpdateApp.invoke()
        }
        // Not cancelable, so the update button is the only way out. This keeps the update
        // mandatory.
        cancelable(false)
    }
}

// This function is used to create a customized AlertDialog from a custom view.
fun createViewDialog(context: Activity, dialogView: View): AlertDialog {
    // create() builds the dialog without showing it; the caller must call show(). Calling create()
    // first also makes window available for the background change.
    val alertDialog = AlertDialog.Builder(context).create()
    alertDialog.setView(dialogView)
    // window is null-checked, so if it is absent the default background stays.
    alertDialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(context, com.es.CEdev.R.drawable.system_dialog_background))
    return alertDialog
}

// This function is used to create a dialog that runs onBackPressed when the button is clicked.
fun showBackPressedDialog(
    context: Activity,
    @StringRes messageRes: Int,
    @StringRes button: Int,
    onBackPressed: () -> Unit
) {
    MaterialDialog(context).show {
        message(messageRes)
        positiveButton(button){
            onBackPressed.invoke()
        }
    }
}

// This function is used to create a dialog that is discarded if canceled, but will execute the setUserOrderNotificationSettings method if positive button is clicked.
fun showOrderNotificationDialog(
    context: Activity,
    @StringRes messageId: Int,
    @StringRes positiveButton: Int,
    @StringRes negativeButton: Int,
    setUserOrderNotificationSettings: () -> Unit
) {
    MaterialDialog(context).show {
        message(messageId)
        positiveButton(positiveButton){
            setUserOrderNotificationSettings.invoke()
        }
        negativeButton(negativeButton)
    }
}

// This function is used to create a dialog with a message and two buttons. Houses a callback function, submitRor, that is executed if positive button clicked.
fun showSubmitRorDialog(
    context: Activity,
    @StringRes messageId: Int,
    @StringRes positiveButton: Int,
    @StringRes negativeButton: Int,
    submitRor: () -> Unit
) {
    MaterialDialog(context).show {
        message(messageId)
        // Negative is declared before positive, but the library places each button in its own slot
        // regardless of call order.
        negativeButton(negativeButton)
        positiveButton(positiveButton){
            submitRor.invoke()
        }
    }
}

// This dialog tells that an order must be paid before it can be checked in for pickup: the positive button pays it, the negative one only closes the dialog.
fun showErrorDialogOrderMustBePaidForDalratroCheckIn(
    context: Activity,
    @StringRes title: Int,
    @StringRes positiveText: Int,
    @StringRes negativeText: Int,
    positiveFunction: () -> Unit
) {
    MaterialDialog(context).show {
        message(title)
        positiveButton(positiveText) {
            positiveFunction.invoke()
        }
        negativeButton(negativeText)
    }
}
