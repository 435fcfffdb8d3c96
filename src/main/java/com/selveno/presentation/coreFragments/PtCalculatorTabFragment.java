/*
 * Drives one tab of a refrigerant pressure-temperature calculator whose behaviour is chosen by the
 * public mode field: 0 temperature in, 1 pressure in, 2 subcool, 3 superheat. The owner must set
 * mode, refrigerant and unitSubject before onCreateView. Text changes on the two inputs start a
 * ConversionTask with the refrigerant name and the input converted to F or PSIG. That task's
 * callback fills the result rows or clears them. Unit toggles update tempUnit and pressureUnit,
 * then publish the choice as an index pair on unitSubject, while resetAction, buildSummary and
 * restoreUnits let the owner clear, share or restore the tab's state.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.es.CEdev.R;
import com.es.CEdev.customViews.PtCalculatorToggleButton;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.selveno.presentation.calculator.ConversionTask;
import com.selveno.presentation.calculator.RefrigerantDetail;
import com.selveno.presentation.calculator.RefrigerantResult;
import com.selveno.presentation.calculator.ResultCallback;

import app.callback.Refrigerant;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.functions.Action1;

import java.util.Locale;

/**
 * View fields are only found in onCreateView, so most methods here assume that has already run.
 */
public class PtCalculatorTabFragment extends BaseFragment {
    private EditText tempInput;
    private EditText pressureInput;

    private TextView labelTitle;
    private TextView labelSubtitle;
    private TextView resultContainer;

    /**
     * row0 to row3 are the result rows for modes 0 to 3 and extraRow holds the liquid value;
     * updateVisibility shows them according to mode.
     */
    private RelativeLayout row0;
    private RelativeLayout extraRow;
    private RelativeLayout row1;
    private RelativeLayout row2;
    private RelativeLayout row3;

    private PtCalculatorToggleButton tempUnitToggleA;
    private PtCalculatorToggleButton tempUnitToggleB;
    private PtCalculatorToggleButton pressureUnitToggleA;
    private PtCalculatorToggleButton pressureUnitToggleB;
    private  RelativeLayout layoutTitle;
    private RelativeLayout layoutSubtitle;
    /**
     * These texts hold computed results and are read back by buildSummary, so clearing them also
     * removes their lines from the summary.
     */
    private TextView pressureValue;
    private TextView tempValue;
    private TextView liquidValue;
    private TextView subCoolValue;
    private TextView superHeatValue;

    /**
     * Read in onCreateView to pick labels and on every text change to pick the fetch; a value
     * outside 0 to 3 gets no labels and starts no fetch.
     */
    public int mode;
    /**
     * Its name is the query key for every ConversionTask and its type picks which result fields
     * are shown, so it must be set before anything is typed.
     */
    public Refrigerant refrigerant;

    /**
     * Display and input units; queries are sent in F and PSIG, so these decide whether input is
     * converted first and which unit label follows shown values.
     */
    private String tempUnit = "F";
    private String pressureUnit = "PSIG";

    /**
     * Receives currentUnitPair after every toggle choice, in the same form restoreUnits takes; it
     * is not created here, so it must be assigned before any toggle is tapped.
     */
    public rx.subjects.PublishSubject<Pair<Integer, Integer>> unitSubject;
    /**
     * Emptying both inputs also fires their text watchers, which clear results. The null check
     * skips the whole reset before onCreateView has found the views.
     */
    public Action1<Object> resetAction = new Action1<Object>() {
        @Override
        public void call(Object view) {
            if (pressureInput != null) {
                pressureInput.setText("");
                pressureInput.clearFocus();
                tempInput.setText("");
                tempInput.clearFocus();
                syncToggles();
                clearResults();
                hideKeyboard(pressureInput);
            }
        }
    };

    /**
     * Handles the T2P answer started by fetchRefrigerantDetail in mode 0; a null answer hides and
     * blanks all result rows.
     */
    private ResultCallback detailCallback = new ResultCallback() {
        @Override
        public void onResult(Object returnObj1) {
            RefrigerantDetail  result = (RefrigerantDetail) returnObj1;
            if(result != null)
            {
                updateVisibility();
                // Type 1 gives one pressure, and the liquid row is blanked. Other types fill
                // separate vapor and liquid pressures.
                if(refrigerant.type == 1){
                    pressureValue.setText(result.pressure);
                    liquidValue.setText("");
                }else {
                    pressureValue.setText(result.vaporPressure);
                    liquidValue.setText(result.liquidPressure);
                }
            }
            else
            {
                clearResults();
            }
        }
    };

    /**
     * Handles the P2T answer for mode 1; type 1 gives one saturation temperature, other types give
     * vapor and liquid temperatures, the liquid one going to the extra row.
     */
    private ResultCallback saturationCallback = new ResultCallback() {
        @Override
        public void onResult(Object returnObj1) {
            RefrigerantResult  result = (RefrigerantResult ) returnObj1;
            if(result != null)
            {
                updateVisibility();
                if(refrigerant.type == 1){
                    tempValue.setText(result.saturationTemp);
                    liquidValue.setText("");
                }else {
                    tempValue.setText(result.vaporTemp);
                    liquidValue.setText(result.liquidTemp);
                }
            }
            else
            {
                clearResults();
            }
        }
    };

    /**
     * The temperature field is read when the answer arrives, not when the query was sent; text
     * that is not a float, such as a lone minus sign, is logged and leaves the previous result
     * shown.
     */
    private ResultCallback subCoolCallback = new ResultCallback() {
        @Override
        public void onResult(Object returnObj1) {
            RefrigerantResult  result = (RefrigerantResult ) returnObj1;
            try {
                float val = Float.parseFloat(tempInput.getText().toString());
                computeSubCool(val,result);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Same as subCoolCallback, but it feeds computeSuperHeat.
     */
    private ResultCallback superHeatCallback = new ResultCallback() {
        @Override
        public void onResult(Object returnObj1) {
            RefrigerantResult  result = (RefrigerantResult ) returnObj1;
            try {
                float val = Float.parseFloat(tempInput.getText().toString());
                computeSuperHeat(val,result);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Subtracts the measured line temperature from the saturation temperature at the entered
     * pressure. Type 2 uses the liquid temperature, other types the single saturation value. That
     * value is treated as Fahrenheit and converted when the display unit is C, so both sides share
     * the user's unit. Example: saturation 100.0 F and input 90 give 10.00 F, formatted with the
     * default locale's decimal mark.
     */
    private void computeSubCool (Float val, RefrigerantResult result) {
        if(result == null)
        {
            clearResults();
        }
        else
        {
            updateVisibility();
            String s;
            if(refrigerant.type == 2)
                s = result.liquidTemp;
            else
                s = result.saturationTemp;
            if(!tempUnit.equalsIgnoreCase("F")){
                s = AppUtils.fahrenheitToCelsius(s, false);
            }
            float temp = Float.parseFloat(s);
            float sub = temp - val;
            subCoolValue.setText(String.format(Locale.getDefault(),"%.2f",sub) + " " + tempUnit);
        }
    }

    /**
     * Mirror of computeSubCool with the sign reversed and the vapor temperature used for type 2:
     * an input of 55 against a saturation of 40 F gives 15.00 F.
     */
    private void computeSuperHeat (Float val, RefrigerantResult result) {
        if(result == null)
        {
            clearResults();
        }
        else
        {
            updateVisibility();
            String s;
            if(refrigerant.type == 2)
                s = result.vaporTemp;
            else
                s = result.saturationTemp;
            if(!tempUnit.equalsIgnoreCase("F")){
                s = AppUtils.fahrenheitToCelsius(s, false);
            }
            float temp = Float.parseFloat(s);
            float sup = val - temp;
            superHeatValue.setText(String.format(Locale.getDefault(),"%.2f",sup) + " " + tempUnit);
        }
    }

    /**
     * Each keystroke starts a new ConversionTask; the three P2T fetches differ only in the
     * callback that handles the answer.
     */
    private void fetchSubCoolResult(){
        new ConversionTask(subCoolCallback, PtCalculatorFragment.ConversionMode.P2T).execute(refrigerant.name,pressureForQuery());
    }

    private void fetchSuperHeatResult(){
        new ConversionTask(superHeatCallback,PtCalculatorFragment.ConversionMode.P2T).execute(refrigerant.name,pressureForQuery());
    }
    private void fetchSaturationResult(){
        new ConversionTask(saturationCallback,PtCalculatorFragment.ConversionMode.P2T).execute(refrigerant.name,pressureForQuery());

    }
    /**
     * Mode 0 is the only mode that queries by temperature, converted to Fahrenheit first.
     */
    private void fetchRefrigerantDetail(){
        new ConversionTask(detailCallback,PtCalculatorFragment.ConversionMode.T2P).execute(refrigerant.name,temperatureForQuery());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pt_calculator_tab;
    }
    /**
     * Typed temperature and pressure take priority over computed ones, and both are labelled with
     * the current unit. The Liquid line has no unit appended. Example: mode 0 with 20 typed and a
     * pressure result of 57.0 gives the refrigerant line, then "Temperature: 20 F" and "Pressure:
     * 57.0 PSIG", plus a Liquid line if that row has text.
     */
    public String buildSummary() {
        String result = "Refrigerant: " + this.refrigerant.toString();
        if (this.tempInput.getText().toString().length() > 0) {
            result += "\nTemperature: " + this.tempInput.getText().toString() + " " + this.tempUnit;
        } else if (this.tempValue.getText().length() > 0) {
            result += "\nTemperature: " + this.tempValue.getText().toString() + " " + this.tempUnit;
        }
        if (this.pressureInput.getText().toString().length() > 0) {
            result += "\nPressure: " + this.pressureInput.getText().toString() + " " + this.pressureUnit;
        } else if (this.pressureValue.getText().length() > 0) {
            result += "\nPressure: " + this.pressureValue.getText().toString() + " " + this.pressureUnit;
        }
        if (this.liquidValue.getText().length() > 0) {
            result += "\nLiquid: " + this.liquidValue.getText().toString();
        }
        // subcool and superheat texts already end with the temperature unit
        if (this.subCoolValue.getText().length() > 0) {
            result += "\nSubCool: " + this.subCoolValue.getText();
        }
        if (this.superHeatValue.getText().length() > 0) {
            result += "\nSuperHeat: " + this.superHeatValue.getText();
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pt_calculator_tab, container, false);

         labelTitle = rootView.findViewById(R.id.tv_temperature_label);
         labelSubtitle = rootView.findViewById(R.id.tv_pressure_label);
         layoutTitle = rootView.findViewById(R.id.rl_temperature_input);
         layoutSubtitle = rootView.findViewById(R.id.rl_pressure_input);

         resultContainer = rootView.findViewById(R.id.tv_results_header);
         row0 = rootView.findViewById(R.id.rl_result_mode_temperature);
         row1 = rootView.findViewById(R.id.rl_result_mode_pressure);
         row2 = rootView.findViewById(R.id.rl_result_subcool);
         row3 = rootView.findViewById(R.id.rl_result_superheat);
         extraRow = rootView.findViewById(R.id.rl_result_liquid);

         pressureValue = rootView.findViewById(R.id.tv_pressure_result);
         tempValue = rootView.findViewById(R.id.tv_temperature_result);
         liquidValue = rootView.findViewById(R.id.tv_liquid_result);
         superHeatValue = rootView.findViewById(R.id.tv_superheat_result);
         subCoolValue = rootView.findViewById(R.id.tv_subcool_result);


        tempInput = rootView.findViewById(R.id.et_temperature);
        // RxTextView emits the current text on subscribe as well as on each change, so this runs
        // once at setup. Empty text clears results, and mode 0 needs only a temperature. Modes 2
        // and 3 need both fields, so a temperature typed while pressure is empty leaves results as
        // they are.
        RxTextView.textChanges(tempInput).subscribe(new Action1<CharSequence>() {
            @Override
             public void call(CharSequence tempInputValue) {
                if(tempInput.getText().length() == 0){
                    clearResults();
                }else if(tempInput.getText().length() > 0 && mode == 0){
                    fetchRefrigerantDetail();
                }else if(tempInput.getText().length() > 0 && pressureInput.getText().length() > 0) {
                    if (mode == 2) {
                        fetchSubCoolResult();
                    } else if (mode == 3) {
                        fetchSuperHeatResult();
                    }
                }
             }
        });


        pressureInput = rootView.findViewById(R.id.et_pressure);
        // Same rules as the temperature watcher, except that mode 1 needs only the pressure.
        RxTextView.textChanges(pressureInput).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence tempInputValue) {
                if(pressureInput.getText().length() == 0){
                    clearResults();
                }else if(pressureInput.getText().length() > 0 && mode == 1){
                    fetchSaturationResult();
                }else if(tempInput.getText().length() > 0 && pressureInput.getText().length() > 0) {
                    if (mode == 2) {
                        fetchSubCoolResult();
                    } else if (mode == 3) {
                        fetchSuperHeatResult();
                    }
                }
            }
        });

        tempUnitToggleA = rootView.findViewById(R.id.toggle_temperature_unit);
        tempUnitToggleA.setType(0);
        // Setting each input to its own text fires both watchers again. The cursor is moved back
        // to the end because setText puts it at the start.
        tempUnitToggleA.firstOptionSelected.subscribe(new Action1<Object>() {
            @Override
            public void call(Object view) {
                pressureInput.setText(pressureInput.getText().toString());
                pressureInput.setSelection(pressureInput.getText().length());
                tempInput.setText(tempInput.getText().toString());
                tempInput.setSelection(tempInput.getText().length());
                tempUnit = "F";
                unitSubject.onNext(currentUnitPair());
            }
        });
        // Choosing C converts the shown temperature and liquid results in place through
        // convertValue instead of querying again.
        tempUnitToggleA.secondOptionSelected.subscribe(new Action1<Object>() {
            @Override
            public void call(Object view) {
                tempValue.setText(convertValue(tempValue.getText().toString(),"C"));
                liquidValue.setText(convertValue(liquidValue.getText().toString(),"C"));
                tempUnit = "C";
                unitSubject.onNext(currentUnitPair());
             }
        });

        pressureUnitToggleA = rootView.findViewById(R.id.toggle_pressure_unit);
        pressureUnitToggleA.setType(1);
        pressureUnitToggleA.firstOptionSelected.subscribe(new Action1<Object>() {
            @Override
            public void call(Object view) {
                pressureInput.setText(pressureInput.getText().toString());
                pressureInput.setSelection(pressureInput.getText().length());
                tempInput.setText(tempInput.getText().toString());
                tempInput.setSelection(tempInput.getText().length());
                pressureUnit = "PSIG";
                unitSubject.onNext(currentUnitPair());
            }
        });
        // Choosing BARG converts the shown pressure and liquid results in place rather than
        // starting a new query.
        pressureUnitToggleA.secondOptionSelected.subscribe(new Action1<Object>() {
            @Override
            public void call(Object view) {
                pressureValue.setText(convertValue(pressureValue.getText().toString(),"BARG"));
                liquidValue.setText(convertValue(liquidValue.getText().toString(),"BARG"));
                pressureUnit = "BARG";
                unitSubject.onNext(currentUnitPair());
            }
        });

        // The secondary toggles store the unit first and then re-set the input text, so the
        // watchers re-query with the new unit already in place.
        tempUnitToggleB = rootView.findViewById(R.id.toggle_temperature_unit_secondary);
        tempUnitToggleB.setType(0);
        tempUnitToggleB.firstOptionSelected.subscribe(new Action1<Object>() {
            @Override
            public void call(Object view) {
                tempUnit = "F";
                tempInput.setText(tempInput.getText());
                tempInput.setSelection(tempInput.getText().length());
                unitSubject.onNext(currentUnitPair());
            }
        });
        tempUnitToggleB.secondOptionSelected.subscribe(new Action1<Object>() {
            @Override
            public void call(Object view) {
                tempUnit = "C";
                tempInput.setText(tempInput.getText());
                tempInput.setSelection(tempInput.getText().length());
                unitSubject.onNext(currentUnitPair());
            }
        });

        pressureUnitToggleB = rootView.findViewById(R.id.toggle_pressure_unit_secondary);
        pressureUnitToggleB.setType(1);
        pressureUnitToggleB.firstOptionSelected.subscribe(new Action1<Object>() {
            @Override
            public void call(Object view) {
                pressureUnit = "PSIG";
                pressureInput.setText(pressureInput.getText().toString());
                pressureInput.setSelection(pressureInput.getText().length());
                unitSubject.onNext(currentUnitPair());
            }
        });
        pressureUnitToggleB.secondOptionSelected.subscribe(new Action1<Object>() {
            @Override
            public void call(Object view) {
                pressureUnit = "BARG";
                pressureInput.setText(pressureInput.getText().toString());
                pressureInput.setSelection(pressureInput.getText().length());
                unitSubject.onNext(currentUnitPair());
            }
        });
        // Results start hidden, and the mode switch then shows only the inputs that mode uses.
        clearResults();
        switch (mode){
            case 0:
                applyLabelsModeZero();
                break;
            case 1:
                applyLabelsModeOne();
                break;
            case 2:
                applyLabelsModeTwo();
                break;
            case 3:
                applyLabelsModeThree();
                break;
        }
        return  rootView;
    }

    /**
     * Does nothing before onCreateView. It blanks every result text and hides the header and all
     * five rows; updateVisibility undoes the hiding on the next answer.
     */
    public void clearResults() {
        if (this.resultContainer != null) {
            this.resultContainer.setVisibility(View.GONE);
            this.tempValue.setText("");
            this.pressureValue.setText("");
            this.liquidValue.setText("");
            this.subCoolValue.setText("");
            this.superHeatValue.setText("");
            this.row0.setVisibility(View.GONE);
            this.extraRow.setVisibility(View.GONE);
            this.row1.setVisibility(View.GONE);
            this.row2.setVisibility(View.GONE);
            this.row3.setVisibility(View.GONE);

        }
    }
    /**
     * Null or empty text gives "0", and so does a unit other than the four handled here, because s
     * keeps its starting value.
     */
    private String convertValue(String value, String unit){
        String s = "0";
        if(value != null && !value.isEmpty()) {
            switch (unit) {
                case "C":
                    s = AppUtils.fahrenheitToCelsius(value, false);
                    break;
                case "F":
                    s = AppUtils.celsiusToFahrenheit(value, false);
                    break;
                case "PSIG":
                    s = AppUtils.barToPsi(value, false);
                    break;
                case "BARG":
                    s = AppUtils.psiToBar(value, false);
                    break;
            }
        }
        return s;
    }
    /**
     * Shows the header and only the current mode's row; the liquid row appears in modes 0 and 1,
     * whose callbacks fill it.
     */
    private void updateVisibility() {

        resultContainer.setVisibility(View.VISIBLE);
        row0.setVisibility(mode == 0 ? View.VISIBLE: View.GONE);
        row1.setVisibility(mode == 1 ? View.VISIBLE: View.GONE);
        row2.setVisibility(mode == 2 ? View.VISIBLE: View.GONE);
        row3.setVisibility(mode == 3 ? View.VISIBLE: View.GONE);
        extraRow.setVisibility(mode == 1 || mode == 0 ? View.VISIBLE: View.GONE);
    }

    // 0 = F / PSIG, 1 = C / BARG
    private Pair<Integer, Integer> currentUnitPair() {
        // Any unit other than F or PSIG counts as index 1, so C with PSIG gives (1, 0), and
        // passing that pair to restoreUnits gives back the same units.
        Integer tempIndex = !PtCalculatorTabFragment.this.tempUnit.equals("F") ? 1 : 0;
        Integer pressureIndex = !PtCalculatorTabFragment.this.pressureUnit.equals("PSIG") ? 1 : 0;
        return new Pair<>(tempIndex, pressureIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        syncToggles();
    }
    /**
     * Only stores the units, with any nonzero index selecting C or BARG; toggles follow at the
     * next onResume or reset, and shown values are not converted.
     */
    public void restoreUnits(Pair<Integer, Integer> units) {
        this.tempUnit = units.first == 0 ? "F" : "C";
        this.pressureUnit = units.second == 0 ? "PSIG" : "BARG";
    }

    /**
     * BARG input is converted to PSIG; PSIG text is sent exactly as typed.
     */
    private String pressureForQuery() {
        if (pressureUnit.equalsIgnoreCase("BARG")) {
            return AppUtils.barToPsi(pressureInput.getText().toString(), true);
        }
        return pressureInput.getText().toString();
    }

    /**
     * Celsius input is converted to Fahrenheit; Fahrenheit text is sent exactly as typed.
     */
    private String temperatureForQuery() {
        if (tempUnit.equalsIgnoreCase("C")) {
            return AppUtils.celsiusToFahrenheit(tempInput.getText().toString(), true);
        }
        return tempInput.getText().toString();
    }

    /**
     * Hides the soft keyboard for the window holding the given view; flag 0 adds no hide
     * conditions.
     */
    private void hideKeyboard(View view) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The temperature label text is still set, but both the label and its input are hidden.
     */
    private void applyLabelsModeOne() {
        // When Pressure is Entered
        this.labelSubtitle.setText(R.string.pt_pressure_label);
        labelSubtitle.setVisibility(View.VISIBLE);
        layoutSubtitle.setVisibility(View.VISIBLE);

        this.labelTitle.setText(R.string.pt_temperature_label);
        labelTitle.setVisibility(View.GONE);
        layoutTitle.setVisibility(View.GONE);
    }

    /**
     * Both inputs are shown, with subcool-specific label strings.
     */
    private void applyLabelsModeTwo() {
        // When Temp & Pressure is entered
        this.labelSubtitle.setText(R.string.pt_subcool_pressure_label);
        labelSubtitle.setVisibility(View.VISIBLE);
        layoutSubtitle.setVisibility(View.VISIBLE);


        this.labelTitle.setText(R.string.pt_subcool_temperature_label);
        labelTitle.setVisibility(View.VISIBLE);
        layoutTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Both inputs are shown, with superheat-specific label strings.
     */
    private void applyLabelsModeThree() {
        // Superheat
        this.labelSubtitle.setText(R.string.pt_superheat_pressure_label);
        labelSubtitle.setVisibility(View.VISIBLE);
        layoutSubtitle.setVisibility(View.VISIBLE);

        this.labelTitle.setText(R.string.pt_superheat_temperature_label);
        labelTitle.setVisibility(View.VISIBLE);
        layoutTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Only the temperature input is shown; the pressure label is set but stays hidden.
     */
    private void applyLabelsModeZero() {
        // Start with Temperature
        this.labelTitle.setText(R.string.pt_temperature_label);
        labelTitle.setVisibility(View.VISIBLE);
        layoutTitle.setVisibility(View.VISIBLE);

        this.labelSubtitle.setText(R.string.pt_pressure_label);
        labelSubtitle.setVisibility(View.GONE);
        layoutSubtitle.setVisibility(View.GONE);
    }

    /**
     * Both toggle sets are driven from one stored pair, so primary and secondary show the same
     * choice: index 0 selects the first option (F or PSIG) and 1 selects the second.
     */
    private void syncToggles() {
        Pair<Integer, Integer> selected = currentUnitPair();
        if (selected.first == 0) {
            tempUnitToggleA.selectFirstOption();
            tempUnitToggleB.selectFirstOption();
        } else {
            tempUnitToggleA.selectSecondOption();
            tempUnitToggleB.selectSecondOption();
        }
        if (selected.second == 0) {
            pressureUnitToggleA.selectFirstOption();
            pressureUnitToggleB.selectFirstOption();
        } else {
            pressureUnitToggleA.selectSecondOption();
            pressureUnitToggleB.selectSecondOption();
        }
    }
}
