/*
 * Runs a feedback form whose submit button is enabled by a live check of the text fields. On
 * submit, it validates the email, the content and the phone, builds a map of the answers,
 * publishes it through feedbackSubject, and then opens a send dialog or a confirm dialog depending
 * on the rating. The public fields (initialRating, productName, orderMode, showSecondaryFields,
 * defaultMessage) are read while the view is built, so they must be set before onCreateView.
 * onResume subscribes the validation stream and restores the stored email and phone, and onPause
 * clears that subscription. The host activity is told of each resume and pause through
 * MessageCallback, keyed by the fragment tag.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;

import app.R;
import app.controller.BranchInformationController;

import app.api.ApiConfig;
import app.api.response.SessionViewModel;
import app.callback.MessageCallback;
import app.config2.AppConfig;
import app.model.enums.SupplierCode;
import app.usecase.UserEmailUseCase;
import app.usecase.UserIdProvider;
import app.usecase.UserNameProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import rx.subjects.PublishSubject;

import com.jakewharton.rxbinding2.widget.RxTextView;

import org.koin.java.KoinJavaComponent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FeedbackFragment extends BaseFragment {

    private LinearLayout errorContainer;
    private TextView errorText;
    private ImageButton errorCloseButton;
    private ImageView logoImage;
    private TextView titleText;
    private TextView subtitleText;
    private EditText messageField;
    private TextView ratingLabel;
    /**
     * Read only once, in bindViews, so changing it after the view exists has no effect on the bar.
     */
    public int initialRating;
    private RatingBar ratingBar;
    private EditText emailField;
    private Button submitButton;
    private LinearLayout phoneContainer;
    private TextView phoneLabel;
    private EditText notesField;
    private EditText secondaryNotesField;
    private EditText phoneField;

    private View rootView;
    /**
     * Starts at 0 and takes the bar's initial rating in bindViews.
     */
    private Float ratingValue = 0F;
    /**
     * A new map is made on each submit, so keys put on one submit are not present on the next.
     */
    private HashMap<String, Object> feedbackData = new HashMap<>();
    public String productName;
    /**
     * Switches the whole form: which fields are visible, which validator runs, which fields it
     * watches and how buildMessage assembles the text.
     */
    public boolean orderMode = false;
    /**
     * Only takes effect when orderMode is true; it reveals the secondary notes label and field.
     */
    public boolean showSecondaryFields = false;
    /**
     * When non-empty, the message field starts with the template from buildFeedbackTemplate, with
     * this text on its last line.
     */
    public String defaultMessage = "";
    private Context appContext;

    /**
     * Created in bindViews and combined in bindValidation; onCreateView runs before onResume, so
     * they are set by the time they are combined.
     */
    private Observable<CharSequence> emailChanges, messageChanges, secondaryNotesChanges, notesChanges;
    /**
     * Created in onCreate, so subscribers can attach only after that; each submit that passes
     * validation emits the freshly built feedbackData map.
     */
    public PublishSubject<Object> feedbackSubject;

    private Lazy<UserEmailUseCase> emailPrefs =
            KoinJavaComponent.inject(UserEmailUseCase.class);

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Cast from the host activity in onCreate, so any activity hosting this fragment must
     * implement MessageCallback or the cast throws ClassCastException.
     */
    private MessageCallback callbacks;
    private SessionViewModel accountManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    /**
     * Opened only from a submit whose rating is above 4.
     */
    public void showSendDialog() {
        SendAppFeedbackDialogFragment dialog = new SendAppFeedbackDialogFragment();

        dialog.show(getActivity().getSupportFragmentManager(), "SendAppFeedbackDialogFragment2");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        feedbackSubject = PublishSubject.create();

        callbacks = (MessageCallback) getActivity();

        accountManager = KoinJavaComponent.get(SessionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        appContext = getActivity().getApplicationContext();

        bindViews();

        applyTypefaces();


        return rootView;
    }

    private void bindViews() {
        errorContainer = rootView.findViewById(R.id.errorContainer);
        // The error banner starts hidden; its text is preset to the invalid-email message, and
        // each submit error rewrites it.
        errorContainer.setVisibility(View.GONE);
        errorText = rootView.findViewById(R.id.feedbackToastLabel);
        errorText.setText(getResources().getString(R.string.feedback_invalid_email));

        errorCloseButton = rootView.findViewById(R.id.feebackToastCloseButton);
        errorCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorContainer.setVisibility(View.GONE);
            }
        });

        logoImage = rootView.findViewById(R.id.feedbackLogoImage);
        titleText = rootView.findViewById(R.id.feedbackTitleLabel);
        subtitleText = rootView.findViewById(R.id.feedbackSubtitleLabel);
        messageField = rootView.findViewById(R.id.feedbackMessageField);

        if(defaultMessage != null && !defaultMessage.isEmpty()) {
            messageField.setText(buildFeedbackTemplate());
        }

        ratingLabel = rootView.findViewById(R.id.feedbackRatingLabel);
        emailField = rootView.findViewById(R.id.feedbackEmailField);
        emailField.addTextChangedListener(emailWatcher);
        phoneField = rootView.findViewById(R.id.feedbackPhoneField);
        phoneField.addTextChangedListener(phoneWatcher);
        phoneField.setBackgroundResource(R.drawable.edit_text_default_background);

        phoneContainer = rootView.findViewById(R.id.feedbackPhoneContainer);
        phoneLabel = rootView.findViewById(R.id.feedbackPhoneLabel);
        ratingBar = rootView.findViewById(R.id.feedbackRatingBar);

        // The int is widened to float; a value outside the bar's range is handled by RatingBar
        // itself.
        ratingBar.setRating(initialRating);

        // The listener is attached after setRating, so ratingValue is copied from the bar here.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> onRatingChanged(ratingBar1, rating, fromUser));
        ratingValue = ratingBar.getRating();

        submitButton = rootView.findViewById(R.id.feedbackSubmitButton);
        submitButton.setOnClickListener(submitClickListener);

        ConstraintLayout orderLayout = rootView.findViewById(R.id.feedbackOrderLayout);

        // notesField is found inside orderLayout but exists in both modes, and the submit handler
        // reads its text even when the layout stays hidden.
        notesField = (EditText) orderLayout.findViewById(R.id.feedbackNotesField);
        secondaryNotesField = rootView.findViewById(R.id.feedbackSecondaryNotesField);

        if(orderMode) {
            orderLayout.setVisibility(View.VISIBLE);
            messageField.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);

            // In orderMode the notes field always gets the template, even when defaultMessage is
            // empty; the message field is prefilled only when defaultMessage is non-empty.
            notesField.setText(buildFeedbackTemplate());

            if(showSecondaryFields) {
                rootView.findViewById(R.id.feedbackSecondaryNotesLabel).setVisibility(View.VISIBLE);
                secondaryNotesField.setVisibility(View.VISIBLE);
            }
        }

        // Stays disabled until the validation stream subscribed in onResume emits true.
        submitButton.setEnabled(false);

        emailChanges = RxTextView.textChanges(emailField);
        messageChanges = RxTextView.textChanges(messageField);
        secondaryNotesChanges = RxTextView.textChanges(secondaryNotesField);
        notesChanges = RxTextView.textChanges(notesField);
    }

    private void applyTypefaces() {
        errorText.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity().getApplicationContext()));
        titleText.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        messageField.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        ratingLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        emailField.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
        phoneField.setTypeface(RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext()));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing keeps the CompositeDisposable usable, so the next onResume can add a fresh
        // subscription without stacking a duplicate.
        callbacks.onError2(getTag());

        // clear() rather than dispose() so the validation subscription can be re-added in onResume
        disposables.clear();
    }

    private void adjustEmailPadding() {
        // The check uses AppConfig.androidSdkVersion, not Build.VERSION.SDK_INT, so that config
        // value decides whether the fixed padding is applied.
        if (AppConfig.androidSdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            emailField.setPadding(Math.round(getResources().getDimension(R.dimen.edit_text_padding)), Math.round(getResources().getDimension(R.dimen.edit_text_padding)), Math.round(getResources().getDimension(R.dimen.edit_text_padding)), Math.round(getResources().getDimension(R.dimen.edit_text_padding)));
        }
    }

    /**
     * Used as the Rx Consumer in bindValidation, whose accept method may throw Exception, which is
     * why the signature declares it.
     */
    private void setSubmitEnabled(Boolean b) throws Exception {
        if(b){
            submitButton.setEnabled(true);
            return;
        }

        submitButton.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        bindValidation();

        callbacks.onSuccess(getTag());

        restoreFields();

        Analytics.trackScreen("Feedback");
    }

    private void bindValidation() {
        Function<Object[], Boolean> validator =
                orderMode
                        ? anyFieldFilled
                        : allFieldsFilled;

        List<Observable<CharSequence>> toValidate =
                orderMode
                        ? Arrays.asList(secondaryNotesChanges, notesChanges)
                        : Arrays.asList(emailChanges, messageChanges);

        // combineLatest waits until every listed source has emitted, then reruns the validator on
        // each change with the latest text of all of them.
        Disposable subscription =
                Observable.combineLatest(toValidate, validator)
                        .subscribe(this::setSubmitEnabled);

        disposables.add(subscription);
    }

    /**
     * Wraps closeFeedback as a Kotlin Function0 for DialogUtils; closeFeedback finishes the host
     * activity.
     */
    private Function0<Unit> createDismissAction() {
        return this::closeFeedback;
    }

    private void restoreFields() {
        // Runs after bindValidation in onResume, so the restored text passes through the watchers
        // and the already-subscribed validation. A non-empty stored email replaces the field text
        // on every resume, and the cursor is moved to its end.
        String storedEmail = emailPrefs.getValue().value();

        if (!storedEmail.isEmpty()) {
            emailField.setText(storedEmail);
            emailField.setSelection(emailField.getText().length());
        }

        String storedPhone = accountManager.getPhoneNumber();

        // A null phone leaves the field as it is; an empty string clears it.
        if(storedPhone != null) {
            phoneField.setText(storedPhone);
        }
    }

    /**
     * Stores every change, whether from the user or set in code.
     */
    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        ratingValue = rating;
    }

    /**
     * Must run after the submit handler replaces feedbackData, because it writes into that field.
     * A logged-in user adds name and account fields, and regionAppended then makes the region come
     * from formatStatus(false); otherwise the region comes from branch information. The region is
     * added only for the CE or HM supplier codes, and only when it is non-null, non-empty and not
     * "-1".
     */
    private void addAccountParams() {
        UserNameProvider userName = KoinJavaComponent.get(UserNameProvider.class);
        UserIdProvider userId = KoinJavaComponent.get(UserIdProvider.class);
        String regionCode;
        boolean regionAppended = false;

        if (accountManager.isLoggedIn()) {
            feedbackData.put("first_name", userName.getFirstName());
            feedbackData.put("last_name", userName.getLastName());
            feedbackData.put("erp_account_number", userId.getUserId());

            regionAppended = true;
        }

        if(ApiConfig.supplierCode.equals(SupplierCode.CE.toString())
                || ApiConfig.supplierCode.equals(SupplierCode.HM.toString())) {

            if(regionAppended) {
                regionCode = accountManager.formatStatus(false);
            }
            else {
                BranchInformationController branchInfo = KoinJavaComponent.get(BranchInformationController.class);

                regionCode = branchInfo.getBranchInformation().regionCode;
            }

            if (regionCode != null && !regionCode.isEmpty() && !regionCode.equals("-1")) {
                feedbackData.put("region_code", regionCode);
            }
        }
    }

    /**
     * In orderMode the trimmed notes are followed by the secondary-notes format string filled with
     * the trimmed secondary text. For example, notes " late " and secondary "box" give "late" plus
     * that string formatted with "box". Otherwise the trimmed message field is returned.
     */
    private String buildMessage() {
        String baseMessage;
        String appendedMessage;

        if(orderMode) {
            baseMessage = notesField.getText().toString().trim();
            appendedMessage = secondaryNotesField.getText().toString().trim();

            return baseMessage + getActivity().getResources().getString(R.string.feedback_secondary_notes_format, appendedMessage);
        }

        return messageField.getText().toString().trim();
    }

    /**
     * Two newlines, the prefix, a space, productName, the suffix, a newline, then defaultMessage;
     * a null productName appears as the text "null".
     */
    private String buildFeedbackTemplate() {
        return "\n\n" + getActivity().getResources().getString(R.string.feedback_template_prefix) + " " + productName + getActivity().getResources().getString(R.string.feedback_template_suffix) + "\n" + defaultMessage;
    }

    public void showConfirmDialog() {
        DialogUtils.showFinishActivityDialog(getActivity(), R.string.feedback_confirm_title, R.string.feedback_confirm_button, createDismissAction());
    }

    /**
     * Checks run in order, and the first one that fails shows its banner and stops. Content fails
     * only when all three text fields are blank and the rating rounds to 0: 0.4 rounds to 0 and
     * fails, while 0.5 rounds to 1 and passes. The phone is optional, but when non-empty it must
     * pass isTenDigitNumber.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String email = emailField.getText().toString().trim();

            if (!AppUtils.isValidEmail(email)) {
                emailField.setBackgroundResource(R.drawable.edit_text_error_background);
                errorContainer.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.feedback_invalid_email));
            }
            else if (messageField.getText().toString().trim().isEmpty()
                    && notesField.getText().toString().trim().isEmpty()
                    && secondaryNotesField.getText().toString().trim().isEmpty()
                    && Math.round(ratingValue) == 0) {
                errorContainer.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.feedback_empty_error));
            }
            else if(!phoneField.getText().toString().isEmpty() && !AppUtils.isTenDigitNumber(phoneField.getText().toString())) {
                phoneField.setBackgroundResource(R.drawable.edit_text_error_background);
                errorContainer.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.feedback_invalid_phone));
            }
            else {
                errorContainer.setVisibility(View.GONE);

                // A fresh map per submit, so keys from an earlier submit (such as region_code) do
                // not carry over.
                feedbackData = new HashMap<>();
                feedbackData.put("message", buildMessage());
                feedbackData.put("email", emailField.getText().toString().trim());
                // Stored as a rounded int: 3.5 becomes 4.
                feedbackData.put("rating", Math.round(ratingValue));

                if (!phoneField.getText().toString().isEmpty()) {
                    // Added only when non-empty and untrimmed, while setUserPhoneNumber below also
                    // receives an empty value.
                    feedbackData.put("user_phone_number", phoneField.getText().toString());
                }

                String contactPhone = phoneField.getText().toString();

                accountManager.setUserPhoneNumber(contactPhone);

                addAccountParams();

                // Emits before either dialog opens, so subscribers get the data even if the
                // activity is then finished.
                feedbackSubject.onNext(feedbackData);

                // Uses the raw float, strictly above 4: a rating of 4.5 opens the send dialog,
                // while 4.0 opens the confirm dialog.
                if(ratingValue > 4.0F) {
                    showSendDialog();
                }
                else {
                    showConfirmDialog();
                }
            }
        }
    };

    /**
     * Returns null in place of Unit, which the Function0 from createDismissAction passes back to
     * its caller.
     */
    public Unit closeFeedback() {
        finishHost();

        return null;
    }

    private Unit finishHost() {
        getActivity().finish();

        return null;
    }

    /**
     * A valid email gets the valid background. Invalid non-empty text hides the banner and resets
     * the background. Empty text changes nothing, so an error background stays.
     */
    private final TextWatcher emailWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            if(AppUtils.isValidEmail(emailField.getText().toString().trim())) {
                emailField.setBackgroundResource(R.drawable.edit_text_valid_background);
                return;
            }

            if(s.length() > 0) {
                errorContainer.setVisibility(View.GONE);
                emailField.setBackgroundResource(R.drawable.edit_text_default_background);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before every edit of the email field.
            adjustEmailPadding();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private final TextWatcher phoneWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            if(AppUtils.isTenDigitNumber(phoneField.getText().toString())) {
                phoneField.setBackgroundResource(R.drawable.edit_text_valid_background);
                return;
            }

            if(s.length() > 0) {
                errorContainer.setVisibility(View.GONE);
                phoneField.setBackgroundResource(R.drawable.edit_text_default_background);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The phone field's edits also adjust the email field's padding, not the phone
            // field's.
            adjustEmailPadding();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    // True only when every watched field has non-blank text
    private Function<Object[], Boolean> allFieldsFilled = textChangeEvents -> {
        boolean allFilled = true;

        for(Object evt : textChangeEvents) {
            if(evt == null || (evt instanceof CharSequence && evt.toString().trim().isEmpty())) {
                allFilled = false;
            }
        }

        return allFilled;
    };

    // True when at least one watched field has non-blank text
    private Function<Object[], Boolean> anyFieldFilled = textChangeEvents -> {
        // Entries that are null or not a CharSequence are ignored; ["", " hi "] gives true.
        boolean anyFilled = false;

        for(Object evt : textChangeEvents) {
            if(evt != null && evt instanceof CharSequence && !evt.toString().trim().isEmpty()) {
                anyFilled = true;
            }
        }

        return anyFilled;
    };
}
