/*
 * Builds the statistics page of the giveaway banner carousel from the "dg_statistics_card"
 * GenericModuleData argument and a separate "image" string, reusing the shared giveaway banner
 * layout. The three numbers get no views of their own; they are joined into the detail line
 * through the dg_statistics_format string resource.
 */
package com.es.CEdev.coreFragments.componentFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.es.CEdev.R;
import com.es.CEdev.framework.BillboardBaseFragment;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.imagecard.ImageCardPresenter;
import com.selveno.domain.models.genericLayout.GenericModuleData;

/**
 * Giveaway banner page with the player's statistics: the card's image, title and its three
 * numbers, from the "dg_statistics_card" argument.
 */
public class DailyGiveawayStatisticBillboardFragment extends BillboardBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dg_billboard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // This key differs from the "daily_giveaway_data" key the other giveaway pages read, so
        // whoever builds this page must use this one.
        GenericModuleData data = getArguments().getParcelable("dg_statistics_card");
        imageLoader = new ImageLoader(getActivity());
        String image = getArguments().getString("image");
        ImageCardPresenter.loadCardImage(getActivity(), imageLoader, rootView, null, image == null || image.isEmpty() ? "-1" : image);

        TextView titleText = rootView.findViewById(R.id.dg_billboard_title);
        TextView detailText = rootView.findViewById(R.id.dg_billboard_text);
        titleText.setText(data.title);
        // The stats fill the format's arguments in order: first, second, third. The resource needs
        // three matching placeholders.
        detailText.setText(getString(R.string.dg_statistics_format, data.firstStat, data.secondStat, data.thirdStat));
        return rootView;
    }
}
