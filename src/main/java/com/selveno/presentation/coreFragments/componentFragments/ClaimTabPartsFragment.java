/*
 * Builds and maintains the editable list of part rows on a claim's parts tab, one row per
 * Claim.ClaimPartsDetails in claim.partsDetailsList. onCreateView inflates the layout and creates
 * the edit and count subjects, then loadParts adds a row for each existing part, or one blank row
 * if there are none. Each row writes its text fields, spinner and buttons straight into its part
 * object through text-change subscriptions, and each change re-runs completionUpdater, which
 * reports COMPLETED, EMPTY or INCOMPLETE on completionSubject. Shared subjects carry state to
 * every row: editSubject shows or hides the install date and price, countSubject relabels rows and
 * toggles their delete controls, and readOnlySubject and dataSubject switch visibility and enabled
 * state. claim, completionSubject and dataSubject must be assigned before the view is created,
 * because building each row reads and subscribes to them at once.
 */
package com.selveno.presentation.coreFragments.componentFragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.es.CEdev.adapters.TextSpinnerAdapter;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.claims.Claim;
import com.selveno.domain.models.supersedes.Supersedes;
import com.selveno.presentation.search.suggest.TypeaheadAdapter;

import app.core.main.R;
import app.controller.PartsListController;
import app.model.enums.CompletionStatus;
import app.model.enums.SupportType;

import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Claim parts fragment
 */

public class ClaimTabPartsFragment extends BaseFragment{


    // Public Fields
    public Claim claim;
    /**
     * Receives Pair<SupportType, CompletionStatus> values from completionUpdater. Rows push to it
     * as soon as they are built, because RxBinding textChanges emits the current text on
     * subscribe.
     */
    public PublishSubject<Object> completionSubject;
    /**
     * Each row subscribes. true hides the failed-part fields and the add-part button, and false
     * shows them again. textUpdater and onConfirmed emit on it.
     */
    public PublishSubject<Boolean> readOnlySubject = PublishSubject.create();
    /**
     * Set only while building the row whose partCount is 1. Rows can only be deleted while more
     * than one exists, so partCount never falls back to 0 and later rows never replace this
     * reference.
     */
    public AutoCompleteTextView replacementMpnField;
    /**
     * Each row subscribes and reads HashMap payloads. Only the "isEditable" key is acted on, and
     * other keys are ignored.
     */
    public PublishSubject<Object> dataSubject;
    public boolean userVisible = false;
    /**
     * Passed to every TypeaheadAdapter. A PublishSubject does not replay, so an adapter only sees
     * visibility changes made after it subscribes.
     */
    public PublishSubject<Boolean> visibleSubject = PublishSubject.create();

    // Private Fields
    private static final String TAG = ClaimTabPartsFragment.class.toString();
    /**
     * Created in onCreateView. Each row subscribes to show or hide its install date and price
     * fields.
     */
    private PublishSubject<Boolean> editSubject;
    /**
     * Carries the current partCount after a row is added or removed. Each row uses it to recompute
     * its label and delete-button visibility.
     */
    private PublishSubject<Integer> countSubject;
    private Typeface typeface;
    private LinearLayout partsContainer;
    private ScrollView scrollView;
    private View rootView;
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Number of live rows. addPartRow raises it before building, so while a row is being built
     * this equals that row's 1-based position.
     */
    private int partCount = 0;
    /**
     * 1 after editSubject last emitted true, otherwise 0. When it is 1, isComplete and isEmpty2
     * also check the install date and the price.
     */
    private int editFlag = 0;

    // Private Observers
    private rx.functions.Action1<Object> completionUpdater = new rx.functions.Action1<Object>() {

        // The argument is ignored, so callers pass "" or text. The status is recomputed from every
        // part in claim.partsDetailsList, so one incomplete part makes the whole tab INCOMPLETE.
        @Override
        public void call(Object o) {
            // The order matters: completeness is tested before emptiness, so a row can only be
            // EMPTY if it is not already COMPLETE. Every emission is tagged SupportType.PARTS so
            // the subscriber can tell this tab'Unit status apart from the others.
            if (isComplete()) {
                completionSubject.onNext(new Pair<>(SupportType.PARTS, CompletionStatus.COMPLETED));
            } else if (isEmpty2()) {
                completionSubject.onNext(new Pair<>(SupportType.PARTS, CompletionStatus.EMPTY));
            } else {
                completionSubject.onNext(new Pair<>(SupportType.PARTS, CompletionStatus.INCOMPLETE));
            }
        }
    };

    /**
     * Public entry point for edit mode. It only forwards to editSubject, which exists only after
     * onCreateView, so callers must use it after the view is created.
     */
    public rx.functions.Action1<Boolean> editableUpdater = new rx.functions.Action1<Boolean>() {

        @Override
        public void call(Boolean edittable) {
            editSubject.onNext(edittable);
        }
    };

    /**
     * Passed to the unit-exchange dialog and invoked only when the user confirms it.
     */
    private Function0<Unit> onConfirmed = new Function0<Unit>() {
         @Override
         public Unit invoke() {
             // Emitting true hides the failed MPN, the failed serial number and the add-part
             // button in every row, and expands each row'Unit details.
             readOnlySubject.onNext(true);
             return null;
         }
     };

    /**
     * Attached to the install-date field and opens a picker on every finger lift.
     */
    View.OnTouchListener datePickerTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();

            if (MotionEvent.ACTION_UP == action) {
                createDatePicker(v).show();
            }

            // Returning false leaves the touch unconsumed, so the field still takes focus and the
            // cursor as usual.
            return false;
        }
    };

    public rx.functions.Action1<String> textUpdater = new rx.functions.Action1<String>() {

        @Override
        public void call(String text) {
            // replacementMpnField only ever holds the first row'Unit replacement MPN input, so the
            // text is applied to that row alone. The read-only state follows whether any text was
            // supplied, even when no field is bound.
            if (replacementMpnField != null && text != null) {
                replacementMpnField.setText(text);
                replacementMpnField.setSelection(text.length());
            }
            // A null text emits false, which shows the failed-part fields and the add-part button
            // again.
            readOnlySubject.onNext(text != null);
        }
    };


    // Private Methods
    private AutoCompleteTextView bindAutoCompleteField(View container, boolean isRequired, String labelText, String hint) {

        // Every id is looked up inside the given container, so the same included field layout can
        // serve several fields in one row.
        final AutoCompleteTextView field = container.findViewById(R.id.claimPartFieldActv);
        final ImageView reqIcon = container.findViewById(R.id.claimPartFieldActv_reqIcon);

        reqIcon.setVisibility(isRequired ? View.VISIBLE : View.GONE);

        final TextView label = container.findViewById(R.id.claimPartFieldActv_label);

        label.setText(labelText);
        field.setHint(hint);

        applyTypeface(label, field);

        // Clear button
        final ImageButton clearBtn = container.findViewById(R.id.claimPartFieldActv_clearBtn);

        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                field.setText("");
            }
        });

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(field).subscribe(new rx.functions.Action1<CharSequence>() {

            @Override
            public void call(CharSequence text) {
                // Visibility is recomputed only when the text changes. A focus change alone does
                // not show or hide the clear button until the next edit.
                clearBtn.setVisibility((text.toString().length() > 0 && field.isFocused()) ? View.VISIBLE : View.GONE);
            }
        });

        return field;
    }

    private EditText bindEditTextField(View container, boolean isRequired, String labelText, String hint) {

        // Used only for the install date, so the date picker listener is always attached here.
        final EditText field = container.findViewById(R.id.claimPartFieldEt);
        final ImageView reqIcon = container.findViewById(R.id.claimPartFieldActv_reqIcon);

        reqIcon.setVisibility(isRequired ? View.VISIBLE : View.GONE);

        final TextView label = container.findViewById(R.id.claimPartFieldEt_label);

        label.setText(labelText);
        field.setHint(hint);

        applyTypeface(label, field);

        // The picker writes a formatted date into this field, and the field's text subscription
        // then stores it.
        field.setOnTouchListener(datePickerTouchListener);

        return field;
    }

    private EditText bindCapsEditText(View container, boolean isRequired, String labelText, String hint) {

        final EditText field = container.findViewById(R.id.claimCapsEditText);
        final ImageView reqIcon = container.findViewById(R.id.claimPartFieldActv_reqIcon);

        reqIcon.setVisibility(isRequired ? View.VISIBLE : View.GONE);

        final TextView label = container.findViewById(R.id.claimCapsEditText_capsLabel);

        label.setText(labelText);

        field.setHint(hint);
        // The AllCaps filter uppercases what the user types into these fields, such as invoice and
        // serial numbers.
        field.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        applyTypeface(label, field);

        // Clear button
        final ImageButton clearBtn = container.findViewById(R.id.claimPartFieldActv_clearBtn);

        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                field.setText("");
            }
        });

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(field).subscribe(new rx.functions.Action1<CharSequence>() {

            @Override
            public void call(CharSequence text) {
                clearBtn.setVisibility((text.toString().length() > 0 && field.isFocused()) ? View.VISIBLE : View.GONE);
            }
        });


        return field;
    }

    /**
     * When part is null, a blank ClaimPartsDetails is created and appended to
     * claim.partsDetailsList. When it is not null, the existing object is bound in place. Either
     * way, every widget below writes back into that same object pd, so the claim holds the current
     * input without a separate save step.
     */
    private void addPartRow(Claim.ClaimPartsDetails part) {

        // Raised first so that the checks against partCount below see this row's own position,
        // which is 1 for the first row.
        partCount++;

        final Claim.ClaimPartsDetails pd = (part != null) ? part : new Claim.ClaimPartsDetails();

        if (part == null) {
            // Only new parts are appended. Existing parts are already in the list, because
            // loadParts iterates over it.
            claim.partsDetailsList.add(pd);
        }

        // This wrapper is what confirmRemove and removePartRow receive and what gets collapsed on
        // delete.
        final LinearLayout container = new LinearLayout(activity);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.HORIZONTAL);

        final View content = inflater.inflate(R.layout.claim_part_row, container, false);

        // Failed Part MPN
        View failedMpnContainer = content.findViewById(R.id.claimPart_failedMpn);

        final AutoCompleteTextView failedMpnField = bindAutoCompleteField(
                failedMpnContainer,
                true,
                getString(R.string.part_description_failed_part_manufacturer_part_number),
                getString(R.string.part_description_failed_part_manufacturer_part_number)
        );
        final TextView failedMpnLabel = failedMpnContainer.findViewById(R.id.claimPartFieldActv_label);

        // Only the first row built gets the long label and hint. For example, the second row
        // (partCount 2) gets the short MPN label. countSubject later recomputes these from list
        // position.
        failedMpnLabel.setText(partCount != 1 ? R.string.part_description_failed_part_mpn : R.string.part_description_failed_part_manufacturer_part_number);
        failedMpnField.setHint(partCount == 1 ? R.string.part_description_failed_part_manufacturer_part_number_hint : R.string.part_description_failed_part_mpn_hint);
        failedMpnField.setText((pd.failedItemMpn != null) ? pd.failedItemMpn : "");

        // Puts the cursor at the end of any prefilled text.
        failedMpnField.setSelection(failedMpnField.getText().length());


        // A one-element array lets the anonymous focus listener replace the subscription, because
        // captured locals must be effectively final.
        final rx.Subscription[] supersedesSubscription = new rx.Subscription[1];

        failedMpnField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    // The value is normalized only when focus leaves. Writing it back into the
                    // field fires the text listener, which stores it again and hides the
                    // suggestion.
                    pd.failedItemMpn = AppUtils.stripAfterSeparator(failedMpnField.getText().toString());
                    failedMpnField.setText(pd.failedItemMpn);
                    failedMpnField.setSelection(failedMpnField.getText().length());

                    // Load Claims Supersedes History
                    if (pd.failedItemMpn != null && !pd.failedItemMpn.isEmpty()) {

                        // The controller is resolved through Koin on each focus loss, not held by
                        // the fragment.
                        PartsListController controller = org.koin.java.KoinJavaComponent.get(PartsListController.class);
                        // Cancels the previous lookup, so a result from an older MPN cannot fill
                        // in the suggestion after a newer request.
                        if (supersedesSubscription[0] != null) {
                            supersedesSubscription[0].unsubscribe();
                        }
                        // The subject replays the last lookup's result; only this request's result is taken.
                        supersedesSubscription[0] = controller.supersedesSubject.skip(controller.supersedesSubject.hasValue() ? 1 : 0).take(1).subscribe(new rx.functions.Action1<Object>() {

                            @Override
                            public void call(Object o) {

                                Supersedes supersedes = (Supersedes) o;

                                // Only the first superseding part number is offered. An empty
                                // supersededBy list leaves the suggestion hidden.
                                if (supersedes.data.supersededBy.size() > 0) {

                                    // The field may have been cleared while the lookup was
                                    // running. In that case no suggestion is shown.
                                    if (!failedMpnField.getText().toString().isEmpty()) {
                                        final String mpn = supersedes.data.supersededBy.get(0).partNumber;

                                        ((TextView) content.findViewById(R.id.claimPart_replacementMpn)
                                                .findViewById(R.id.claimReplacementMpnSuggest_container)
                                                .findViewById(R.id.claimPartSuggestLayoutLabelMpn))
                                                .setText(getActivity().getResources().getString(R.string.generic_or) + " " + mpn);


                                        content.findViewById(R.id.claimPart_replacementMpn)
                                                .findViewById(R.id.claimReplacementMpnSuggest_container).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                        // The focus handler'Unit setText above has already fired the text listener
                        // that hides the suggestion. This means the suggestion shown by the result
                        // is not hidden straight away.
                        controller.requestSupersedesHistory(pd.failedItemMpn);
                    }

                }
            }
        });
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(failedMpnField).subscribe(new rx.functions.Action1<CharSequence>() {

            @Override
            public void call(CharSequence text) {
                // Each keystroke stores the stripped text and hides the suggestion. A suggestion
                // therefore only stays visible after a focus-loss lookup with no later edit.
                pd.failedItemMpn = AppUtils.stripAfterSeparator(text.toString());
                content.findViewById(R.id.claimPart_replacementMpn).findViewById(R.id.claimReplacementMpnSuggest_container).setVisibility(View.GONE);
            }
        });

        // Update completion status value based on part data changes
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(failedMpnField).subscribe(completionUpdater);


        // Set up mpn autocomplete
        TypeaheadAdapter adapter = new TypeaheadAdapter(
                activity,
                android.R.layout.simple_list_item_1,
                new ArrayList<>(),
                this.visibleSubject
        );

        // The adapter is given its input view; nothing in this class fills its list.
        adapter.setInputView(failedMpnField);

        failedMpnField.setAdapter(adapter);

        // Failed Part Install Date
        View llFailedPartInstallDate = content.findViewById(R.id.claimPart_failedPartInstallDate);
        EditText failedPartInstallDate = bindEditTextField(
                llFailedPartInstallDate,
                true,
                getString(R.string.part_description_failed_part_installation_date),
                getString(R.string.generic_hint_date)
        );

        // The part stores ISO dates, but the field shows them through formatIsoDate. The listener
        // below converts back with toIsoDate.
        failedPartInstallDate.setText(
                pd.failedPartInstallDate != null ? AppUtils.formatIsoDate(getActivity(), pd.failedPartInstallDate) : ""
        );

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(failedPartInstallDate).subscribe(new rx.functions.Action1<CharSequence>() {

            @Override
            public void call(CharSequence text) {
                String isoDate = AppUtils.toIsoDate(getActivity(), text.toString());
                // Text that toIsoDate turns into an empty string, such as a cleared field, stores
                // null, which the completion checks treat as missing.
                pd.failedPartInstallDate = (isoDate.length() > 0) ? isoDate : null;

            }
        });

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(failedPartInstallDate).subscribe(completionUpdater);

        // Replacement Part Price
        View llReplacementPartPriceContainer = content.findViewById(R.id.claimPart_replacementPartPrice);

        int replacementPartPriceLabel = R.string.part_description_replacement_part_price;
        EditText replacementPartPrice = bindCapsEditText(
                llReplacementPartPriceContainer, true, getString(replacementPartPriceLabel),
                getString(replacementPartPriceLabel)
        );

        replacementPartPrice.setText((pd.replacementPartPrice != null) ? String.valueOf(pd.replacementPartPrice) : "");
        // Set after setText, so it limits later keyboard input and does not affect the prefilled
        // value.
        replacementPartPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(replacementPartPrice).subscribe(new rx.functions.Action1<CharSequence>() {

            @Override
            public void call(CharSequence text) {

                // For example, "12.75" is stored as 12, and "0.5" is stored as 0. When editFlag is
                // 1, isComplete treats 0 as missing.
                try {
                    // Empty text clears the price to null. A decimal price keeps its whole part,
                    // and text that is no number clears the price to null.
                    pd.replacementPartPrice = (text.toString().length() > 0) ? new java.math.BigDecimal(text.toString()).intValue() : null;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    pd.replacementPartPrice = null;
                }
            }
        });

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(replacementPartPrice).subscribe(completionUpdater);

        // Toggle editable
        editSubject.subscribe(new rx.functions.Action1<Boolean>() {

            @Override
            public void call(Boolean edit) {

                // Set before the status is recomputed, so the new rule for install date and price
                // applies at once. Each row has its own subscription, so one emission recomputes
                // the status once per row.
                editFlag = edit ? 1 : 0;

                completionUpdater.call("");

                llFailedPartInstallDate.setVisibility(edit ? View.VISIBLE : View.GONE);

                llReplacementPartPriceContainer.setVisibility(edit ? View.VISIBLE : View.GONE);
            }
        });

        // Both fields start hidden and appear only after editSubject emits true.
        llFailedPartInstallDate.setVisibility(View.GONE);

        llReplacementPartPriceContainer.setVisibility(View.GONE);



        // Replacement Part MPN
        View llReplacementMpn = content.findViewById(R.id.claimPart_replacementMpn);
        final AutoCompleteTextView replacementMpnInput = bindAutoCompleteField(
                llReplacementMpn,
                true,
                getString(R.string.part_description_replacement_part_mpn),
                getString(R.string.part_description_replacement_part_mpn)
        );

        replacementMpnInput.setText(pd.replacementPartMpn != null ? pd.replacementPartMpn : "");

        replacementMpnInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    pd.replacementPartMpn = AppUtils.stripAfterSeparator(replacementMpnInput.getText().toString());
                    replacementMpnInput.setText(pd.replacementPartMpn);
                    replacementMpnInput.setSelection(replacementMpnInput.getText().length());

                    // The replacement MPN is compared with the unit's model number without regard
                    // to case. An empty or null model number never matches.
                    if (claim.unitDetails.modelNumber != null && !claim.unitDetails.modelNumber.isEmpty() && claim.unitDetails.modelNumber.equalsIgnoreCase(pd.replacementPartMpn)) {
                        // contains is case-sensitive. When warrantyType includes "unit", no dialog
                        // is shown. If the user confirms, onConfirmed switches all rows to
                        // read-only.
                        if ( !claim.generalDetails.warrantyType.contains("unit") ) {
                            DialogUtils.showUnitExchangeDialog(
                                    activity,
                                    R.string.warning_message_unit_part_exchange,
                                    R.string.alert_button_ok,
                                    R.string.alert_button_cancel,
                                    onConfirmed
                            );
                        }
                    }
                }
            }
        });

        // Only the first row's input is published for textUpdater.
        if (partCount == 1) {
            replacementMpnField = replacementMpnInput;
        }

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(replacementMpnInput).subscribe(new rx.functions.Action1<CharSequence>() {

            @Override
            public void call(CharSequence text) {
                // Keeps the stored replacement MPN stripped on every keystroke, as well as on
                // focus loss.
                pd.replacementPartMpn = AppUtils.stripAfterSeparator(text.toString());
            }
        });

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(replacementMpnInput).subscribe(completionUpdater);

        // Suggested replacement MPN
        ((TextView) llReplacementMpn.findViewById(R.id.claimPartSuggestLayoutLabelLabel)).setTypeface(typeface);

        final TextView suggestMpnBtn = llReplacementMpn.findViewById(R.id.claimPartSuggestLayoutLabelMpn);

        suggestMpnBtn.setTypeface(typeface);
        suggestMpnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the generic "or" string that the supersedes result put in front. For
                // example, with a label of that string plus " X1", removing it and trimming leaves
                // "X1" in the input.
                String mpn = suggestMpnBtn.getText().toString().replace("" + getActivity().getResources().getString(R.string.generic_or) + "", "");
                replacementMpnInput.setText(mpn.trim());
                replacementMpnInput.setSelection(replacementMpnInput.getText().length());
            }
        });

        TypeaheadAdapter replacementAdapter = new TypeaheadAdapter(
                activity,
                android.R.layout.simple_list_item_1,
                new ArrayList<>(),
                visibleSubject
        );

        replacementAdapter.setInputView(replacementMpnInput);

        replacementMpnInput.setAdapter(replacementAdapter);

        // Replacement Invoice Number
        View llReplacementInvoiceNumberContainer = content.findViewById(R.id.claimPart_replacementInvoiceNumber);

        int invoiceNumberStringClid = R.string.part_description_replacement_part_invoice_number;
        // The invoice number is required, so isComplete needs it for every part.
        EditText replacementInvoiceNumber = bindCapsEditText(llReplacementInvoiceNumberContainer, true, getString(invoiceNumberStringClid), getString(invoiceNumberStringClid));
        replacementInvoiceNumber.setText(pd.replacementInvoiceNumber != null ? pd.replacementInvoiceNumber : "");

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(replacementInvoiceNumber).subscribe(new rx.functions.Action1<CharSequence>() {

            @Override
            public void call(CharSequence text) {
                pd.replacementInvoiceNumber = text.toString();
            }
        });

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(replacementInvoiceNumber).subscribe(completionUpdater);

        // Failed Serial Number
        View llFailedSerialNumberContainer = content.findViewById(R.id.claimPart_failedSerialNumber);

        int failedSerialNumberStringClid = R.string.part_description_failed_part_serial_number;
        // The failed serial number is optional: its required icon is hidden, and it counts toward
        // emptiness but not completeness. The replacement serial number below is handled the same
        // way.
        EditText failedSerialNumber = bindCapsEditText(llFailedSerialNumberContainer, false, getString(failedSerialNumberStringClid), getString(failedSerialNumberStringClid));
        failedSerialNumber.setText(pd.failedSerialNumber != null ? pd.failedSerialNumber : "");

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(failedSerialNumber).subscribe(new rx.functions.Action1<CharSequence>() {

            @Override
            public void call(CharSequence text) {
                pd.failedSerialNumber = text.toString();
            }
        });

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(failedSerialNumber).subscribe(completionUpdater);

        // Replacement Part Serial Number
        View llReplacementPartSerialNumberContainer = content.findViewById(R.id.claimPart_replacementPartSerialNumber);

        int replacementPartSerialNumberStringClid = R.string.part_description_replacement_part_serial_number;
        EditText replacementPartSerialNumber = bindCapsEditText(llReplacementPartSerialNumberContainer, false, getString(replacementPartSerialNumberStringClid), getString(replacementPartSerialNumberStringClid));
        replacementPartSerialNumber.setText(pd.replacementSerialNumber != null ? pd.replacementSerialNumber : "");

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(replacementPartSerialNumber).subscribe(new rx.functions.Action1<CharSequence>() {

            @Override
            public void call(CharSequence text) {
                pd.replacementSerialNumber = text.toString();
            }
        });

        com.jakewharton.rxbinding.widget.RxTextView.textChanges(replacementPartSerialNumber).subscribe(completionUpdater);

        // Quantity

        View qtyContainer = content.findViewById(R.id.claimPart_quantity);
        TextView qtyLabel = qtyContainer.findViewById(R.id.claimQuantityLabel);
        qtyLabel.setText(R.string.data_item_desc_quantity);
        qtyLabel.setTypeface(typeface);

        ArrayList<String> qtyItems = new ArrayList<String>();

        // The spinner offers quantities 1 to 10. Spinner positions are 0-based, so position =
        // quantity − 1.
        qtyItems.addAll(Arrays.asList(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}));

        TextSpinnerAdapter adapter1 = new TextSpinnerAdapter(activity, qtyItems);

        Spinner quantityValue = qtyContainer.findViewById(R.id.claimFormQuantityValue_spinner);

        quantityValue.setAdapter(adapter1);
        // For example, failedQty 3 selects position 2, and a null quantity selects position 0,
        // which is "1".
        quantityValue.setSelection((pd.failedQty != null) ? (pd.failedQty - 1) : 0);

        quantityValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 2 stores 3. The failed and replacement quantities are always set
                // together, so they stay equal.
                pd.failedQty = Integer.valueOf(String.valueOf(position)) + 1;
                pd.replacementPartQty = Integer.valueOf(String.valueOf(position)) + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                pd.failedQty = 1;
                pd.replacementPartQty = 1;
            }
        });

        // Makes sure both quantities are 1 rather than null before any selection callback has run.
        if (pd.failedQty == null) {
            pd.failedQty = 1;
        }
        if (pd.replacementPartQty == null) {
            pd.replacementPartQty = 1;
        }

        final View deleteContainer = content.findViewById(R.id.claimPart_deleteItemContainer);

        final View deleteBtn = content.findViewById(R.id.claimPart_deleteBtn);

        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The click is ignored while only one row exists, so the last part can never be
                // deleted.
                if (partCount > 1) {
                    confirmRemove(container, pd);
                }
            }
        });

        this.countSubject.subscribe(new rx.functions.Action1<Integer>() {
            @Override
            public void call(Integer count) {

                // After any add or remove, labels are recalculated from the part'Unit index in the
                // list rather than from partCount. Whichever row is now first gets the long label.
                failedMpnLabel.setText(
                        claim.partsDetailsList.indexOf(pd) == 0 ? R.string.part_description_failed_part_manufacturer_part_number : R.string.part_description_failed_part_mpn
                );

                failedMpnField.setHint((claim.partsDetailsList.indexOf(pd) == 0) ? R.string.part_description_failed_part_manufacturer_part_number_hint : R.string.part_description_failed_part_mpn_hint);

                // When a remove brings the count to 1, the remaining row hides its delete control.
                deleteBtn.setVisibility((count > 1) ? View.VISIBLE : View.GONE);
                deleteContainer.setVisibility((count > 1) ? View.VISIBLE : View.GONE);
            }
        });

        // Either test can show the control. During loadParts with 3 stored parts, the list size
        // already shows it on the first row. When a blank part is added to a one-part claim, the
        // list is already 2 long because the new part was appended above.
        deleteBtn.setVisibility((partCount > 1 || claim.partsDetailsList.size() > 1) ? View.VISIBLE : View.GONE);
        deleteContainer.setVisibility((partCount > 1 || claim.partsDetailsList.size() > 1) ? View.VISIBLE : View.GONE);

        // Toggle partDetailsContainer
        final LinearLayout partDetailsContainer = content.findViewById(R.id.claimPart_partDetailsContainer);

        // Details start collapsed with the "down" icon. The toggle below flips label, icon and
        // visibility together.
        partDetailsContainer.setVisibility(View.GONE);

        View toggleContainer = content.findViewById(R.id.claimPart_togglePartDetailsContainer);
       final TextView toggleLabel = toggleContainer.findViewById(R.id.generalFormToggleAreaLabel);
       final ImageView toggleIcon = toggleContainer.findViewById(R.id.generalFormToggleAreaIcon);

        toggleIcon.setImageResource(R.drawable.btn_down);

        toggleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (partDetailsContainer.getVisibility() == View.GONE) {
                    toggleLabel.setText(R.string.button_label_hide_details);
                    toggleIcon.setImageResource(R.drawable.btn_up);
                    partDetailsContainer.setVisibility(View.VISIBLE);
                } else {
                    toggleLabel.setText(R.string.button_label_show_details);
                    toggleIcon.setImageResource(R.drawable.btn_down);
                    partDetailsContainer.setVisibility(View.GONE);
                }
            }
        });

        container.addView(content);

        // New rows are appended below the existing ones.
        this.partsContainer.addView(container);

        this.dataSubject.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                HashMap<String, Object> data = (HashMap<String, Object>) o;
                if (data.containsKey("isEditable")) {
                    // Each row adds its own subscription, so one emission applies the same enabled
                    // state to the whole partsContainer once per row built.
                    AppUtils.setEnabledRecursive((Boolean) data.get("isEditable"), partsContainer);
                }
            }
        });

        // The add-part button is shared, so every row sets it the same way. false shows the fields
        // again but does not collapse details that true expanded.
        this.readOnlySubject.subscribe(new rx.functions.Action1<Boolean>() {

            @Override
            public void call(Boolean editable) {

                failedMpnContainer.setVisibility(editable ? View.GONE : View.VISIBLE);
                llFailedSerialNumberContainer.setVisibility(editable ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.claimFormAddPart).setVisibility(!editable ? View.VISIBLE : View.GONE);

                if (editable) {
                    toggleLabel.setText(R.string.button_label_hide_details);
                    toggleIcon.setImageResource(R.drawable.btn_up);
                    partDetailsContainer.setVisibility(View.VISIBLE);
                }

            }
        });

        // Scroll down to reveal form
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                // Posted so the scroll runs after layout includes the new row.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Every part needs a non-blank failed MPN, replacement MPN and invoice number. When editFlag
     * is 1, it also needs an install date and a non-zero price. An empty list passes trivially and
     * returns true.
     */
    private boolean isComplete() {

        for (Claim.ClaimPartsDetails part : claim.partsDetailsList) {

            if (part.failedItemMpn == null || part.failedItemMpn.trim().isEmpty() ||
                part.replacementPartMpn == null || part.replacementPartMpn.trim().isEmpty() ||
                part.replacementInvoiceNumber == null || part.replacementInvoiceNumber.trim().isEmpty() ||
                ((editFlag == 1) && (part.failedPartInstallDate == null || part.failedPartInstallDate.trim().isEmpty() || part.replacementPartPrice == null || part.replacementPartPrice == 0) ) ) {
                return false;
            }
        }
        return true;
    }

    // if all fields have the default value, mark them as Empty.  Otherwise Incomplete.
    private boolean isEmpty2() {
        // Every field of every part must be blank for true. A single non-blank field in any part
        // returns false, and quantities are never considered.
        for (Claim.ClaimPartsDetails part : claim.partsDetailsList) {
            boolean b=  (part.failedItemMpn == null || part.failedItemMpn.trim().length() <= 0) &&
                    (part.replacementPartMpn == null ||  part.replacementPartMpn.trim().length() <= 0) &&
                    (part.replacementInvoiceNumber == null ||  part.replacementInvoiceNumber.trim().length() <= 0) &&
                    (part.failedSerialNumber == null ||  part.failedSerialNumber.trim().length() <= 0) &&
                    (part.replacementSerialNumber == null ||  part.replacementSerialNumber.trim().length() <= 0);
            if (editFlag == 1) {
                b = b &&
                    ((part.failedPartInstallDate == null ||  part.failedPartInstallDate.trim().length() <= 0)) &&
                    (part.replacementPartPrice == null ||  part.replacementPartPrice <= 0);
            }
            if (!b)
                return false;
        }
        return true;
    }

    /**
     * Removes no view from partsContainer. It animates the row wrapper to zero height, then emits
     * the new count so the remaining rows relabel, and finally re-reports completion.
     */
    private void removePartRow(LinearLayout part) {

        this.partCount--;

        AppUtils.animateViewHeight(part, 0);
        // The part was removed from claim.partsDetailsList before this call, so indexOf in each
        // row's count listener sees the new positions.
        this.countSubject.onNext(this.partCount);
        completionUpdater.call("");
    }

    private Function0<Unit> createRemoveAction(final LinearLayout part, final Claim.ClaimPartsDetails data) {

        return new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The data is removed from the list before the row handling, so the recount and
                // completion check both run against the shortened list.
                claim.partsDetailsList.remove(data);
                removePartRow(part);
                return null;
            }
        };
    }

    private void applyTypeface(TextView label, EditText field) {

        label.setTypeface(typeface);
        field.setTypeface(typeface);
    }

    private void loadParts() {

        // Binds each stored part. A null or empty list gets one blank part, which addPartRow
        // appends to the claim.
        if (this.claim.partsDetailsList != null && this.claim.partsDetailsList.size() > 0) {
            for (Claim.ClaimPartsDetails part : this.claim.partsDetailsList) {
                addPartRow(part);
            }
        } else {
            addPartRow(null);
        }

        rootView.findViewById(R.id.claimFormAddPart).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addPartRow(null);
                // This emission comes after addPartRow so that existing rows see the new count and
                // show their delete buttons. For example, going from 1 to 2 parts makes the first
                // row'Unit delete control visible.
                countSubject.onNext(partCount);
            }
        });
        // Scroll up to show first part
        scrollView.post(new Runnable() {

            @Override
            public void run() {

                // Posted after the scroll-down posts made by each addPartRow. They run in order,
                // so this scroll to the top runs last.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

    }


    private void confirmRemove(LinearLayout part, Claim.ClaimPartsDetails data) {

        // The remove action runs only through this dialog, so deleting data and the row both wait
        // for the user to confirm.
        DialogUtils.showRemovePartDialog(activity, R.string.warning_message_claim_zero_part, R.string.alert_button_ok, R.string.alert_button_cancel, createRemoveAction(part, data));
    }


    private DatePickerDialog createDatePicker(final View anchor) {

        // The picker opens on today'Unit date. The chosen date is formatted into the anchor view, and
        // the field'Unit text listener then stores it as ISO.
        Calendar c = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar c = Calendar.getInstance();
                        // monthOfYear is 0-based, as both DatePicker and Calendar use, so it is
                        // passed through unchanged.
                        c.set(year, monthOfYear, dayOfMonth);

                        if (anchor instanceof EditText) {
                            ((EditText) anchor).setText(AppUtils.formatDateOnly(c));

                        } else if (anchor instanceof TextView) {
                            ((TextView) anchor).setText(AppUtils.formatDateOnly(c));
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        return datePickerDialog;
    }

    // Public Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.claim_parts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored because addPartRow, called from loadParts and later from the add-part click,
        // needs both.
        this.inflater = inflater;
        this.activity = getActivity();
        rootView = inflater.inflate(getLayoutId(), container, false);

        // Load base typeface
        typeface = RobotoFonts.loadRobotoRegular(getActivity());
        partsContainer = rootView.findViewById(R.id.claimPartsMainContainer);
        scrollView = rootView.findViewById(R.id.claimPartsScrollView);

        // A fresh pair of subjects is made for each new view before loadParts runs, because each
        // row subscribes to them while it is built.
        editSubject = PublishSubject.create();
        countSubject = PublishSubject.create();
        loadParts();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // Forwards visibility to every TypeaheadAdapter through the shared subject.
        this.visibleSubject.onNext(isVisibleToUser);
    }
}
