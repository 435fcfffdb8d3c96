/*
 * Builds the customer section of a claim form and writes each entry into the shared claim, under
 * the "customerDetails" section, or into generalDetails for the application type. Every text form
 * and the two required spinners report a (label, filled) pair on fieldValidity. filledFieldAction
 * compares the filled labels with requiredFields and emits EMPTY, INCOMPLETE or COMPLETED for
 * SupportType.CUSTOMER on sectionStatus. Picking the commercial application type shows the company
 * form and makes it required, and changing the country reloads the region list. claim and
 * sectionStatus must be set before the first field reports, and sectionEvents before onCreateView
 * hands it to the form factory.
 */
package com.selveno.presentation.coreFragments.componentFragments;

import android.os.Bundle;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.es.CEdev.adapters.TextSpinnerAdapter;
import com.es.CEdev.customViews.EditTextForm;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.models.claims.Country;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.FormFieldFactory;
import com.selveno.domain.models.claims.Claim;

import app.model.enums.CompletionStatus;
import app.model.enums.SupportType;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;

import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ClaimTabCustomerFragment extends BaseFragment {
	
	private static final String TAG = ClaimTabCustomerFragment.class.toString();
	
	public Claim claim;
	
	private View rootView;
	private ScrollView scrollView;
	
	private EditTextForm firstNameForm;
	private EditTextForm lastNameForm;
	private EditTextForm address1Form;
	private EditTextForm address2Form;
	private EditTextForm cityForm;
	private EditTextForm zipcodeForm;
	private EditTextForm companyForm;
	private EditTextForm emailForm;
	private EditTextForm phoneForm;
	private LinearLayout ownerCheckLayout;
	private LinearLayout applicationTypeLayout;
	private Spinner regionSpinner;
	private Spinner countrySpinner;
	/**
	 * The country whose states map (display name to stored region value) feeds the region spinner;
	 * loadRegions replaces it each time a country is picked.
	 */
	private Country country;
	
	private FormFieldFactory formFactory;
	
	/**
	 * Emits true when the commercial application type is picked and false for any other choice.
	 */
	public PublishSubject<Boolean> companyRequired = PublishSubject.create();
	
	/**
	 * Field labels act as keys here, which is why requiredFields is filled with the same label
	 * strings.
	 */
	PublishSubject<Pair<String, Boolean>> fieldValidity = PublishSubject.create();
	private HashSet<String> filledFields = new HashSet<>();
	private HashSet<String> requiredFields = new HashSet<>();
	
	public PublishSubject<Object> sectionEvents;
	public PublishSubject<Object> sectionStatus;
	
	/**
	 * Recomputes section status on every report. For example, with the seven starting required
	 * labels and only the first name filled, filledFields holds one label and is missing six, so
	 * INCOMPLETE is sent. Clearing that name leaves the set empty, so EMPTY is sent. A repeated
	 * report of the same state does not change the sets, but the status is still emitted again.
	 */
	private rx.functions.Action1 filledFieldAction = new rx.functions.Action1<Pair<String, Boolean>>() {
		@Override
		public void call(Pair<String, Boolean> filledField) {
			//add or remove the field from the list
			if (filledField.second) {
				filledFields.add(filledField.first);
			} else {
				filledFields.remove(filledField.first);
			}
			
			//update section status
			if (filledFields.size() == 0) {
				// Emptiness is checked first, so a section where nothing is filled reports EMPTY
				// rather than INCOMPLETE.
				sectionStatus.onNext(new Pair(SupportType.CUSTOMER, CompletionStatus.EMPTY));
			} else if (filledFields.containsAll(requiredFields)) {
				sectionStatus.onNext(new Pair(SupportType.CUSTOMER, CompletionStatus.COMPLETED));
			} else {
				sectionStatus.onNext(new Pair(SupportType.CUSTOMER, CompletionStatus.INCOMPLETE));
			}
		}
	};
	
	@Override
	protected int getLayoutId() {
		return ResourceIds.claim_section_customer;
	}
	
	/**
	 * Pushes the claim's values back into the fields. It must run while the view exists, because
	 * onDestroyView nulls the forms and the spinners are assigned in onCreateView.
	 */
	public void restoreState() {
		firstNameForm.loadValue();
		lastNameForm.loadValue();
		address1Form.loadValue();
		address2Form.loadValue();
		// A null or blank stored country falls back to the first spinner position.
		countrySpinner.setSelection(claim.customerDetails.address.country != null && !claim.customerDetails.address.country.isEmpty() ? getCountryIndex() : 0);
		regionSpinner.setSelection(claim.customerDetails.address.region != null && !claim.customerDetails.address.region.isEmpty() ? getRegionIndex() : 0);
		cityForm.loadValue();
		zipcodeForm.loadValue();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Starts with country index 0 so getRegionIndex has a states map before any country is
		// picked.
		country = new Country(getActivity(), 0);
		
		formFactory = new FormFieldFactory(getActivity());
		// Seeds the required labels before any field can report, so the first status comparison
		// has the full set.
		updateRequiredFields(0);
		// Subscribed in onCreate rather than onCreateView, so a recreated view does not add a
		// second subscriber to the same subject.
		fieldValidity.subscribe(filledFieldAction);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		// Field changes reach sectionEvents only if it was assigned before this line runs.
		formFactory.changeListener = sectionEvents;
		
		scrollView = rootView.findViewById(R.id.scrollView);
		
		LinearLayout fieldContainer = rootView.findViewById(R.id.sectionFieldsContainer);
		
		ArrayList<String> applicationTypeArr = new ArrayList<String>();
		applicationTypeArr.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.applicationTypeArray)));
		// Preselects the label that matches the claim's stored application type code; see
		// indexOfApplicationType for the mapping.
		applicationTypeLayout = (LinearLayout) formFactory.createSpinnerField(fieldContainer, R.string.applicationTypeLabel, applicationTypeListener, applicationTypeArr, indexOfApplicationType(claim.generalDetails.applicationType, applicationTypeArr), true, R.string.applicationTypeHint, R.string.applicationTypeDescription);
		
		// Each form is built once per view, since onDestroyView clears them, and keeps its bound
		// model and field names.
		if (companyForm == null) {
			companyForm = formFactory.createEditTextField(fieldContainer, R.string.companyNameLabel, R.string.companyNameLabel, true, R.string.companyNameHint, R.string.companyNameDescription);
			// Starts hidden; applicationTypeListener reveals it and animates its height when the
			// commercial type is chosen.
			companyForm.setVisibility(View.GONE);
			companyForm.validitySubject = fieldValidity;
			companyForm.model = claim;
			companyForm.section = "customerDetails";
			companyForm.field = "companyName";
			companyForm.loadValue();
		}
		
		if (firstNameForm == null) {
			firstNameForm = formFactory.createEditTextField(fieldContainer, R.string.firstNameLabel, R.string.firstNameLabel, true, R.string.firstNameHint, R.string.firstNameDescription);
			firstNameForm.validitySubject = fieldValidity;
			firstNameForm.model = claim;
			firstNameForm.section = "customerDetails";
			firstNameForm.field = "firstName";
			firstNameForm.loadValue();
		}
		
		if (lastNameForm == null) {
			lastNameForm = formFactory.createEditTextField(fieldContainer, R.string.lastNameLabel, R.string.lastNameLabel, true, R.string.lastNameHint, R.string.lastNameDescription);
			lastNameForm.validitySubject = fieldValidity;
			lastNameForm.model = claim;
			lastNameForm.section = "customerDetails";
			lastNameForm.field = "lastName";
			lastNameForm.loadValue();
		}
		
		ownerCheckLayout = (LinearLayout) formFactory.createSwitchField(fieldContainer, R.string.originalOwnerLabel, ownerCheckListener, claim.customerDetails.isOriginalOwner, true, R.string.originalOwnerDescription);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ownerCheckLayout.getLayoutParams();
		// Adds the section top margin above the owner switch to set the address block apart from
		// the name fields.
		layoutParams.topMargin = (int) getActivity().getResources().getDimension(R.dimen.sectionTopMargin);
		ownerCheckLayout.setLayoutParams(layoutParams);
		
		if (address1Form == null) {
			address1Form = formFactory.createEditTextField(fieldContainer, R.string.address1Label, R.string.address1Label, true, R.string.address1Hint, R.string.address1Description);
			address1Form.validitySubject = fieldValidity;
			address1Form.model = claim;
			address1Form.section = "customerDetails";
			address1Form.field = "address";
			address1Form.subField = "address1";
			address1Form.loadValue();
		}
		
		if (address2Form == null) {
			address2Form = formFactory.createEditTextField(fieldContainer, R.string.address2Label, R.string.address2Label, false, R.string.address2Hint, R.string.address2Description);
			address2Form.validitySubject = fieldValidity;
			address2Form.model = claim;
			address2Form.section = "customerDetails";
			address2Form.field = "address";
			address2Form.subField = "address2";
			address2Form.loadValue();
		}
		
		if (cityForm == null) {
			cityForm = formFactory.createEditTextField(fieldContainer, R.string.cityLabel, R.string.cityLabel, true, R.string.cityHint, R.string.cityDescription);
			cityForm.validitySubject = fieldValidity;
			cityForm.model = claim;
			cityForm.section = "customerDetails";
			cityForm.field = "address";
			cityForm.subField = "city";
			cityForm.loadValue();
		}
		
		// load countries
		ArrayList<String> countryArr = new ArrayList<String>();
		countryArr.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.countryArray)));
		// No default item is passed here; the selection is set right after from the claim's stored
		// country.
		LinearLayout countryContainer = (LinearLayout) formFactory.createSpinnerField(fieldContainer, R.string.countryLabel, countryListener, countryArr, null, true, R.string.countryHint, R.string.countryDescription);
		
		countrySpinner = countryContainer.findViewById(R.id.spinner);
		// countryListener loads the region spinner's items. Until then, the region spinner below
		// has only an empty list.
		countrySpinner.setSelection(claim.customerDetails.address.country != null && !claim.customerDetails.address.country.isEmpty() ? getCountryIndex() : 0);
		
		if (zipcodeForm == null) {
			zipcodeForm = formFactory.createEditTextField(fieldContainer, R.string.zipcodeLabel, R.string.zipcodeLabel, true, R.string.zipcodeHint, R.string.zipcodeDescription);
			zipcodeForm.validitySubject = fieldValidity;
			zipcodeForm.model = claim;
			zipcodeForm.section = "customerDetails";
			zipcodeForm.field = "address";
			zipcodeForm.subField = "zipcode";
			zipcodeForm.loadValue();
		}
		
		// load states
		LinearLayout regionContainer = (LinearLayout) formFactory.createSpinnerField(fieldContainer, R.string.regionLabel, regionListener, new ArrayList<String>(), null, true, R.string.regionHint, R.string.regionDescription);
		regionSpinner = regionContainer.findViewById(R.id.spinner);
		
		LinearLayout expandableHeader = rootView.findViewById(R.id.sectionExpandableHeader);
		LinearLayout expandableSection = rootView.findViewById(R.id.sectionExpandableViews);
		expandableHeader.setContentDescription(getActivity().getString(R.string.expandableHeaderDescription));
		// Email and phone go into this expandable area instead of the main container, and neither
		// is required.
		formFactory.bindExpandableSection(expandableSection, expandableHeader, scrollView);
		
		if (emailForm == null) {
			emailForm = formFactory.createEditTextField(expandableSection, R.string.emailLabel, R.string.emailLabel, false, R.string.emailHint, R.string.emailDescription);
			emailForm.validitySubject = fieldValidity;
			emailForm.model = claim;
			emailForm.section = "customerDetails";
			emailForm.field = "email";
			// Email keyboard without suggestions, so the address is not autocorrected.
			emailForm.editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			emailForm.loadValue();
		}
		
		if (phoneForm == null) {
			phoneForm = formFactory.createEditTextField(expandableSection, R.string.phoneLabel, R.string.phoneLabel, false, R.string.phoneHint, R.string.phoneDescription);
			phoneForm.validitySubject = fieldValidity;
			phoneForm.model = claim;
			phoneForm.section = "customerDetails";
			// Phone is stored inside the address object, unlike email, which sits directly on
			// customerDetails.
			phoneForm.field = "address";
			phoneForm.subField = "phone";
			phoneForm.loadValue();
		}
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the forms makes the next onCreateView build new forms in the new layout instead
		// of keeping ones tied to the destroyed views.
		companyForm = null;
		firstNameForm = null;
		lastNameForm = null;
		address1Form = null;
		address2Form = null;
		cityForm = null;
		zipcodeForm = null;
		emailForm = null;
		phoneForm = null;
	}
	
	private int getCountryIndex() {
		// Maps the stored country "US" to position 0 and any other value to 1, so only the first
		// two spinner positions are ever restored.
		return claim.customerDetails.address.country.equals("US") ? 0 : 1;
	}
	
	/**
	 * Finds the stored region among the current country's states values. These are the same map's
	 * values, whose order matches the keySet that loadRegions gave the adapter. For example, a
	 * region absent from the map gives -1, which selects position 0.
	 */
	private int getRegionIndex() {
		ArrayList<String> temp = new ArrayList<String>();
		temp.addAll(country.states.values());
		
		int index = temp.indexOf(claim.customerDetails.address.region);
		//if invalid, select the first one
		if (index == -1) {
			return 0;
		}
		
		return index;
	}
	
	private CompoundButton.OnCheckedChangeListener ownerCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			claim.customerDetails.isOriginalOwner = isChecked;
		}
	};
	
	/**
	 * Turns a stored code into the display label at positions 1 to 3 of the spinner array. A null
	 * type passes through as null, and an unknown code gives an empty string.
	 */
	private String indexOfApplicationType(String type, List<String> array) {
		if (type == null) {
			return type;
		}
		
		switch (type) {
			case "owner_occupied_residential":
				return array.get(1);
			case "other_commercial_application":
				return array.get(2);
			case "other_residential_application":
				return array.get(3);
		}
		
		return "";
	}
	
	/**
	 * The reverse of indexOfApplicationType: position 0 or any position not listed stores null in
	 * the claim.
	 */
	private String applicationTypeValue(int index) {
		if (index == 1) {
			return "owner_occupied_residential";
		} else if (index == 2) {
			return "other_commercial_application";
		} else if (index == 3) {
			return "other_residential_application";
		}
		return null;
	}
	
	private AdapterView.OnItemSelectedListener applicationTypeListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			//1 = owner occupied residential, 2 = other commercial, 3 = other residential
			if (position == 2) {
				//commercial application: the company name is shown and required
				updateRequiredFields(1);
				companyForm.setVisibility(View.VISIBLE);
				// Grows the company form to the first-name form's current height, reusing it as
				// the target row height.
				AppUtils.animateViewHeight(companyForm, firstNameForm.getHeight());
				companyRequired.onNext(true);
			} else {
				//other applications: the company name is hidden and optional
				updateRequiredFields(2);
				AppUtils.animateViewHeight(companyForm, 0);
				companyRequired.onNext(false);
			}
			
			claim.generalDetails.applicationType = applicationTypeValue(position);
			// Position 0 counts as not filled. For example, choosing position 2 adds the company
			// label to requiredFields and then reports the application type as filled. The section
			// stays INCOMPLETE until the company form reports filled.
			fieldValidity.onNext(new Pair(getResources().getString(R.string.applicationTypeLabel), position == 0 ? false : true));
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private AdapterView.OnItemSelectedListener countryListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			loadRegions(position);
			
			// The zipcode is cleared only when the chosen country differs from the stored one. A
			// null stored country never matches, so it also clears the zipcode.
			if (!country.toString().equalsIgnoreCase(claim.customerDetails.address.country)) {
				//clear the zipcode
				zipcodeForm.setText("");
			}
			claim.customerDetails.address.country = country.toString();
			// Reapplies the stored region against the newly loaded list; an unknown region falls
			// back to position 0.
			regionSpinner.setSelection(claim.customerDetails.address.region != null && !claim.customerDetails.address.region.isEmpty() ? getRegionIndex() : 0);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private AdapterView.OnItemSelectedListener regionListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The selected view can be null, in which case the stored region is left as it was.
			if (view != null) {
				claim.customerDetails.address.region = country.states.get(((TextView) view).getText().toString());
			}
			// Position 0 of the region list counts as not filled.
			fieldValidity.onNext(new Pair(getResources().getString(R.string.regionLabel), position == 0 ? false : true));
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private void loadRegions(int index) {
		// Replaces the current country, then builds the region adapter from its states keys, which
		// are the display names regionListener maps back to stored values.
		country = new Country(getActivity(), index);
		
		TextSpinnerAdapter regionAdapter = new TextSpinnerAdapter(getActivity(), new ArrayList<String>(country.states.keySet()));
		
		regionSpinner.setAdapter(regionAdapter);
	}
	
	/**
	 * Codes are 0 (seed the base required set), 1 (add the company name) and 2 (remove it); these
	 * are not the application type spinner positions. Since requiredFields is a set, repeating
	 * code 1 adds nothing extra.
	 */
	private void updateRequiredFields(int applicationType) {
		switch (applicationType) {
			//initial set of required fields
			case 0:
				requiredFields.add(getResources().getString(R.string.applicationTypeLabel));
				requiredFields.add(getResources().getString(R.string.firstNameLabel));
				requiredFields.add(getResources().getString(R.string.lastNameLabel));
				requiredFields.add(getResources().getString(R.string.address1Label));
				requiredFields.add(getResources().getString(R.string.cityLabel));
				requiredFields.add(getResources().getString(R.string.zipcodeLabel));
				requiredFields.add(getResources().getString(R.string.regionLabel));
				break;
			//commercial: company name required
			case 1:
				requiredFields.add(getResources().getString(R.string.companyNameLabel));
				break;
			//other applications: company name not required
			case 2:
				requiredFields.remove(getResources().getString(R.string.companyNameLabel));
				break;
		}
	}
}
