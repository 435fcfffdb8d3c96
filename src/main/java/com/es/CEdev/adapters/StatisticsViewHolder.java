/*
 * Holds one giveaway statistics card. The constructor looks up the title and the three number
 * views once, and bind writes the title and each stat as text every time the holder is reused.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import com.selveno.domain.models.genericLayout.GenericModuleData;

/**
 * Giveaway statistics card: the module's title and its three numbers.
 */
public class StatisticsViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView firstStatText;
    private TextView secondStatText;
    private TextView thirdStatText;

    public StatisticsViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        titleText = itemView.findViewById(R.id.dg_statistics_title);
        firstStatText = itemView.findViewById(R.id.dg_statistics_first);
        secondStatText = itemView.findViewById(R.id.dg_statistics_second);
        thirdStatText = itemView.findViewById(R.id.dg_statistics_third);
    }

    public void bind(GenericModuleData data) {
        titleText.setText(data.title);
        // String.valueOf hands the number over as text; a bare int given to setText is taken as a
        // string resource id.
        firstStatText.setText(String.valueOf(data.firstStat));
        secondStatText.setText(String.valueOf(data.secondStat));
        thirdStatText.setText(String.valueOf(data.thirdStat));
    }
}
