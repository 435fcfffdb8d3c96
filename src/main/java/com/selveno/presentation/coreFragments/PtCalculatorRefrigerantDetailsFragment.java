/*
 * Shows one Refrigerant read from the fragment arguments under "refrigerantDetails". Six fields
 * are set as text as they stand, and seven numbers are shown with two decimals. The activity,
 * which must implement MessageCallback, is told of each resume and pause with LOG_TAG.
 */
package com.selveno.presentation.coreFragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.callback.MessageCallback;
import app.callback.Refrigerant;

import com.es.CEdev.framework.BaseFragment;

public class PtCalculatorRefrigerantDetailsFragment extends BaseFragment {
    public static final String LOG_TAG = PtCalculatorRefrigerantDetailsFragment.class.toString();

    private View rootView;
    private MessageCallback host;


    private TextView nameText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;
    private TextView fifthText;
    private TextView sixthText;
    private TextView seventhText;
    private TextView eighthValue;
    private TextView ninthValue;
    private TextView tenthValue;
    private TextView eleventhValue;
    private TextView twelfthValue;
    private TextView thirteenthValue;

    /**
     * String.format here uses the default locale, which the lint suppression allows. For example,
     * 12.3456 becomes "12.35", or "12,35" in a locale with a decimal comma.
     */
    @SuppressLint("DefaultLocale")
    private void showRefrigerant(Refrigerant refrigerant) {
        nameText.setText(refrigerant.name);
        secondText.setText(refrigerant.second);
        thirdText.setText(refrigerant.third);
        fourthText.setText(refrigerant.fourth);
        fifthText.setText(refrigerant.fifth);
        sixthText.setText(refrigerant.sixth);

        seventhText.setText(String.format("%.2f", refrigerant.seventh));
        eighthValue.setText(String.format("%.2f", refrigerant.eighth));
        ninthValue.setText(String.format("%.2f", refrigerant.ninth));
        tenthValue.setText(String.format("%.2f", refrigerant.tenth));
        eleventhValue.setText(String.format("%.2f", refrigerant.eleventh));
        twelfthValue.setText(String.format("%.2f", refrigerant.twelfth));
        thirteenthValue.setText(String.format("%.2f", refrigerant.thirteenth));

    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.fragment_pt_calculator_refrigerant_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        // host is set here rather than in onCreate, so onPause and onResume depend on onCreateView
        // having run. The cast throws if the activity does not implement MessageCallback.
        host = ((MessageCallback) getActivity());
        nameText = rootView.findViewById(R.id.details_name);
        secondText = rootView.findViewById(R.id.details_second);
        thirdText = rootView.findViewById(R.id.details_third);
        fourthText = rootView.findViewById(R.id.details_fourth);
        fifthText = rootView.findViewById(R.id.details_fifth);
        sixthText = rootView.findViewById(R.id.details_sixth);
        seventhText = rootView.findViewById(R.id.details_seventh);
        eighthValue = rootView.findViewById(R.id.details_eighth);
        ninthValue = rootView.findViewById(R.id.details_ninth);
        tenthValue = rootView.findViewById(R.id.details_tenth);
        eleventhValue = rootView.findViewById(R.id.details_eleventh);
        twelfthValue = rootView.findViewById(R.id.details_twelfth);
        thirteenthValue = rootView.findViewById(R.id.details_thirteenth);

        // getArguments() must be non-null. A missing value under the key leaves every view at its
        // layout default.
        Refrigerant refr = (Refrigerant) getArguments().get("refrigerantDetails");
        if (refr != null) {
            showRefrigerant(refr);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the arguments means that a view recreated after this pause finds no refrigerant
        // and shows none.
        getArguments().clear();
        host.onError2(LOG_TAG);

    }

    @Override
    public void onResume() {
        super.onResume();
        host.onSuccess(LOG_TAG);

    }

}
