/*
 * Drives one notification-preference row: a switch for the channel, an input field for an SMS
 * number or email address, and, for SMS, a title and two links. bind applies the type's current
 * state to the views, then subscribes RxBinding streams for the switch, the text and the focus, so
 * user actions flow through the handlers into the NotificationType's enabled, value and valid
 * fields. Each switch change re-runs updateViewState, which fills or clears the field from the
 * type, the user's email, the session user name or the push contact id. The second constructor
 * adds a stored-number feed and a subject that receives a valid number when the field loses focus.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.customViews.InputText;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.FormFieldBase;
import com.es.CEdev.utils.IntentLauncher;
import com.es.CEdev.utils.PhoneNumberInputFilter;
import com.es.CEdev.utils.PhoneUtils;
import com.selveno.domain.models.notification.NotificationType;

import com.es.CEdev.R;
import app.controller.UAirshipTagController;
import app.config2.AppConfig;
import app.model.enums.SupplierCode;
import app.api.response.SessionViewModel;
import app.usecase.IsUserAuthenticatedUseCase;
import app.usecase.UserEmailUseCase;

import com.jakewharton.rxbinding4.widget.RxCompoundButton;
import com.jakewharton.rxbinding4.widget.RxTextView;

import kotlin.Unit;

public class NotificationCardHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private SwitchCompat switchView;
    private TextView titleView;
    private TextView firstLinkView;
    private TextView secondLinkView;
    private InputText inputField;
    /**
     * Used only in the constructors, to turn the two hint strings into styled text.
     */
    private FormFieldBase spannableHelper;
    /**
     * Label and hint of the SMS field.
     */
    private SpannableStringBuilder enabledHint;
    /**
     * Hint of the email field for users who are not authenticated; its plain text is also their
     * email label.
     */
    private SpannableStringBuilder disabledHint;
    /**
     * Public so the owner can clear or dispose it. bind adds to it and nothing in this class
     * removes entries, so it must be cleared before the holder is bound again, or handlers tied to
     * the previous type keep running.
     */
    public io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Both subjects stay null with the first constructor, which turns off the stored-number feed
     * and the save on focus loss.
     */
    private io.reactivex.rxjava3.subjects.BehaviorSubject<String> textSubject;
    private io.reactivex.rxjava3.subjects.BehaviorSubject<String> onSaveSubject;
    /**
     * When false, the SMS title stays hidden even while the links and the field are shown.
     */
    private boolean showDetails;

    /**
     * Builds a row without the number feed or the save subject.
     */
    public NotificationCardHolder(Activity activity, @NonNull View itemView, Typeface typeface, boolean showDetails) {
        super(itemView);
        this.activity = activity;
        this.showDetails = showDetails;

        switchView = itemView.findViewById(R.id.switchText);
        switchView.setTypeface(typeface);
        titleView = itemView.findViewById(R.id.text_view);

        firstLinkView = itemView.findViewById(R.id.text_view_subtitle);
        secondLinkView = itemView.findViewById(R.id.text_view_subtitle2);
        inputField = itemView.findViewById(R.id.customTBox);
        inputField.editText.setTypeface(typeface);
        inputField.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        spannableHelper = new FormFieldBase(activity);
        enabledHint = spannableHelper.buildStyledText(activity.getString(R.string.receive_order_updates_to_this_number));
        disabledHint = spannableHelper.buildStyledText(activity.getString(R.string.enter_your_mobile_number));
    }

    /**
     * Same setup as the first constructor, plus the two subjects; bind reads textSubject only for
     * SMS rows.
     */
    public NotificationCardHolder( Activity activity,
                                   @NonNull View itemView,
                                   Typeface typeface,
                                   boolean showDetails,
                                   io.reactivex.rxjava3.subjects.BehaviorSubject<String> textSubject, io.reactivex.rxjava3.subjects.BehaviorSubject<String> onSaveSubject) {
        super(itemView);
        this.activity = activity;
        this.showDetails = showDetails;

        switchView = itemView.findViewById(R.id.switchText);
        switchView.setTypeface(typeface);
        titleView = itemView.findViewById(R.id.text_view);

        firstLinkView = itemView.findViewById(R.id.text_view_subtitle);
        secondLinkView = itemView.findViewById(R.id.text_view_subtitle2);
        inputField = itemView.findViewById(R.id.customTBox);
        inputField.editText.setTypeface(typeface);
        inputField.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        spannableHelper = new FormFieldBase(activity);
        enabledHint = spannableHelper.buildStyledText(activity.getString(R.string.receive_order_updates_to_this_number));
        disabledHint = spannableHelper.buildStyledText(activity.getString(R.string.enter_your_mobile_number));

        this.textSubject = textSubject;
        this.onSaveSubject = onSaveSubject;
    }



    /**
     * True only for a push type while the system reports notifications disabled for this app, so
     * email and SMS rows are never blocked.
     */
    private boolean isNotificationBlocked(NotificationType type) {
        return type.isPush() && !NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /**
     * Shows a number pushed through textSubject only if the row is switched on and already holds a
     * value. It stores nothing itself; the text-change handler then copies the new text into the
     * type.
     */
    private void showStoredValue(NotificationType type, String number) throws Throwable {
        if (type.enabled && type.hasValue()) {
            inputField.editText.setText(PhoneUtils.formatPhoneNumber(number));
        }
    }

    /**
     * Runs on every text change. For SMS it stores the result of stripPhoneSeparators, sets valid
     * from AppUtils.isTenDigitNumber and switches the field background to match. For email it
     * stores the text unchanged, with validity from AppUtils.isValidEmail. Push rows are left
     * alone.
     */
    private void applyTextInput(NotificationType type, String input) throws Throwable {
        if (type.isSms()) {
            // Process SMS number input
            String digitsOnly = PhoneUtils.stripPhoneSeparators(input);
            boolean isValidPhone = AppUtils.isTenDigitNumber(digitsOnly);
            type.valid = isValidPhone;
            type.value = digitsOnly;
            setInputBackground(isValidPhone);
        } else if (type.isEmail()) {
            // Process email input
            type.valid = AppUtils.isValidEmail(input);
            type.value = input;
        }
    }

    /**
     * Acts only for SMS and only when focus is lost. It rewrites the field with the formatted
     * stored value, which passes through the text handler again. If the number is valid and a save
     * subject exists, it then emits the stored value.
     */
    private void onFocusLost(NotificationType type, Boolean hasFocus) throws Throwable {
        if (type.isSms() && !hasFocus) {
            inputField.editText.setText(PhoneUtils.formatPhoneNumber(type.getValue()));
            if (type.valid && onSaveSubject != null) {
                onSaveSubject.onNext(type.getValue());
            }
        }
    }

    /**
     * The three create*Handler methods adapt the private handlers to RxJava Consumers;
     * Consumer.accept may throw, which is why the handlers declare Throwable.
     */
    private io.reactivex.rxjava3.functions.Consumer<Boolean> createFocusHandler(NotificationType type) {
        return hasFocus -> onFocusLost(type, hasFocus);
    }

    private io.reactivex.rxjava3.functions.Consumer<String> createTextHandler(NotificationType type) {
        return input -> applyTextInput(type, input);
    }

    private io.reactivex.rxjava3.functions.Consumer<Boolean> createToggleHandler(NotificationType type) {
        return enabled -> onEnabledChanged(type, enabled);
    }

    /**
     * Returns null as the Kotlin Unit value; onSettingsClicked ignores it.
     */
    private Unit openSettings() {
        IntentLauncher.openAppSettings(activity);
        return null;
    }

    /**
     * Runs for every switch change, including the current state RxBinding emits when bind
     * subscribes. The type is updated first so updateViewState sees the new state. If a push row
     * is switched on while notifications are blocked, the switch is reset and the settings prompt
     * opens. setChecked(false) emits again, so this method runs a second time with false and
     * re-renders the row as off.
     */
    private void onEnabledChanged(NotificationType type, Boolean isEnabled) throws Throwable {
        type.enabled = isEnabled;
        updateViewState(type);
        if (isEnabled && isNotificationBlocked(type)) {
            uncheckSwitch(type);
            showPermissionPrompt();
        }
    }

    /**
     * Appends "GM" to the given string and passes it to openUrlInWebView, with an empty third
     * argument and a fixed label.
     */
    private void sendGmMessage(String statusType) {
        String subject = statusType + "GM";
        IntentLauncher.openUrlInWebView(activity, subject, "", "order status notification");
    }

    /**
     * Clears both the view and the model, so they agree even before the switch's change event
     * reaches onEnabledChanged.
     */
    private void uncheckSwitch(NotificationType type) {
        switchView.setChecked(false);
        type.enabled = false;
    }

    /**
     * Example: with showDetails false and VISIBLE passed, the links appear but the title stays
     * GONE. Passing GONE hides all three.
     */
    private void setDetailsVisibility(int visibility) {
        int titleVisibility = showDetails ? visibility : View.GONE;
        titleView.setVisibility(titleVisibility);
        firstLinkView.setVisibility(visibility);
        secondLinkView.setVisibility(visibility);
    }

    /**
     * Sets up the per-type views that do not depend on the switch. SMS gets an HTML title naming
     * the GM supplier, both link listeners, a phone keyboard and PhoneNumberInputFilter. Email
     * gets an email keyboard and an empty filter array, which removes any phone filter left on the
     * field from an SMS binding. Push rows change nothing here.
     */
    private void bindTypeView(NotificationType type) {
        final String gmNotificationType = "GM";

        if (type.isSms()) {
            switchView.setContentDescription(activity.getString(R.string.order_status_notification_switch));
            String formattedText = activity.getResources().getString(R.string.gm_notification_title, SupplierCode.displayName(gmNotificationType));
            Spanned spanned;
            // The Html.fromHtml overload that takes a mode flag exists from API 24; older devices
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(formattedText, Html.FROM_HTML_MODE_LEGACY);
            } else {
                //noinspection deprecation
                spanned = Html.fromHtml(formattedText);
            }
            titleView.setText(spanned);

            firstLinkView.setOnClickListener(onPrimaryClickListener);
            secondLinkView.setOnClickListener(onSecondaryClickListener);

            inputField.labelText.setText(enabledHint);
            setDetailsVisibility(View.VISIBLE);
            // Only a switched-on row is prefilled here with its stored number, formatted.
            if (type.enabled) {
                inputField.editText.setText(PhoneUtils.formatPhoneNumber(type.getValue()));
            }
            inputField.editText.setInputType(InputType.TYPE_CLASS_PHONE);
            inputField.setContentDescription(activity.getString(R.string.order_status_notification_phone_number));
            InputFilter digitsOnly = new PhoneNumberInputFilter();
            inputField.editText.setFilters(new InputFilter[]{digitsOnly});
        } else if (type.isEmail()) {

            // Authenticated users get the plain enter_your_mobile_number string as the label.
            // Others get the text of disabledHint, which is built from that same string resource.
            String userEmail = org.koin.java.KoinJavaComponent.get(IsUserAuthenticatedUseCase.class).value()
                    ?
                    activity.getString(R.string.enter_your_mobile_number)
                    :
                    disabledHint.toString();
            inputField.labelText.setText(userEmail);
            switchView.setContentDescription(activity.getString(R.string.order_status_notification_email));
            inputField.setContentDescription(activity.getString(R.string.order_status_notification_email));
            inputField.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputField.editText.setFilters(new InputFilter[0]);
        }
    }

    /**
     * Opens the SMS terms address through sendGmMessage.
     */
    private View.OnClickListener onPrimaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendGmMessage(AppConfig.smsTermsUrl);
        }
    };

    /**
     * Opens the privacy policy address through sendGmMessage.
     */
    private View.OnClickListener onSecondaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendGmMessage(AppConfig.privacyPolicyUrl);
        }
    };

    // Called back from the app settings dialog
    public Unit onSettingsClicked() {
        openSettings();
        return null;
    }

    /**
     * The dialog's settings action calls onSettingsClicked, which opens this app's system settings
     * page.
     */
    private void showPermissionPrompt() {
        DialogUtils.showAppSettingsDialog(activity, () -> onSettingsClicked());
    }

    /**
     * Renders the field for the type's enabled state, and fills type.value for enabled email and
     * push rows. The fallback contact is the user's email when it is not blank, otherwise the
     * session user name. Enabled SMS and enabled email return early with the input background
     * shown; every other case falls through and hides it.
     */
    private void updateViewState(NotificationType type) {

        String fallbackContact = !org.koin.java.KoinJavaComponent.get(UserEmailUseCase.class).value().trim().isEmpty()
                ?
                org.koin.java.KoinJavaComponent.get(UserEmailUseCase.class).value()
                :
                org.koin.java.KoinJavaComponent.get(SessionViewModel.class).getUserName();
        // Enabled SMS: show and enable the field, reformat the stored number, and show the title
        // and links.
        if (type.isSms() && type.enabled) {
            inputField.inputBackground.setVisibility(View.VISIBLE);
            inputField.editText.setHint(enabledHint);
            String savedNumber = type.getValue();
            inputField.editText.setText(PhoneUtils.formatPhoneNumber(savedNumber));           // format ph number
            inputField.setEnabled(true);
            inputField.trailingView.setVisibility(View.VISIBLE);
            setDetailsVisibility(View.VISIBLE);
            return;
        }

        // Disabled SMS forgets the number. Clearing the text also sends the empty input through
        // the text handler.
        if (type.isSms() && !type.enabled) {
            setDetailsVisibility(View.GONE);
            type.value = "";
            inputField.editText.setText("");
        } else if (type.isEmail() && type.enabled) {

            if (type.hasValue() && !type.getValue().equals(fallbackContact))
                fallbackContact = type.getValue();

            // After this line an enabled email type holds its stored address, or fallbackContact
            // when it has none.
            type.value = fallbackContact;
            inputField.inputBackground.setVisibility(View.VISIBLE);
            inputField.editText.setText(fallbackContact);

            // Authenticated users see the address read-only, with no hint and the trailing view
            // hidden. Others can edit it, with disabledHint as the hint.
            if (org.koin.java.KoinJavaComponent.get(IsUserAuthenticatedUseCase.class).value()) {
                inputField.editText.setHint("");
                inputField.editText.setEnabled(false);
                inputField.trailingView.setVisibility(View.INVISIBLE);
            } else {
                inputField.editText.setHint(disabledHint);
            }
            return;

        } else if (type.isPush() && type.enabled) {

            // Enabled push stores the push contact id when it is non-empty, otherwise the fallback
            // contact. Like disabled email and disabled push, it then reaches the line below,
            // which hides the input background.
            type.value = org.koin.java.KoinJavaComponent.get(UAirshipTagController.class).getContactId() != null && !org.koin.java.KoinJavaComponent.get(UAirshipTagController.class).getContactId().isEmpty() ? org.koin.java.KoinJavaComponent.get(
                    UAirshipTagController.class).getContactId() : fallbackContact;
        }

        inputField.inputBackground.setVisibility(View.GONE);
    }


    private void setInputBackground(boolean isValidNumber) {
        if (!isValidNumber) {
            // Input -> Error state
            inputField.inputBackground.setBackgroundResource(R.drawable.error_background_input_text);
        } else {
            // Input -> Valid State
            inputField.inputBackground.setBackgroundResource(R.drawable.background_input_text);
        }
    }

    /**
     * Order matters. The switch is set before its change subscription, so the initial value
     * RxBinding emits on subscribe carries type.enabled and runs onEnabledChanged once. The text
     * and focus subscriptions likewise run their handlers once with the current text and focus, so
     * an unfocused SMS field holding a valid number can emit it to onSaveSubject during bind.
     */
    public void bind(NotificationType type) {
        switchView.setText(type.title);

        switchView.setChecked(type.enabled);
        bindTypeView(type);

        disposables.add(
                RxCompoundButton.checkedChanges(switchView)
                        .subscribe(createToggleHandler(type))
        );

        disposables.add(
                RxTextView.textChanges(inputField.editText)
                        .map(CharSequence::toString)
                        .subscribe(createTextHandler(type))
        );

        disposables.add(
                com.jakewharton.rxbinding4.view.RxView.focusChanges(inputField.editText)
                        .subscribe(createFocusHandler(type))
        );

        // Only SMS rows built with the second constructor listen here. Strings that fail
        // AppUtils.isTenDigitNumber are dropped before they reach showStoredValue.
        if (type.isSms() && textSubject != null) {
            disposables.add(
                    textSubject.filter(AppUtils::isTenDigitNumber)
                            .subscribe(number -> showStoredValue(type, number))
            );
        }
    }
}
