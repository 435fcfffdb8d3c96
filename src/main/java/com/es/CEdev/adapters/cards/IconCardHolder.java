/*
 * Holds a simple card with an icon, title and subtitle, and forwards clicks on its root layout to
 * the caller's listener. The two constructors share the same view lookup and fonts: one binds
 * plain content, and the other also sets content descriptions for accessibility. Both bind methods
 * are public, so an existing holder can be rebound with new content.
 */
package com.es.CEdev.adapters.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.RobotoFonts;

import com.es.CEdev.R;

public class IconCardHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView titleText;
    private TextView subtitleText;
    private LinearLayout rootLayout;

    public IconCardHolder(View itemView, Context context, int iconResId, String title, String subTitle, View.OnClickListener clickListener) {
        super(itemView);

        titleText = itemView.findViewById(R.id.icon_card_title);
        titleText.setTypeface(RobotoFonts.loadRobotoRegular(context));

        subtitleText = itemView.findViewById(R.id.icon_card_subtitle);
        subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(context));

        iconView = itemView.findViewById(R.id.icon_card_image);
        rootLayout = itemView.findViewById(R.id.icon_card_root);
        rootLayout.setOnClickListener(clickListener);

        bindContent(iconResId, subTitle, title);
    }

    /**
     * Takes the subtitle before the title, the reverse of the constructor's order.
     */
    public void bindContent(int iconResId, String subTitle, String title) {
        titleText.setText(title);
        subtitleText.setText(subTitle);
        iconView.setImageResource(iconResId);
    }

    /**
     * Like bindContent, but also sets a content description on each view for screen readers; the
     * description arguments come before the display texts.
     */
    public void bindDescribedContent(Context context, int iconResId, String subTitleDesc,
                                     String titleDesc, String iconDesc, String subTitle, String title) {
        titleText.setText(title);
        titleText.setContentDescription(titleDesc);
        subtitleText.setText(subTitle);
        subtitleText.setContentDescription(subTitleDesc);
        iconView.setImageResource(iconResId);
        iconView.setContentDescription(iconDesc);
    }

    /**
     * Takes the same arguments as bindDescribedContent, followed by the click listener, and hands
     * all but the view and listener to that method.
     */
    public IconCardHolder(View itemView, Context context, int iconResId, String subTitleDesc,
                          String titleDesc, String iconDesc, String subTitle, String title,
                          View.OnClickListener clickListener) {
        super(itemView);

        titleText = itemView.findViewById(R.id.icon_card_title);
        titleText.setTypeface(RobotoFonts.loadRobotoRegular(context));

        subtitleText = itemView.findViewById(R.id.icon_card_subtitle);
        subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(context));

        iconView = itemView.findViewById(R.id.icon_card_image);
        rootLayout = itemView.findViewById(R.id.icon_card_root);
        rootLayout.setOnClickListener(clickListener);

        bindDescribedContent(context, iconResId, subTitleDesc, titleDesc, iconDesc, subTitle, title);
    }
}
