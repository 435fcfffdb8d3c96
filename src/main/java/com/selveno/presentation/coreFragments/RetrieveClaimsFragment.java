/*
 * Lets a user look up a warranty claim by code and hands the found claim to whoever subscribes to
 * claimSubject. onCreate resolves the claim sync manager, loading indicator and fonts through
 * Koin, and reads an optional "transferCode" argument. Each onResume re-reads claim access and
 * rebuilds banners, the search field and the submit button. A search subscribes to the manager's
 * result and error streams, shows the loader and calls retrieveClaim. The first reply ends both
 * subscriptions, hides the loader and either emits the claim or shows an error banner. onPause and
 * onDestroyView drop the text and search subscriptions so repeated resumes do not stack listeners.
 */
package com.selveno.presentation.coreFragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.analytics.Analytics;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.claims.ClaimModelData;
import com.selveno.presentation.R;

import app.controller.ClaimSyncManager;
import app.controller.LoadingIndicator;

import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import com.jakewharton.rxbinding.widget.RxTextView;

public class RetrieveClaimsFragment extends BaseFragment {

    public MessageCallback screenListener;
    /**
     * Created in onCreate; emits true each time the sync prompt banner is tapped.
     */
    public PublishSubject<Object> bannerClicks;
    /**
     * Created in onCreate; receives the claimModel of each successful search.
     */
    public PublishSubject<Object> claimSubject;
    private EditText searchField;
    private TextView label;
    private LinearLayout bannerLayout;
    private Typeface typeface;
    private Button submitButton;
    private View rootView;
    private ImageButton clearButton;
    private PreferencesStore sessionManager;
    private TextView bannerText;
    private boolean hasAccess;
    private ClaimSyncManager claimsRepository;
    private LoadingIndicator loadingDialog;

    /**
     * Live only between a search starting and its first result or error; null before the first
     * search.
     */
    Subscription claimSubscription;
    Subscription errorSubscription;

    private String transferCode;
    private Subscription textSubscription;


    /**
     * Both listeners are subscribed before retrieveClaim runs, so a result or error emitted during
     * the call is not missed. The first result or error unsubscribes both, so only one result or
     * error is handled per search.
     */
    private void searchClaim(final String claimId) {

        // Ends any earlier search's listeners so an older request's reply cannot fire a second
        // handler.
        releaseSearchListeners();

        claimSubscription = claimsRepository.claimResults.subscribe(new Action1<Object>() {
            @Override
            public void call(Object data) {

                // Unsubscribes both streams before handling, so a later error for the same search
                // is ignored.
                releaseSearchListeners();
                loadingDialog.hide();

                // Assumes claimResults emits ClaimModelData; any other type throws
                // ClassCastException here.
                ClaimModelData claim = ((ClaimModelData) data);

                claimSubject.onNext(claim.claimModel);
            }
        });

        errorSubscription = claimsRepository.errorMessages.subscribe(new Action1<Object>() {
            @Override
            public void call(Object message) {

                releaseSearchListeners();
                loadingDialog.hide();
                // Any message containing the substring 404 gets the not-found text; any other
                // message gets the generic claim data error text.
                showErrorBanner(((String) message).contains("404") ? getActivity().getResources().getString(R.string.abc_claim_notfound) : getActivity().getResources().getString(R.string.data_error_claim));
            }
        });

        loadingDialog.show(getActivity());

        // Called last, after both subscriptions and the loader are in place.
        claimsRepository.retrieveClaim(claimId);
    }

    private void releaseSearchListeners() {
        if (claimSubscription != null) claimSubscription.unsubscribe();
        if (errorSubscription != null) errorSubscription.unsubscribe();
    }

    private void setupSearchField() {
        clearButton = rootView.findViewById(R.id.btnClear);
        clearButton.setVisibility(View.GONE);
        label = rootView.findViewById(R.id.tvTitle);
         searchField = rootView.findViewById(R.id.id_search_edittext);

        // Plain text class with the cap-characters flag.
        searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        // The argument pre-fills the field once, with the cursor placed after the last character.
        if (transferCode != null && !transferCode.isEmpty()) {
            searchField.setText(transferCode);
            searchField.setSelection(transferCode.length());
            // Cleared so later onResume calls do not overwrite what the user has typed since.
            transferCode = null;
        }

        // RxTextView.textChanges emits the current text on subscribe, so the submit and clear
        // states are set at once, including for a pre-filled code.
        textSubscription = RxTextView.textChanges(searchField)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        updateClearButton(clearButton, text.toString());
                        // Both conditions are needed: text "AB1" with hasAccess false leaves the
                        // button disabled.
                        submitButton.setEnabled(text.toString().length() > 0 && hasAccess);
                    }
                });

        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus change the clear button shows only while focused and non-empty, whereas
                // the text listener shows it whenever the text is non-empty.
                clearButton.setVisibility(hasFocus && searchField.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the text listener, which hides this button and disables
                // submit.
                searchField.setText("");
            }
        });
    }


    private void applyTypeface() {
        label.setTypeface(typeface);
        searchField.setTypeface(typeface);
    }

    @SuppressLint("NewApi")
    private void setupViews() {
        bannerLayout = rootView.findViewById(R.id.id_error_banner_top);
        bannerText = rootView.findViewById(R.id.bannerText);

        // Without claim access the sync prompt replaces the banner before any search is possible.
        if (!hasAccess) {
            showPromptBanner();
        }

        submitButton = rootView.findViewById(R.id.btnSearch);
        // Starts disabled; the text subscription set up below decides its real state.
        submitButton.setEnabled(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against an empty code even if the button was enabled by other means.
                if (!searchField.getText().toString().isEmpty()) {
                    searchClaim(searchField.getText().toString());
                }

            }
        });


        setupSearchField();
    }

    private void updateClearButton(ImageView clearButton, String text) {
        clearButton.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("NewApi")
    private void showErrorBanner(String message) {
        bannerText.setText(message);
        bannerText.setTypeface(typeface);
        bannerText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.banner_error_text));
        bannerLayout.setVisibility(View.VISIBLE);
        bannerLayout.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.banner_error_background));
        bannerLayout.setElevation(6);

        ImageView bannerIcon = bannerLayout.findViewById(R.id.bannerIcon);
        bannerIcon.setImageResource(R.drawable.icon_sync_error);
        bannerIcon.setVisibility(View.VISIBLE);
        bannerIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.banner_error_text));

        ImageButton bannerButton = bannerLayout.findViewById(R.id.bannerButton);
        bannerButton.setImageResource(R.drawable.icon_close);
        bannerButton.setVisibility(View.VISIBLE);
        bannerButton.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.banner_error_text));

        bannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerLayout.setVisibility(View.GONE);
            }
        });

        // Makes the error banner non-clickable, so taps on it do not act like the prompt banner's
        // sync tap.
        bannerLayout.setClickable(false);

    }

    @SuppressLint("NewApi")
    private void showPromptBanner() {
        // Builds HTML: the sync-now text is wrapped in a font tag using the link colour resource,
        // between the locked and online-required messages.
        String prompt = getActivity().getResources().getString(R.string.detail_locked_info) + " <font color=" + getResources().getString(R.string.textLinkColor) + "> " + getResources().getString(R.string.claims_edit_bnt_sync_now) + "</font> " + getActivity().getResources().getString(R.string.sync_online_required_message);
        AppUtils.setHtmlText(bannerText, prompt);
        bannerText.setTypeface(typeface);
        bannerText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.banner_warning_text_white));
        bannerLayout.setVisibility(View.VISIBLE);
        bannerLayout.setClickable(true);

        bannerLayout.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.banner_warning_background));
        bannerLayout.setElevation(6);

        ImageView bannerIcon = bannerLayout.findViewById(R.id.bannerIcon);
        bannerIcon.setImageResource(R.drawable.icon_sync_error);
        bannerIcon.setVisibility(View.VISIBLE);
        bannerIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.banner_warning_text_white));

        ImageButton bannerButton = bannerLayout.findViewById(R.id.bannerButton);
        bannerButton.setImageResource(R.drawable.icon_close);
        bannerButton.setVisibility(View.VISIBLE);
        bannerButton.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.banner_warning_text_white));

        bannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerLayout.setVisibility(View.GONE);
            }
        });

        // Tapping the banner body, not only its close button, emits on bannerClicks for the host
        // to start a sync.
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerClicks.onNext(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.claims_retrieve_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolved in onCreate, so they are ready before onResume calls hasClaimAccess and
        // searchClaim.
        claimsRepository = KoinJavaComponent.get(ClaimSyncManager.class);
        loadingDialog = KoinJavaComponent.get(LoadingIndicator.class);
        sessionManager = KoinJavaComponent.get(PreferencesStore.class);
        typeface = RobotoFonts.loadRobotoRegular(getActivity());

        // The host activity must implement MessageCallback, or this cast throws
        // ClassCastException.
        screenListener = (MessageCallback) getActivity();
        bannerClicks = PublishSubject.create();
        claimSubject = PublishSubject.create();

        // Left null when the argument is absent, so setupSearchField skips the pre-fill.
        if (getArguments() != null && getArguments().getString("transferCode") != null)
            transferCode = getArguments().getString("transferCode");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        rootView = inflater.inflate(getLayoutId(), container, false);

        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Needed because each onResume makes a new text subscription.
        if (textSubscription != null) textSubscription.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        // Stops a late result or error from touching banners, the loader or claimSubject after the
        // view is gone.
        releaseSearchListeners();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's name to the host on every resume.
        screenListener.onSuccess("RetrieveClaimsFragment");
        // Read before setupViews, since the prompt banner and submit enabling both depend on it.
        hasAccess = claimsRepository.hasClaimAccess();
        setupViews();
        applyTypeface();
        Analytics.trackScreen("Warranty Claim Import");
    }


}
