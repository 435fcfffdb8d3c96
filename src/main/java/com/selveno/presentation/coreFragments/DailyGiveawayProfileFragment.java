/*
 * Collects and submits a daily giveaway registration. onCreate takes a GiveawayRegistration from
 * the arguments or creates one, applies any referral code and fills userId and appId; onCreateView
 * binds four InputText fields, the role spinner and the terms checkbox to that profile and starts
 * loadOptions. Dropdown options and the banner URL arrive through the controller's dropdown
 * streams, submit results through its submitProfile streams; each pair is subscribed together,
 * both are cancelled when either fires, and leftovers are cancelled in onDestroyView. Field edits
 * write straight into profile, which is what gets submitted.
 */
package com.selveno.presentation.coreFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import com.es.CEdev.adapters.IconSpinnerAdapter;
import com.es.CEdev.customViews.InputText;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DeepLinkLauncher;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.FormFieldBase;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.ViewClickActions;
import com.selveno.domain.models.giveaway.GiveawayChoice;
import com.selveno.domain.models.giveaway.GiveawayRegistration;
import com.selveno.presentation.activity.landingpage.DailyGiveawayPageActivity;

import app.core.main.R;
import app.controller.ContractorAssistController;
import app.controller.DailyGiveawayController;
import app.controller.LoadingIndicator;
import app.callback.MessageCallback;
import app.config2.AppConfig;
import app.model.enums.AppSection;

import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class DailyGiveawayProfileFragment extends BaseFragment {
    private Activity activity;

    private InputText name;
    private InputText phone;
    private InputText email;
    private InputText zip;

    private TextView selectedRole;
    private Spinner role;

    private Button submitButton;
    private AppCompatCheckBox terms;
    private TextView termsText;
    private AppCompatImageView banner;

    private DailyGiveawayController giveawayRepository;
    private ContractorAssistController profileRepository;
    /**
     * Subscriptions are kept in fields so each outcome listener can cancel its pair and
     * onDestroyView can cancel any still open.
     */
    private Subscription optionsSubscription;
    private Subscription bannerSubscription;
    private Subscription createSubscription;
    private Subscription updateSubscription;

    private MessageCallback tracker;
    /**
     * Mutable registration that the listeners below write into and that submitProfile and
     * saveLocalProfile receive.
     */
    private GiveawayRegistration profile;
    private FormFieldBase formHelper;
    private View rootView;

    /**
     * Lists of GiveawayChoice filled by bindOptions according to each option's entryField;
     * jobRoleOptions also holds a prompt entry at index 0, added in onCreateView.
     */
    List<Object> yearsExperienceOptions = new ArrayList<>();
    List<Object> jobRoleOptions = new ArrayList<>();
    List<Object> purchaseRoleOptions = new ArrayList<>();
    List<Object> companyTrucksOptions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_daily_giveaway_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The host activity must implement MessageCallback, otherwise this cast throws
        // ClassCastException.
        tracker = (MessageCallback) activity;
        formHelper = new FormFieldBase(getActivity());

        giveawayRepository = KoinJavaComponent.get(DailyGiveawayController.class);

        profileRepository = KoinJavaComponent.get(ContractorAssistController.class);

        if(getArguments() != null) {
            profile = (GiveawayRegistration) getArguments().get("dailyGiveawayProfile");
        }

        // Without a profile in the arguments a fresh one is used, so later code can treat profile
        // as non-null.
        if(null== profile) {
            profile = new com.selveno.domain.models.giveaway.GiveawayRegistration();
        }
        // The activity passes the referral code of the link it was opened with ("" without one).
        String referralCode = getArguments() != null ? getArguments().getString("dailyGiveawayProfileReferalCode") : null;
        // A null or empty code leaves any referral code already on the profile untouched.
        if (referralCode != null && !referralCode.isEmpty()) {
            profile.referralCode = referralCode;
        }

        // Runs after profileRepository is assigned above, because ensureProfileDefaults reads it.
        ensureProfileDefaults();
    }

    /**
     * View.OnClickListener that opens the daily giveaway page.
     */
    private View.OnClickListener openPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, DailyGiveawayPageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("landingTypeKey", AppSection.DAILY_GIVEAWAY);
            intent.putExtra("bundleKey", bundle);
            // With CLEAR_TOP, if the activity already exists in the task, the activities above it
            // are finished instead of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    };

    private Action1<CharSequence> nameChangeListener = new Action1<CharSequence>() {
        @Override
        public void call(CharSequence charSequence) {
            // Each edit of the field held in name is stored in profile.profileEmail, the same
            // property used to prefill it in onCreateView; the next three listeners pair phone
            // with firstName, email with lastName and zip with companyName in the same way.
            profile.profileEmail = charSequence.toString();
        }
    };

    private Action1<CharSequence> phoneChangeListener = new Action1<CharSequence>() {
        @Override
        public void call(CharSequence charSequence) {
            profile.firstName = charSequence.toString();
        }
    };

    private Action1<CharSequence> emailChangeListener = new Action1<CharSequence>() {
        @Override
        public void call(CharSequence charSequence) {
            profile.lastName = charSequence.toString();
        }
    };

    private Action1<CharSequence> zipChangeListener = new Action1<CharSequence>() {
        @Override
        public void call(CharSequence charSequence) {
            profile.companyName = charSequence.toString();
        }
    };

    private AdapterView.OnItemSelectedListener roleSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the prompt entry, so it blanks the label and leaves profile.jobRole as
            // it was; any other position stores that option's codeValue.
            if(position != 0) {
                profile.jobRole = ((GiveawayChoice) jobRoleOptions.get(position)).codeValue;
                String stringToStyle = activity.getResources().getString(R.string.selectedRole);
                SpannableStringBuilder st = formHelper.buildStyledText(stringToStyle);
                selectedRole.setText(st);
            } else {
                selectedRole.setText(" ");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private final CompoundButton.OnCheckedChangeListener termsCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The checkbox state is mirrored into the profile on every change; syncTermsAgreement
            // copies it once more just before submit.
            profile.setGameOptIn(isChecked);
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a form that passes validateForm is submitted. Both outcome streams are
            // subscribed before submitProfile is called so a result reaches a listener, and each
            // listener cancels both subscriptions so only the first outcome is handled.
            if (validateForm()) {
                KoinJavaComponent.get(LoadingIndicator.class).show(activity);
                createSubscription = giveawayRepository.submitProfileError.subscribe(createSuccessListener);
                updateSubscription = giveawayRepository.submitProfileSuccess.subscribe(updateSuccessListener);
                syncTermsAgreement();
                giveawayRepository.submitProfile(profile);
            }
        }
    };

    private Action1 createSuccessListener = new Action1<Object>() {
        @Override
        public void call(Object o) {
            // Runs when submitProfileError emits: the loading indicator is hidden, both submit
            // subscriptions are cancelled, and the profile is saved locally.
            KoinJavaComponent.get(LoadingIndicator.class).hide();
            updateSubscription.unsubscribe();
            createSubscription.unsubscribe();

            // The save runs on a new thread; the toast is posted back with runOnUiThread and
            // skipped when getActivity returns null because the fragment has been detached in the
            // meantime.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    giveawayRepository.saveLocalProfile(profile);
                    final Activity host = getActivity();
                    if (host != null) {
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(host, "SubmitProfile/Failure -> StoreProfileLocally/Success", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }).start();
        }
    };

    private Action1 updateSuccessListener = new Action1<Object>(){

        @Override
        public void call(Object o) {
            // Runs when submitProfileSuccess emits; after the same cleanup it shows a toast and
            // calls ViewClickActions.launchActivity with the host activity.
            KoinJavaComponent.get(LoadingIndicator.class).hide();
            updateSubscription.unsubscribe();
            createSubscription.unsubscribe();

            Toast.makeText(getActivity(), "Profile updated", Toast.LENGTH_LONG).show();
            ViewClickActions.launchActivity(activity);
        }
    };

    private void loadOptions() {

        // Whichever of dropdownError or dropdownSuccess fires first cancels both subscriptions, so
        // later emissions are ignored until loadOptions runs again. On error only the default
        // banner is loaded and the role list keeps just its prompt entry.
        bannerSubscription = giveawayRepository.dropdownError.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                bannerSubscription.unsubscribe();
                optionsSubscription.unsubscribe();
                loadBanner(null);
            }
        });

        optionsSubscription = giveawayRepository.dropdownSuccess.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                bannerSubscription.unsubscribe();
                optionsSubscription.unsubscribe();
                // The payload is cast unchecked to List<GiveawayChoice>.
                bindOptions((List<GiveawayChoice>) o);
            }
        });

        giveawayRepository.getDropdownOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  super.onCreateView(inflater, container, savedInstanceState);

        name = rootView.findViewById(R.id.nameEditText);
        phone = rootView.findViewById(R.id.phoneEditText);
        email = rootView.findViewById(R.id.emailEditText);
        zip = rootView.findViewById(R.id.zipCompanyEditText);

        // Overrides the input type of these three fields to plain text with sentence
        // capitalization.
        phone.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        email.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        zip.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        TextView display = rootView.findViewById(R.id.exampleDisplay);

        formHelper.setupInputTextWithMode(profile.getProfileEmail(), name, display,
                R.string.nameOfSupervisorFull,
                R.string.nameErrorFull,
                nameChangeListener, true, 0 );

        formHelper.setupInputText(profile.getFirstName(), phone, display, R.string.phoneFull, R.string.nameErrorFull, phoneChangeListener, true);
        formHelper.setupInputText(profile.getLastName(), email, display, R.string.emailFull, R.string.nameErrorFull, emailChangeListener, true);
        formHelper.setupInputText(profile.getCompanyName(), zip, display, R.string.zipCode, R.string.nameErrorFull, zipChangeListener, true);

        role = rootView.findViewById(R.id.role);
        // Clearing first keeps the prompt alone at index 0 when the view is recreated, because
        // jobRoleOptions is a field of the fragment and outlives its view.
        jobRoleOptions.clear();
        jobRoleOptions.add(new GiveawayChoice(activity.getResources().getString(R.string.role)));
        formHelper.setupSpinner(0, role, jobRoleOptions, roleSelectedListener);

        submitButton = rootView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(submitClickListener);

        terms = rootView.findViewById(R.id.termsCheckBox);
        terms.setOnCheckedChangeListener( termsCheckedListener );

        // loadOptions is started after the spinner exists, since bindOptions updates the spinner's
        // adapter and selection through rootView.
        loadOptions();
        
        termsText = rootView.findViewById(R.id.terms);
        // The terms string is a format pattern that embeds the privacy policy label, which
        // createLinkedText then finds and turns into a link; LinkMovementMethod is what lets the
        // span receive taps.
        String text= String.format(activity.getString(R.string.termsConditions), activity.getString(R.string.privacyPolicy));
        termsText.setText(createLinkedText(text, activity.getString(R.string.privacyPolicy)), TextView.BufferType.SPANNABLE);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        selectedRole = rootView.findViewById(R.id.selectedRole);

        return rootView;
    }

    private SpannableStringBuilder createLinkedText(String fullText, String linkedText) {
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // getActivity is null once the fragment is detached, so the tap does nothing then;
                // otherwise AppConfig.privacyPolicyUrl is opened through DeepLinkLauncher.
                if( getActivity() != null) {
                    DeepLinkLauncher.handleDeepLink(getActivity(), AppConfig.privacyPolicyUrl, DailyGiveawayProfileFragment.class.toString());
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link keeps the default span drawing minus the underline; its color comes
                // from the ForegroundColorSpan set below.
                ds.setUnderlineText(false);
            }
        };

        // Only the first occurrence of linkedText is styled, from start to start plus its length:
        // for "Read our Privacy Policy" and "Privacy Policy" that is 9 to 23. linkedText must
        // occur in fullText, since indexOf returns -1 otherwise and setSpan rejects a negative
        // start.
        int start = fullText.indexOf(linkedText);
        SpannableStringBuilder spanText = new SpannableStringBuilder(fullText);
        spanText.setSpan(span, start, start + linkedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan( new ForegroundColorSpan( getAccentColor()), start, start+linkedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    private int getAccentColor() {
        int accentColor;
        // Resources.getColor with a Theme argument exists only from API 23 (M); older versions use
        // the one-argument form.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            accentColor = getResources().getColor(R.color.text_accent_color_);
        } else {
            accentColor = getResources().getColor(R.color.text_accent_color_, activity.getTheme());
        }
        return accentColor;
    }

    /**
     * Returns the index of the first option whose codeValue matches code ignoring case, or 0, the
     * prompt's position, when none does; for [prompt, A, B] and code "b" it returns 2. code must
     * be non-null; a null codeValue simply does not match.
     */
    private int indexOfOption(List<Object> options, String code) {
        for (int i = 0; i < options.size(); i += 1) {
            GiveawayChoice option = (GiveawayChoice) options.get(i);
            if(code.equalsIgnoreCase(option.codeValue)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each subscription stays null until its flow starts, hence the checks; cancelling here
        // keeps late results from reaching views of a destroyed layout.
        if (bannerSubscription != null) {
            bannerSubscription.unsubscribe();
        }
        if (optionsSubscription != null) {
            optionsSubscription.unsubscribe();
        }
        if (createSubscription != null) {
            createSubscription.unsubscribe();
        }
        if (updateSubscription != null) {
            updateSubscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.onSuccess(DailyGiveawayProfileFragment.class.getSimpleName());
    }

    private boolean validateForm() {
        boolean result = false;
        // Checks run in a fixed order and only the first failure is shown; a role at position 0
        // counts as not chosen, and unchecked terms open a separate exit dialog instead of the
        // plain message.
        if( name.editText.getText().toString().trim().isEmpty()) {
            showValidationError(R.string.nameError);
        } else if( phone.editText.getText().toString().trim().isEmpty()) {
            showValidationError(R.string.phoneError);
        } else if( email.editText.getText().toString().trim().isEmpty()) {
            showValidationError(R.string.emailError);
        } else if( zip.editText.getText().toString().trim().isEmpty()) {
            showValidationError(R.string.zipError);
        } else if( role.getSelectedItemPosition() == 0) {
            showValidationError(R.string.roleError);
        }  else if( !terms.isChecked()) {
            DialogUtils.showExitDialog(activity, R.string.termsCheckError, R.string.giveaway, R.string.closeDialog);
        } else {
            result = true;
        }
        return result;
    }

    private void showValidationError(@StringRes int message) {
        DialogUtils.showMessageWithButton(activity, message, R.string.closeDialog);
    }

    private void syncTermsAgreement() {
        profile.setGameOptIn(terms.isChecked());
    }

    private void loadBanner( @Nullable String url) {
        banner = rootView.findViewById(R.id.bannerLogo);
        banner.setOnClickListener( openPageClickListener );
        ImageLoader imageLoader = KoinJavaComponent.get(ImageLoader.class);
        int screenWidth = AppUtils.getScreenWidth(activity);
        // A null url, from a dropdown error or a missing Banner option, falls back to the
        // configured registration banner; the image is requested at screen width and the view is
        // sized to an 8:3 aspect ratio.
        String bgUrl =  (url != null) ? url : AppConfig.dailyGiveawayRegistrationBanner;
        imageLoader.loadUrlWithWidth(activity, bgUrl, banner, screenWidth);
        AppUtils.setViewAspectRatio(activity, banner, 8, 3);
    }

    private void ensureProfileDefaults() {
        // userId is filled only when null and appId when null or empty, so values that came with
        // the arguments are kept.
        if(profile.userId == null) {
            profile.userId = KoinJavaComponent.get(ContractorAssistController.class).getTitle();
        }
        if(profile.appId == null || profile.appId.isEmpty()) {
            profile.appId = this.profileRepository.getStoredAppId();
        }
    }

    private void bindOptions(List<GiveawayChoice> options) {
        String bannerUrl = null;
        for (GiveawayChoice option : options) {
            // entryField must be non-null, since a switch on a null String throws
            // NullPointerException; unknown values are ignored.
            switch (option.entryField) {
                case "JobRole":
                    jobRoleOptions.add(option);
                    break;
                case "PurchaseRole":
                    purchaseRoleOptions.add(option);
                    break;
                case "CompanyTrucks":
                    companyTrucksOptions.add(option);
                    break;
                case "YearsExperience":
                    yearsExperienceOptions.add(option);
                    break;
                case "Banner":
                    // A Banner option supplies its codeValue as the banner URL when non-blank;
                    // with several, the last non-blank one wins.
                    if (!option.codeValue.trim().isEmpty()) {
                        bannerUrl = option.codeValue;
                    }
                    break;
                default:
                    break; // do nothing
            }
        }

        // The adapter is notified because jobRoleOptions, the list passed to setupSpinner, gained
        // entries in place.
        loadBanner(bannerUrl);
        ((IconSpinnerAdapter) ((Spinner) rootView.findViewById(R.id.role)).getAdapter()).notifyDataSetChanged();

        // The spinner then shows the profile's stored jobRole, or the prompt when it has none or
        // no option matches.
        int profileSelection = profile.jobRole != null ? indexOfOption(jobRoleOptions,profile.jobRole) : 0;
        ((Spinner) rootView.findViewById(R.id.role)).setSelection(profileSelection);
    }
}
