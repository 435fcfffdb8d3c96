/*
 * Holds the views of one generic module row in a RecyclerView and fills them from a
 * GenericModuleData. The constructor looks up every child view once and loads the regular Roboto
 * typeface. Each bind call then hands those cached views to UiStyler helpers. The title gets a
 * welcome text that does not depend on the data, the header, subtitle, detail and footer get the
 * three stats, and the action button is styled with the typeface and the data's button data.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;

import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.UiStyler;
import com.selveno.domain.models.genericLayout.GenericModuleData;

public class GenericModuleViewHolder2 extends RecyclerView.ViewHolder {
    private Activity activity;
    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    private TextView footerView;
    private TextView headerView;
    private Button actionButton;
    private Typeface typeface;

    public GenericModuleViewHolder2(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.rootView = itemView;
        this.activity = activity;
        // Views are looked up once here, so bind does no lookups of its own. bind relies on every
        // field set in this constructor.
        bindViews();
        typeface = RobotoFonts.loadRobotoRegular(activity);
    }

    public void bindViews() {
        titleView = rootView.findViewById(R.id.moduleTitle);
        subtitleView = rootView.findViewById(R.id.moduleSubtitle);
        detailView = rootView.findViewById(R.id.moduleDetail);
        footerView = rootView.findViewById(R.id.moduleFooter);
        actionButton = rootView.findViewById(R.id.moduleActionButton);
        headerView = rootView.findViewById(R.id.moduleHeader);
    }

    public void bind(final GenericModuleData data) {
        UiStyler.showWelcomeText(activity, titleView);
        UiStyler.setStatsText(activity, headerView, subtitleView, detailView, footerView, data.firstStat, data.secondStat, data.thirdStat);
        UiStyler.styleActionButton(activity, activity, typeface, actionButton, data.buttonData);
    }
}
