/*
 * Runs a form that logs in with four credential fields through ClaimSyncManager and stores the
 * result through PreferencesStore. Each field's text changes push a Boolean into its own
 * PublishSubject, and observeFormValidity combines the four subjects to enable or disable the
 * submit button. refreshState runs from onResume, or from onSyncFinished after a guest sync. It
 * settles guest mode, resets the remember switch, subscribes to validity and then reloads stored
 * credentials, which puts the button in login or logout mode. A login tap subscribes to the
 * manager's success and failure streams and calls login, and success saves the fields plus the
 * returned token before reloading.
 */
package com.selveno.presentation.coreFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.domain.models.userInfo.UserSession;
import com.es.CEdev.R;

import app.controller.ClaimSyncManager;
import app.controller.LoadingIndicator;
import app.api.response.SessionViewModel;
import app.model.enums.CredentialAlias;
import app.model.enums.UserRole;
import app.callback.MessageCallback;
import app.auth.model2.ServiceBenchCredentials;
import app.auth.model2.LoginRequest;
import app.manufacturer.CipherResult;

import rx.Observable;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ClaimsSettingFragment extends BaseFragment {
    /**
     * Set in onCreate by casting the host activity, and told this fragment's name on every
     * onResume.
     */
    public MessageCallback callbacks;
    /**
     * When true, a successful login pops the back stack instead of showing the saved toast.
     */
    public boolean finishOnSuccessFlag = false;
    Subscription saveSuccessSubscription;
    Subscription saveFailureSubscription;
    /**
     * The four validity subjects in a fixed order (username, account, password, service id), added
     * once in onCreate and combined by observeFormValidity.
     */
    List<Observable<?>> subscriptionSources = new ArrayList<>();
    private View rootView;
    private EditText usernameInput;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageButton usernameClearButton;
    private ImageButton accountClearButton;
    private ImageButton passwordClearButton;
    private LinearLayout statusBar;
    private TextView statusText;
    private ImageView statusIcon;
    private ImageView statusCloseIcon;
    private Button submitButton;
    private Typeface typeface;
    private Subscription formValidSubscription;
    private TextView usernameLabel;
    private TextView accountLabel;
    private TextView passwordLabel;
    private rx.subjects.PublishSubject<Object> usernameValidSubject;
    private rx.subjects.PublishSubject<Object> accountValidSubject;
    private rx.subjects.PublishSubject<Object> passwordValidSubject;
    private ClaimSyncManager claimsService;
    private TextView rememberLabel;
    private SwitchCompat rememberSwitch;
    /**
     * Recomputed from the user role by refreshState. While true it keeps every input and the
     * submit button disabled, whatever the validity result.
     */
    private boolean isGuest;
    /**
     * Non-null from the moment a guest starts a sync until onSyncFinished receives true. onResume
     * uses it to choose between refreshing and waiting.
     */
    private Subscription syncSubscription;
    private Subscription refreshSubscription;
    private ImageButton serviceIdClearButton;
    private rx.subjects.PublishSubject<Object> serviceIdValidSubject;
    private EditText serviceIdInput;
    private TextView serviceIdLabel;
    private LoadingIndicator loadingController;
    private CheckBox showPasswordCheckBox;
    private SessionViewModel sessionViewModel;

    private Activity activity;

    /**
     * Field mapping: the username input goes to serviceBenchId and the account input to
     * credentials.username. The request'Unit own username is the signed-in app user'Unit name, not an
     * input. Result subscriptions are taken before login is called, and onLoginSuccess or
     * onLoginFailure hides the loader.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ServiceBenchCredentials credentials = new ServiceBenchCredentials();
            credentials.serviceBenchId = usernameInput.getText().toString();
            credentials.username = accountInput.getText().toString();
            credentials.password = passwordInput.getText().toString();

            LoginRequest request = new LoginRequest();
            request.username = org.koin.java.KoinJavaComponent.get(SessionViewModel.class).getUserName();
            request.credentials = credentials;

            subscribeToResults();
            loadingController.show(getActivity());
            claimsService.login(request);
        }
    };
    /**
     * Clears the stored secrets and the password text, then reloads. loadSavedCredentials then
     * picks login or logout mode, or calls clearCredentials, from whatever PreferencesStore still
     * returns.
     */
    private View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            org.koin.java.KoinJavaComponent.get(PreferencesStore.class).clearServiceBenchSecrets(getActivity());
            passwordInput.setText("");
            loadSavedCredentials();
        }
    };

    private void updateForGuestState() {
        if (isGuest) {
            showGuestPrompt();
        } else {
            // For a non-guest this also hides any error or info banner left from earlier.
            statusBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the password clear button only while the field has focus and is non-empty. Unlike the
     * username and account handlers, this one does not check whether the field is enabled.
     */
    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        passwordClearButton.setVisibility(hasFocus && passwordInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void clearPassword(View v) {
        passwordInput.setText("");
    }

    private void onPasswordChanged(CharSequence Unit) {
        setClearButtonVisibility(passwordClearButton, Unit.toString());
        passwordValidSubject.onNext(isPasswordValid(Unit.toString()));
    }

    /**
     * Any non-empty password counts as valid, so a single character is enough.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 0;
    }

    /**
     * Runs only for a logged-in user whose profile has showRememberOption. Each call resets the
     * switch and the profile'Unit rememberCredentials to false and saves the profile.
     * loadSavedCredentials runs after this in refreshState and may turn the switch back on.
     */
    private void setupRememberSwitch() {
        if (sessionViewModel.isLoggedIn() && sessionViewModel.getUserProfile() != null
                && sessionViewModel.getUserProfile().showRememberOption) {
            rootView.findViewById(R.id.remember_container).setVisibility(View.VISIBLE);
            rememberSwitch.setText(getActivity().getResources().getString(R.string.remember_credentials));
            rememberSwitch.setChecked(false);
            sessionViewModel.getUserProfile().rememberCredentials = false;
            sessionViewModel.saveUserProfile(sessionViewModel.getUserProfile());
            rememberSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onRememberToggled(buttonView, isChecked));
        }
    }

    /**
     * The lambda parameter named Unit here is the changed CharSequence, not Kotlin's Unit.
     */
    private void initAccountInput() {
        accountClearButton = rootView.findViewById(R.id.account_clear_button);
        accountClearButton.setVisibility(View.GONE);
        accountLabel = rootView.findViewById(R.id.account_label);
        accountInput = rootView.findViewById(R.id.account_input);
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(accountInput).subscribe(Unit -> onAccountChanged(Unit));
        accountInput.setOnFocusChangeListener((v, hasFocus)-> onAccountFocusChanged(v, hasFocus));
        accountClearButton.setOnClickListener( v -> clearAccount(v));
    }

    private void initPasswordInput() {
        passwordLabel = rootView.findViewById(R.id.password_label);
        passwordInput = rootView.findViewById(R.id.password_input);
        passwordClearButton = rootView.findViewById(R.id.password_clear_button);
        passwordClearButton.setVisibility(View.GONE);
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(passwordInput).subscribe( Unit-> onPasswordChanged(Unit));
        passwordInput.setOnFocusChangeListener((v, hasFocus)-> onPasswordFocusChanged(v, hasFocus));
        passwordClearButton.setOnClickListener( v -> clearPassword(v));
    }

    /**
     * Depends only on emptiness, not on focus. For example, "" hides the button and "a" shows it.
     */
    private void setClearButtonVisibility(ImageView clearbBuuton, String Unit) {
        clearbBuuton.setVisibility(Unit.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Used when PreferencesStore has no stored record. It empties all four fields, leaves them
     * editable unless the user is a guest, and puts the submit button in login mode.
     */
    private void clearCredentials() {
        usernameInput.setText("");
        usernameInput.setEnabled(!isGuest);
        accountInput.setText("");
        accountInput.setEnabled(!isGuest);
        passwordInput.setText("");
        passwordInput.setEnabled(!isGuest);
        serviceIdInput.setText("");
        serviceIdInput.setEnabled(!isGuest);

        submitButton.setText(getActivity().getResources().getString(R.string.login));
        submitButton.setEnabled(!isGuest);
        submitButton.setOnClickListener(loginClickListener);
        rootView.findViewById(R.id.logged_in_info).setVisibility(View.GONE);
        rootView.findViewById(R.id.login_hint).setVisibility(View.VISIBLE);
    }

    private boolean isUsernameValid(String username) {
        return username.length() > 0;
    }

    // Password and token are stored encrypted under their own key aliases.
    private void saveCredentials(String serviceBenchToken) {
        // Stored fields map to inputs as accountId to the username input, accountName to the
        // account input and phone to the service id input. loadSavedCredentials reads them back
        // with the same mapping.
        String accountId = usernameInput.getText().toString();
        String accountName = accountInput.getText().toString();
        CipherResult password = AppUtils.decryptString(passwordInput.getText().toString(),
                CredentialAlias.ALIAS_SERVICE_BENCH_PASSWORD);
        CipherResult serviceBenchTokenResult = AppUtils.decryptString(serviceBenchToken,
                CredentialAlias.ALIAS_SERVICE_BENCH_TOKEN);
        String phone = serviceIdInput.getText().toString();
        // The remember flag is saved alongside the credentials, and loadSavedCredentials reads it
        // back as isPrimary.
        boolean remember = rememberSwitch.isChecked();
        org.koin.java.KoinJavaComponent.get(PreferencesStore.class).saveServiceBenchCredentials(getActivity(), accountId, accountName, password,
                                                    phone, remember, serviceBenchTokenResult);
    }

    /**
     * Drops both result subscriptions. The argument is unused.
     */
    private void onLoginFailure(Object serviceBenchTokenString) {
        releaseResultSubscriptions();
        showStatus(getActivity().getResources().getString(R.string.login_failed), true);
        loadingController.hide();
    }

    /**
     * Fills each input only when its stored value is non-null, so a null field leaves the current
     * text in place. The password comes from credentials.address and the token from
     * credentials.billingAddress. Each is passed to AppUtils.decryptPayload with the same alias
     * saveCredentials used for it.
     */
    private void loadSavedCredentials() {
        UserSession credentials = org.koin.java.KoinJavaComponent.get(PreferencesStore.class).getServiceBenchCredentials(getActivity());
        if (credentials != null) {
            if (credentials.accountId != null) {
                String username = credentials.accountId;
                usernameInput.setText(username);
                // setText fires the text-change listener, which shows the clear button for
                // non-empty text. Hiding it after setText overrides that, so a freshly loaded
                // field shows no clear button.
                usernameClearButton.setVisibility(View.GONE);
                usernameInput.setSelection(usernameInput.getText().length());
                // Pushes validity explicitly so the combined form state reflects the loaded value.
                usernameValidSubject.onNext(isUsernameValid(credentials.accountId));
            }
            if (credentials.accountName != null) {
                String account = credentials.accountName;
                accountInput.setText(account);
                accountInput.setSelection(accountInput.getText().length());
                accountClearButton.setVisibility(View.GONE);
                accountValidSubject.onNext(isAccountValid(credentials.accountName));
            }
            if (credentials.address != null) {
                String password = AppUtils.decryptPayload(credentials.address,
                        CredentialAlias.ALIAS_SERVICE_BENCH_PASSWORD);
                passwordInput.setText(password);
                passwordInput.setSelection(passwordInput.getText().length());
                passwordClearButton.setVisibility(View.GONE);
                passwordValidSubject.onNext(isPasswordValid(password));
            }
            if (credentials.phone != null) {
                String phone = credentials.phone;
                serviceIdInput.setText(phone);
                serviceIdInput.setSelection(serviceIdInput.getText().length());
                serviceIdClearButton.setVisibility(View.GONE);
                serviceIdValidSubject.onNext(isServiceIdValid(credentials.phone));
            }
            // A true isPrimary turns the remember switch on. A false one leaves the switch as
            // setupRememberSwitch set it.
            if (credentials.isPrimary) {
                rememberSwitch.setChecked(true);
            }

            // A stored token means the user is already signed in; inputs are locked and logout is offered.
            String authTokencredentials;
            CipherResult realToken = credentials.billingAddress;
            if (realToken != null) {
                authTokencredentials = AppUtils.decryptPayload(realToken,
                        CredentialAlias.ALIAS_SERVICE_BENCH_TOKEN);
            } else {
                authTokencredentials = null;
            }
            // Example: a non-guest with a stored token gets all four inputs disabled. A guest gets
            // them disabled whether or not a token exists.
            usernameInput.setEnabled(!isGuest && authTokencredentials == null);
            accountInput.setEnabled(!isGuest && authTokencredentials == null);
            passwordInput.setEnabled(!isGuest && authTokencredentials == null);
            serviceIdInput.setEnabled(!isGuest && authTokencredentials == null);
            if (authTokencredentials != null) {
                submitButton.setText(getActivity().getResources().getString(R.string.logout));
                submitButton.setOnClickListener(logoutClickListener);
                // Enabled directly for logout. A later emission that reaches updateSubmitEnabled
                // can still change this.
                submitButton.setEnabled(true);
                rootView.findViewById(R.id.logged_in_info).setVisibility(View.VISIBLE);
                // In logout mode the show-password checkbox is hidden, because the locked password
                // field cannot be edited.
                rootView.findViewById(R.id.show_password_checkbox).setVisibility(View.GONE);
                rootView.findViewById(R.id.login_hint).setVisibility(View.GONE);
            } else {
                submitButton.setText(getActivity().getResources().getString(R.string.login));
                submitButton.setOnClickListener(loginClickListener);
                rootView.findViewById(R.id.logged_in_info).setVisibility(View.GONE);
                rootView.findViewById(R.id.show_password_checkbox).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.login_hint).setVisibility(View.VISIBLE);
            }
        } else {
            // With no stored record at all, the form resets to an empty login form.
            clearCredentials();
        }
    }


    private boolean isAccountValid(String Unit) {
        return Unit.length() > 0;
    }

    /**
     * The service id is valid only when AppUtils.isValidEmail accepts it, so a value like "abc"
     * keeps the submit button disabled.
     */
    private boolean isServiceIdValid(String Unit) {
        return AppUtils.isValidEmail(Unit);
    }

    /**
     * Shows the clear button only when the field is focused, non-empty and enabled. Fields locked
     * in logout mode therefore never show it.
     */
    private void onAccountFocusChanged(View v, boolean hasFocus) {
        accountClearButton.setVisibility(hasFocus && accountInput.getText().length() > 0
                && accountInput.isEnabled() ? View.VISIBLE : View.GONE);
    }

    private void clearAccount(View v) {
        accountInput.setText("");
    }

    private void onAccountChanged(CharSequence Unit) {
        setClearButtonVisibility(accountClearButton, Unit.toString());
        accountValidSubject.onNext(isAccountValid(Unit.toString()));
    }

    /**
     * Returns null to satisfy the Kotlin Unit return type. It has no other result.
     */
    private Unit goBackInActivity() {
        activity.onBackPressed();
        return null;
    }

    private void onUsernameFocusChanged(View v, boolean hasFocus) {
        usernameClearButton.setVisibility(hasFocus && usernameInput.getText().length() > 0
                && usernameInput.isEnabled() ? View.VISIBLE : View.GONE);
    }

    private void clearUsername(View v) {
        usernameInput.setText("");
    }

    private void initUsernameInput() {
        usernameClearButton = rootView.findViewById(R.id.username_clear_button);
        usernameClearButton.setVisibility(View.GONE);
        usernameLabel = rootView.findViewById(R.id.username_label);
        usernameInput = rootView.findViewById(R.id.username_input);
        // RxTextView.textChanges emits the current text as soon as it is subscribed. That happens
        // here, during onCreateView and before observeFormValidity subscribes in onResume. The
        // PublishSubject does not replay, so only later edits and the values pushed by
        // loadSavedCredentials reach the combiner.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(usernameInput).subscribe( Unit -> onUsernameChanged(Unit));
        usernameInput.setOnFocusChangeListener((v, hasFocus)-> onUsernameFocusChanged(v, hasFocus));
        usernameClearButton.setOnClickListener( v -> clearUsername(v));
    }

    private void onUsernameChanged(CharSequence Unit) {
        setClearButtonVisibility(usernameClearButton, Unit.toString());
        usernameValidSubject.onNext(isUsernameValid(Unit.toString()));
    }

    /**
     * Builds the banner text as HTML: a prefix, then the link text wrapped in a font tag using the
     * link_color string, then a suffix. Tapping anywhere on the text starts a sync, and the close
     * icon only hides the banner.
     */
    private void showGuestPrompt() {
        statusBar.setVisibility(View.VISIBLE);
        statusBar.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.status_guest_background));
        String titleHtml = getResources().getString(R.string.guest_prompt_prefix) + " " +
                "<font color=" + getResources().getString(R.string.link_color) + ">"
                + getResources().getString(R.string.guest_prompt_link) + "</font> "
                + getResources().getString(R.string.guest_prompt_suffix);
        AppUtils.setHtmlText(statusText, titleHtml);
        statusText.setTypeface(typeface);
        statusText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.status_info_text));
        statusText.setOnClickListener( v -> startSync(v));
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_info);
        statusIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.status_info_text));
        statusCloseIcon.setVisibility(View.VISIBLE);
        statusCloseIcon.setImageResource(R.drawable.ic_close);
        statusCloseIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.status_info_text));
        statusCloseIcon.setOnClickListener( v -> dismissInfoStatus(v));
    }

    /**
     * Both session subjects are subscribed before navigating away, with work on the io scheduler
     * and results delivered on the main thread. When this fragment resumes, the non-null
     * syncSubscription makes onResume show the loader instead of refreshing.
     */
    private void startSync(View v) {
        syncSubscription = sessionViewModel.getLoginEventSubject()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe( (result) -> onSyncFinished(result));

        refreshSubscription = sessionViewModel.getCompleteSubject()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe( (result) -> showSyncDialog(result));
        ActivityNavigator.openMainScreenOrError(getActivity());
    }

    /**
     * Only a true result ends the wait. A false one keeps the subscription and leaves the loader
     * showing for a later event.
     */
    private void onSyncFinished(Boolean result) {
        if (result) {
            syncSubscription.unsubscribe();
            syncSubscription = null;
            refreshState();
            loadingController.hide();
        }
    }

    /**
     * Drops both result subscriptions. The argument must be a String token, or the cast
     * throws. saveCredentials runs before loadSavedCredentials, so the reload reads what was just
     * saved and can switch the form to logout mode.
     */
    private void onLoginSuccess(Object serviceBenchTokenString) {
        releaseResultSubscriptions();
        saveCredentials((String) serviceBenchTokenString);
        loadSavedCredentials();
        loadingController.hide();
        statusBar.setVisibility(View.GONE);
        if (finishOnSuccessFlag) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            Toast.makeText(getActivity(),
                    getActivity().getResources().getString(R.string.credentials_saved), Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissInfoStatus(View view) {
        statusBar.setVisibility(View.GONE);
    }

    /**
     * The submit button starts disabled and stays that way until the combined validity emits true.
     */
    @SuppressLint("NewApi")
    private void bindViews() {
        initUsernameInput();
        initAccountInput();
        initPasswordInput();
        initServiceIdInput();

        showPasswordCheckBox = rootView.findViewById(R.id.show_password_checkbox);
        showPasswordCheckBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onShowPasswordToggled(buttonView, isChecked));
        View toggleLayout = rootView.findViewById(R.id.remember_toggle_layout);
        // The remember switch is looked up inside its toggle layout, not directly in rootView.
        rememberSwitch = toggleLayout.findViewById(R.id.remember_switch);
        rememberSwitch.setChecked(false);
        String allowAccess = activity.getString(R.string.allow_access);
        rememberSwitch.setContentDescription(allowAccess);

        rememberLabel = rootView.findViewById(R.id.remember_label);
        submitButton = rootView.<Button>findViewById(R.id.submit_button);
        submitButton.setEnabled(false);

        statusBar = rootView.findViewById(R.id.status_bar);
        statusText = rootView.findViewById(R.id.status_text);
        statusIcon = statusBar.findViewById(R.id.status_icon);
        statusCloseIcon = statusBar.findViewById(R.id.status_close_icon);
    }

    // Submit is enabled only while every field reports itself valid.
    private void observeFormValidity() {
        // Drops the previous subscription so that repeated refreshState calls keep at most one
        // active combiner.
        if (formValidSubscription != null) {
            formValidSubscription.unsubscribe();
        }
        // combineLatest emits only after each of the four subjects has emitted at least once, and
        // then again on every later emission. The function returns false on the first false value.
        // For example, username "a", account "b", password "c" and service id "x" (not an email)
        // combine to false.
        formValidSubscription = Observable.combineLatest(subscriptionSources,
                objects -> {
                    for (Object b : objects) {
                        if (!((Boolean) b)) {
                            return false;
                        }
                    }
                    return true;
                }
        ).subscribe(b -> updateSubmitEnabled(b));
    }

    private void unsubscribeFormValidity() {
        // Called from onPause. The next refreshState re-subscribes through observeFormValidity.
        formValidSubscription.unsubscribe();
    }

    private void updateSubmitEnabled(Object isenabled) {
        boolean enabled = ((boolean) isenabled);
        // A guest always gets a disabled button. Otherwise the button follows the combined
        // validity.
        submitButton.setEnabled(!isGuest && enabled);
    }

    private void subscribeToResults() {
        // Releases any earlier pair first, so repeated login taps keep at most one success and one
        // failure subscription.
        releaseResultSubscriptions();
        saveSuccessSubscription = claimsService.loginSuccess.subscribe(v -> onLoginSuccess(v));
        saveFailureSubscription = claimsService.loginFailure.subscribe( (v) -> onLoginFailure(v));
    }

    private void releaseResultSubscriptions() {
        if (saveSuccessSubscription != null) {
            saveSuccessSubscription.unsubscribe();
        }
        if (saveFailureSubscription != null) {
            saveFailureSubscription.unsubscribe();
        }
    }

    private void dismissStatus(View view) {
        statusBar.setVisibility(View.GONE);
    }

    /**
     * isWarning selects the error background, text colour and icon. Otherwise the info variants
     * are used. The close icon only hides the bar.
     */
    private void showStatus(String message, boolean isWarning) {
        statusBar.setVisibility(View.VISIBLE);
        statusBar.setBackgroundColor(AppUtils.getColorCompat(getActivity(), isWarning
                ? R.color.status_error_background : R.color.status_info_background));
        statusText.setText(message);
        statusText.setTypeface(typeface);
        statusText.setTextColor(AppUtils.getColorCompat(getActivity(), isWarning
                ? R.color.status_error_text : R.color.status_info_text));
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(isWarning ? R.drawable.ic_error : R.drawable.ic_info);
        statusIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), isWarning
                ? R.color.status_error_text : R.color.status_info_text));
        statusCloseIcon.setVisibility(View.VISIBLE);
        statusCloseIcon.setImageResource(R.drawable.ic_close);
        statusCloseIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), isWarning
                ? R.color.status_error_text : R.color.status_info_text));
        statusCloseIcon.setOnClickListener( v -> dismissStatus(v));
    }

    private void initServiceIdInput() {
        serviceIdLabel = rootView.findViewById(R.id.service_id_label);
        serviceIdInput = rootView.findViewById(R.id.service_id_input);
        serviceIdClearButton = rootView.findViewById(R.id.service_id_clear_button);
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(serviceIdInput).subscribe( (Unit) -> onServiceIdChanged(Unit));
        serviceIdInput.setOnFocusChangeListener((v, hasFocus)-> onServiceIdFocusChanged(v, hasFocus));
        serviceIdClearButton.setVisibility(View.GONE);
        serviceIdClearButton.setOnClickListener( v -> clearServiceId(v));
    }

    /**
     * Like the password handler, this one checks only focus and non-empty text, not the enabled
     * state.
     */
    private void onServiceIdFocusChanged(View v, boolean hasFocus) {
        serviceIdClearButton.setVisibility(hasFocus && serviceIdInput.getText().length() > 0 ?
                View.VISIBLE : View.GONE);
    }

    private void clearServiceId(View v) {
        serviceIdInput.setText("");
    }

    private void onServiceIdChanged(CharSequence Unit) {
        setClearButtonVisibility(serviceIdClearButton, Unit.toString());
        serviceIdValidSubject.onNext(isServiceIdValid(Unit.toString()));
    }

    /**
     * After the input type switches between visible and hidden password, the cursor is moved back
     * to the end and the Roboto typeface is reapplied, because setInputType can reset both.
     */
    private void onShowPasswordToggled(CompoundButton b, boolean isChecked) {
        if (isChecked) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordInput.setSelection(passwordInput.getText().length());
        passwordInput.setTypeface(typeface);
    }

    private void onRememberToggled(CompoundButton buttonView, boolean isChecked) {
        // Writes the switch state on every toggle through PreferencesStore.setCeDistributor. This
        // is separate from the remember flag that saveCredentials stores.
        org.koin.java.KoinJavaComponent.get(PreferencesStore.class).setCeDistributor(getActivity(), isChecked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_claims_setting;
    }

    /**
     * Delegates to goBackInActivity, which triggers the activity's back handling, and returns null
     * as the Kotlin Unit value.
     */
    public Unit goBack() {
        goBackInActivity();
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        typeface = RobotoFonts.loadRobotoRegular(activity);
        // The host activity must implement MessageCallback, or this cast throws
        // ClassCastException.
        callbacks = (MessageCallback) activity;
        // The subjects are created here, before onCreateView wires the text listeners that push
        // into them.
        usernameValidSubject = rx.subjects.PublishSubject.create();
        accountValidSubject = rx.subjects.PublishSubject.create();
        passwordValidSubject = rx.subjects.PublishSubject.create();
        serviceIdValidSubject = rx.subjects.PublishSubject.create();
        subscriptionSources.add(usernameValidSubject);
        subscriptionSources.add(accountValidSubject);
        subscriptionSources.add(passwordValidSubject);
        subscriptionSources.add(serviceIdValidSubject);
        // The manager, loader and session model are resolved once through Koin and reused for the
        // fragment's lifetime. refreshState and the login listener still fetch SessionViewModel
        // through Koin again.
        claimsService = org.koin.java.KoinJavaComponent.get(ClaimSyncManager.class);
        loadingController = org.koin.java.KoinJavaComponent.get(LoadingIndicator.class);
        sessionViewModel = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews();
        // Must follow bindViews, because it reads the labels, inputs and switch that bindViews
        // assigns.
        applyTypeface();

        return rootView;
    }

    private void applyTypeface() {
        usernameLabel.setTypeface(typeface);
        usernameInput.setTypeface(typeface);
        accountLabel.setTypeface(typeface);
        accountInput.setTypeface(typeface);
        passwordLabel.setTypeface(typeface);
        passwordInput.setTypeface(typeface);
        serviceIdLabel.setTypeface(typeface);
        serviceIdInput.setTypeface(typeface);
        rememberLabel.setTypeface(typeface);
        rememberSwitch.setTypeface(typeface);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops login-result and sync callbacks from reaching views that no longer exist.
        releaseResultSubscriptions();
        if (syncSubscription != null) {
            syncSubscription.unsubscribe();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unsubscribeFormValidity();
    }

    /**
     * Notifies the host with this fragment'Unit name. A non-null syncSubscription means a sync was
     * started from the guest banner. In that case the loader is shown, and onSyncFinished
     * refreshes the form instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        callbacks.onSuccess("ClaimsSettingFragment");
        // Example: a guest taps the banner link, the main screen opens, and on return
        // syncSubscription is non-null. The banner is hidden and the loader shown until
        // onSyncFinished receives true.
        if (syncSubscription == null) {
            refreshState();
        } else {
            statusBar.setVisibility(View.GONE);
            loadingController.show(activity);
        }
        // The screen is reported to analytics on every resume, not only the first.
        Analytics.trackScreen("Warranty Claim Credentials");
    }

    /**
     * observeFormValidity must run before loadSavedCredentials. The validity values pushed while
     * loading then reach the fresh combiner and can enable the submit button for a complete stored
     * record.
     */
    private void refreshState() {
        // Guest status is read from the current session role each time, so a user who has since
        // signed in is no longer treated as a guest.
        isGuest = (org.koin.java.KoinJavaComponent.get(SessionViewModel.class).getUserRole() == UserRole.GUEST);
        updateForGuestState();
        setupRememberSwitch();
        observeFormValidity();
        loadSavedCredentials();
    }

    /**
     * The loader is hidden before the dialog appears. The dialog'Unit callback is a
     * ClaimsSettingAction bound to this fragment.
     */
    private void showSyncDialog(Object response) {
        loadingController.hide();
        DialogUtils.showMessageWithCallback(activity, R.string.dialog_title, R.string.dialog_message, new ClaimsSettingAction(this));
    }
}
