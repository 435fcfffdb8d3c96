/*
 * Collects customer feedback on one express order and submits it. onCreate builds an
 * ExpressOrderReview draft from the order passed in the arguments. It adds the signed-in user's
 * name and account and prefills the stored email and country code. onCreateView binds the layout,
 * shows the order number, date and PO, and wires the inputs, rating bar, checkbox and submit
 * button. Each control writes straight into that shared draft as it changes, and submit checks the
 * draft with isValid before sending it through OrdersController. Either outcome of the request
 * hides the loader, shows a toast and leaves the screen.
 */
package com.selveno.presentation.coreFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.es.CEdev.customViews.InputText;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.models.orders.ExpressOrderReview;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.Disposables;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.FormFieldBase;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.domain.models.orders.ExpressOrder;
import com.selveno.domain.models.orders.OrderFeedbackResponse;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.LoadingIndicator;
import app.controller.OrdersController;
import app.api.response.SessionViewModel;
import app.usecase.IsUserAuthenticatedUseCase;
import app.usecase.UserNameProvider;
import app.usecase.UserIdProvider;

import org.koin.java.KoinJavaComponent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import rx.functions.Action1;

public class ExpressOrderDetailsReviewFragment extends BaseFragment {
    public static final String TAG = ExpressOrderDetailsReviewFragment.class.getSimpleName();

    private AppCompatTextView orderNumberText, orderDateText, poNumberText;
    private AppCompatRatingBar rb;
    private AppCompatTextView emailStatus, commentsStatus, phoneStatus;
    private InputText emailInput, phoneInput, commentsInput, employeeInput;
    private AppCompatButton submitButton;
    private CheckBox cb;
    /**
     * Draft review shared by every listener below. It is created in onCreate, which runs before
     * any view exists, so no view callback can fire while it is still null.
     */
    private ExpressOrderReview orr;

    private Typeface typefaceA;
    private FormFieldBase formFields;
    private ExpressOrder orderItem;

    /**
     * Set in onCreate only after initReview has run; phoneAction and the two stored-value getters
     * read it.
     */
    private SessionViewModel session;

    /**
     * Copies the email text into the draft on every change, with no check here; completeness is
     * left to orr.isValid at submit time.
     */
    private Action1<CharSequence> titleAction = new Action1<CharSequence>() {
        @Override
        public void call(CharSequence arg) {
            orr.email = arg.toString();
        }
    };

    private Action1<CharSequence> phoneAction = new Action1<CharSequence>() {
        @Override
        public void call(CharSequence arg) {
            // Only a value that passes the ten-digit check reaches the draft and the session.
            // Partial input such as "555" leaves orr.phone at its earlier value, which starts as
            // the country code set in onCreate.
            if (AppUtils.isTenDigitNumber(arg.toString())) {
                orr.phone = arg.toString();
                session.setUserPhoneNumber(arg.toString());
            }
        }
    };

    private Action1<CharSequence> commentAction = new Action1<CharSequence>() {
        @Override
        public void call(CharSequence arg) {
            orr.comment = arg.toString();
        }
    };


    private Action1<CharSequence> extraAction = new Action1<CharSequence>() {
        @Override
        public void call(CharSequence arg) {
            orr.employeeName = arg.toString();
        }
    };

    /**
     * Stores the bar's value whether the change came from the user or from code, since fromUser is
     * ignored.
     */
    private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            orr.rating = rating;
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            orr.isItemIssue = isChecked;
        }
    };

    /**
     * Handle of the in-flight submit request, released by hideLoading.
     */
    private Disposable subscription = null;

    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // An incomplete draft only shows a dialog: no request is made and the loader is not
            // shown.
            if (!orr.isValid()) {
                showValidationError();
            } else {
                KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                OrdersController orderService = KoinJavaComponent.get(OrdersController.class);
                // The request runs on the IO scheduler and its result is delivered on the main
                // thread, where the callbacks touch the activity and show toasts.
                subscription = orderService.submitExpressOrderReview(orr).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onSuccess, onError);
            }
        }
    };


    /**
     * Success and failure end the same way apart from the message: loader hidden, subscription
     * released, screen popped with onBackPressed.
     */
    Consumer<OrderFeedbackResponse> onSuccess = new Consumer<OrderFeedbackResponse>() {
        @Override
        public void accept(OrderFeedbackResponse orderFeedbackResponse) {
            hideLoading();
            Toast.makeText(getActivity(), getString(R.string.reviewSubmitted), Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
    };

    Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            hideLoading();
            Toast.makeText(getActivity(), getString(R.string.requestFailed), Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
    };

    /**
     * Prefill for the email field: the session's customer email, or an empty string when none is
     * stored.
     */
    private String getStoredTitle() {
        return session.getCustomerInfo().email != null ? session.getCustomerInfo().email : "";
    }

    /**
     * Prefill for the phone field, taken from the session's country code; null becomes an empty
     * string.
     */
    private String getStoredPhone() {
        return session.getCountryCode() != null ? session.getCountryCode() : "";
    }

    /**
     * Creates the fragment with its order. onCreate reads the order back from the same
     * "expressOrderDetailsItem" key, and initReview dereferences it, so the argument must be
     * present.
     */
    public static ExpressOrderDetailsReviewFragment newInstance(ExpressOrder orderItem) {
        ExpressOrderDetailsReviewFragment fragment = new ExpressOrderDetailsReviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("expressOrderDetailsItem", orderItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null order fields are shown as empty text. A present createDate is formatted through
     * AppUtils.formatIsoDate with the activity as context.
     */
    private void bindOrderDetails() {
        String orderNum = orderItem.originalOrderNumber == null ? "" : orderItem.originalOrderNumber;
        String date = orderItem.createDate == null ? "" : AppUtils.formatIsoDate(getActivity(), orderItem.createDate);
        String po = orderItem.poNumber == null ? "" : orderItem.poNumber;
        orderNumberText.setText(orderNum);
        orderDateText.setText(date);
        poNumberText.setText(po);
    }

    private void initReview() {
        // Whatever reset sets, the order identifiers written after it take effect.
        orr = new ExpressOrderReview();
        orr.reset();
        orr.orderDate = orderItem.createDate;
        orr.orderNum = orderItem.originalOrderNumber;
        orr.poNum = orderItem.poNumber;
        orr.branchNum = orderItem.branchId;

        // Name and ERP account are filled only for an authenticated user; otherwise those fields
        // keep whatever the new, reset draft holds.
        IsUserAuthenticatedUseCase use = KoinJavaComponent.get(IsUserAuthenticatedUseCase.class);
        if (use.value()) {
            UserNameProvider name = KoinJavaComponent.get(UserNameProvider.class);
            orr.firstName = name.getFirstName();
            orr.lastName = name.getLastName();
            orr.erpAccountNumber = KoinJavaComponent.get(UserIdProvider.class).getUserId();
        }
    }

    private void attachListeners() {
        rb.setOnRatingBarChangeListener(ratingListener);
        cb.setOnCheckedChangeListener(checkedListener);
        submitButton.setOnClickListener(submitListener);
    }

    /**
     * Each field is seeded from the draft's current value, so this must run after onCreate has
     * filled in email and phone. The trailing arguments are passed through to FormFieldBase as its
     * own flags and modes.
     */
    private void setupInputs() {
        formFields.setupInputTextWithMode(orr.email, emailInput, emailStatus, R.string.emailHint, R.string.fieldRequired, titleAction, true, 0);
        phoneInput.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        formFields.setupInputTextWithMode(orr.phone, phoneInput, phoneStatus, R.string.phoneHint, R.string.invalidPhone, phoneAction, false, 2);
        // Comments wrap instead of scrolling sideways and grow to at most six lines.
        commentsInput.editText.setHorizontallyScrolling(false);
        commentsInput.editText.setMaxLines(6);
        formFields.setupInputTextWithMode(orr.comment, commentsInput, commentsStatus, R.string.commentsHint, R.string.commentsRequired, commentAction, true, 1);
        formFields.setupInputText(orr.employeeName, employeeInput, emailStatus, R.string.employeeNameHint, R.string.fieldRequired, extraAction, false);
    }

    /**
     * Every lookup here must match the layout from getLayoutId, because setupInputs and
     * attachListeners, called at the end, use these fields right away.
     */
    private void bindViews(View v) {
        orderNumberText = v.findViewById(R.id.reviewOrderNumber);
        orderDateText = v.findViewById(R.id.reviewOrderDate);
        poNumberText = v.findViewById(R.id.reviewPoNumber);

        rb = v.findViewById(R.id.reviewRating);

        emailStatus = v.findViewById(R.id.reviewEmailStatus);
        commentsStatus = v.findViewById(R.id.reviewCommentsStatus);
        phoneStatus = v.findViewById(R.id.reviewPhoneStatus);

        emailInput = v.findViewById(R.id.reviewEmailInput);
        phoneInput = v.findViewById(R.id.reviewPhoneInput);
        commentsInput = v.findViewById(R.id.reviewCommentsInput);

        cb = v.findViewById(R.id.reviewItemIssue);

        employeeInput = v.findViewById(R.id.reviewEmployeeInput);

        submitButton = v.findViewById(R.id.reviewSubmit);

        orderNumberText.setTypeface(typefaceA);
        orderDateText.setTypeface(typefaceA);
        poNumberText.setTypeface(typefaceA);

        setupInputs();
        attachListeners();
    }

    private void showValidationError() {
        DialogUtils.showMessageWithButton(getActivity(), R.string.reviewIncomplete, R.string.okButton);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.expressOrderReviewLayout;
    }

    /**
     * Shared by both request callbacks and onDestroy, so leaving the screen mid-request also
     * removes the loader and drops the pending result.
     */
    public void hideLoading() {
        KoinJavaComponent.get(LoadingIndicator.class).hide();
        Disposables.disposeQuietly(subscription);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            orderItem = getArguments().getParcelable("expressOrderDetailsItem");
        }

        // initReview must run before the prefills below, which write into the draft it creates.
        initReview();

        // session is fetched here, after initReview, and the getters just below need it.
        session = KoinJavaComponent.get(SessionViewModel.class);

        orr.email = getStoredTitle();
        orr.phone = getStoredPhone();

        typefaceA = RobotoFonts.loadRobotoRegular(getActivity());

        formFields = new FormFieldBase(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false; the container only supplies layout parameters and the
        // fragment attaches the returned view.
        View v = inflater.inflate(getLayoutId(), container, false);

        bindViews(v);
        // Runs after bindViews has found the three header text views it writes to.
        bindOrderDetails();


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("Order Feedback");
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
