/*
 * Shows a list of warranty service plans, one row per ServicePlan, each row a fixed set of label
 * and value pairs. getView inflates a fresh row, sets the regular Roboto typeface on every label
 * and value view, and copies fields of the plan and of its contractInfo into the value views. Date
 * fields are formatted through FormatUtils. The holder class only groups the looked-up views
 * inside one getView call. Rows are never recycled because convertView is ignored.
 */
package com.es.CEdev.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;

import com.es.CEdev.utils.FormatUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.search.warrantyEntitlement.success.ServicePlan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class WarrantyEntitlementAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the list passed to the constructor, so the adapter reads the caller's list
     * directly.
     */
    private List<ServicePlan> warranties = new ArrayList<ServicePlan>();

    public WarrantyEntitlementAdapter(Context context, ArrayList<ServicePlan> w) {
        this.context = context;
        this.warranties = w;
    }

    @Override
    public int getCount() {
        // Counts the caller's list as it is now. This adapter never calls notifyDataSetChanged
        // itself, so whoever changes that list must do so.
        return warranties.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int index) {
        return warranties.get(index);
    }

    @Override
    public View getView(final int itemPosition, final View convertView, final ViewGroup parent) {
        // A holder is created on each call and not stored on the view, so it only names the views
        // while this row is filled.
        final WarrantyViewHolder holder = new WarrantyViewHolder();

        // The row is inflated with a null parent, so it is created fresh and detached each time.
        View view = LayoutInflater.from(context).inflate(ResourceIds.warrantyEntitlementRow, null);
        holder.field1Label = (TextView) view.findViewById(R.id.planNumberLabel);
        // Every label and value view gets the regular Roboto typeface set in code, which overrides
        // the layout's own font for them.
        holder.field1Label.setTypeface(RobotoFonts.loadRobotoRegular(context));

        holder.dealerValue = (TextView) view.findViewById(R.id.planNumberValue);
        holder.dealerValue.setTypeface(RobotoFonts.loadRobotoRegular(context));
        // A position outside the list throws IndexOutOfBoundsException here.
        ServicePlan servicePlan = warranties.get(itemPosition);
        // Whatever its holder name, this view is planNumberValue and shows the plan number.
        // Likewise, startDateLabel and endDateLabel below are the planTypeValue and planNameValue
        // views.
        holder.dealerValue.setText(servicePlan.planNumber);

        holder.field2Label = (TextView) view.findViewById(R.id.planTypeLabel);
        holder.field2Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.startDateLabel = (TextView) view.findViewById(R.id.planTypeValue);
        holder.startDateLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.startDateLabel.setText(servicePlan.planType);

        holder.field3Label = (TextView) view.findViewById(R.id.planNameLabel);
        holder.field3Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.endDateLabel = (TextView) view.findViewById(R.id.planNameValue);
        holder.endDateLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.endDateLabel.setText(servicePlan.planName);


        holder.field4Label = (TextView) view.findViewById(R.id.coverageStartDateLabel);
        holder.field4Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field4Value = (TextView) view.findViewById(R.id.coverageStartDateValue);
        holder.field4Value.setTypeface(RobotoFonts.loadRobotoRegular(context));

        String planStart = servicePlan.coverageStartDate;
        // A null start date shows "N/A". A date that FormatUtils.formatDate cannot parse is only
        // printed as a stack trace, and this code sets no text on the value view.
        if (planStart != null) {
            try {
                holder.field4Value.setText(FormatUtils.formatDate(planStart));
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        } else {
            holder.field4Value.setText("N/A");
        }


        holder.field5Label = (TextView) view.findViewById(R.id.coverageEndDateLabel);
        holder.field5Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field5Value = (TextView) view.findViewById(R.id.coverageEndDateValue);
        holder.field5Value.setTypeface(RobotoFonts.loadRobotoRegular(context));

        // Same handling as the start date: null gives "N/A", and a ParseException is printed with
        // no text set.
        String coverageEnd = servicePlan.coverageEndDate;
        if (coverageEnd != null) {
            try {
                holder.field5Value.setText(FormatUtils.formatDate(coverageEnd));
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        } else {
            holder.field5Value.setText("N/A");
        }

        holder.field6Label = (TextView) view.findViewById(R.id.warrantyField6Label);
        holder.field6Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field6Value = (TextView) view.findViewById(R.id.warrantyField6Value);
        holder.field6Value.setTypeface(RobotoFonts.loadRobotoRegular(context));
        // From here on, values come from servicePlan.contractInfo, which must be non-null or a
        // NullPointerException is thrown at this line.
        holder.field6Value.setText(servicePlan.contractInfo.contractNumber);

        holder.field7Label = (TextView) view.findViewById(R.id.warrantyField7Label);
        holder.field7Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field7Value = (TextView) view.findViewById(R.id.warrantyField7Value);
        holder.field7Value.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field7Value.setText(servicePlan.contractInfo.serviceProvider);

        holder.field8Label = (TextView) view.findViewById(R.id.warrantyField8Label);
        holder.field8Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field8Value = (TextView) view.findViewById(R.id.warrantyField8Value);
        holder.field8Value.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field8Value.setText(servicePlan.contractInfo.serviceProviderId);

        holder.field9Label = (TextView) view.findViewById(R.id.warrantyField9Label);
        holder.field9Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field9Value = (TextView) view.findViewById(R.id.warrantyField9Value);
        holder.field9Value.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field9Value.setText(servicePlan.contractInfo.owner);

        holder.field10Label = (TextView) view.findViewById(R.id.contractEndDateLabel);
        holder.field10Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field10Value = (TextView) view.findViewById(R.id.contractEndDateValue);
        holder.field10Value.setTypeface(RobotoFonts.loadRobotoRegular(context));

        // The contractEndDate view is filled from contractInfo.purchaseDate, with the same null
        // and ParseException handling as the coverage dates.
        String contractEndDate = servicePlan.contractInfo.purchaseDate;
        if (contractEndDate != null) {
            try {
                holder.field10Value.setText(FormatUtils.formatDate(contractEndDate));
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        } else {
            holder.field10Value.setText("N/A");
        }


        holder.field11Label = (TextView) view.findViewById(R.id.warrantyField11Label);
        holder.field11Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field11Value = (TextView) view.findViewById(R.id.warrantyField11Value);
        holder.field11Value.setTypeface(RobotoFonts.loadRobotoRegular(context));

        // installDate goes to formatDate as it is, with no "N/A" branch. A ParseException is
        // printed and leaves this value without text.
        try {
            holder.field11Value.setText(FormatUtils.formatDate(servicePlan.contractInfo.installDate));
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        holder.field12Label = (TextView) view.findViewById(R.id.warrantyField12Label);
        holder.field12Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field12Value = (TextView) view.findViewById(R.id.warrantyField12Value);
        holder.field12Value.setTypeface(RobotoFonts.loadRobotoRegular(context));
        // The remaining text fields of contractInfo are shown as they are, without formatting.
        holder.field12Value.setText(servicePlan.contractInfo.address);

        holder.field13Label = (TextView) view.findViewById(R.id.warrantyField13Label);
        holder.field13Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field13Value = (TextView) view.findViewById(R.id.warrantyField13Value);
        holder.field13Value.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field13Value.setText(servicePlan.contractInfo.phone);

        holder.field14Label = (TextView) view.findViewById(R.id.warrantyField14Label);
        holder.field14Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field14Value = (TextView) view.findViewById(R.id.warrantyField14Value);
        holder.field14Value.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field14Value.setText(servicePlan.contractInfo.modelNum);

        holder.field15Label = (TextView) view.findViewById(R.id.warrantyField15Label);
        holder.field15Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field15Value = (TextView) view.findViewById(R.id.warrantyField15Value);
        holder.field15Value.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field15Value.setText(servicePlan.contractInfo.model);

        holder.field16Label = (TextView) view.findViewById(R.id.warrantyField16Label);
        holder.field16Label.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field16Value = (TextView) view.findViewById(R.id.warrantyField16Value);
        holder.field16Value.setTypeface(RobotoFonts.loadRobotoRegular(context));
        holder.field16Value.setText(servicePlan.contractInfo.serialNum);

        return view;
    }

    /**
     * Sixteen label and value pairs, one per line of the row. Each is set once in getView and is
     * not read again after it returns.
     */
    class WarrantyViewHolder {
        TextView field1Label;
        TextView dealerValue;

        TextView field2Label;
        TextView startDateLabel;

        TextView field3Label;
        TextView endDateLabel;

        TextView field4Label;
        TextView field4Value;

        TextView field5Label;
        TextView field5Value;

        TextView field6Label;
        TextView field6Value;

        TextView field7Label;
        TextView field7Value;

        TextView field8Label;
        TextView field8Value;

        TextView field9Label;
        TextView field9Value;

        TextView field10Label;
        TextView field10Value;

        TextView field11Label;
        TextView field11Value;

        TextView field12Label;
        TextView field12Value;

        TextView field13Label;
        TextView field13Value;

        TextView field14Label;
        TextView field14Value;

        TextView field15Label;
        TextView field15Value;

        TextView field16Label;
        TextView field16Value;
    }
}
