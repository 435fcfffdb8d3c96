/*
 * Builds the coming-soon page of the giveaway banner carousel from its fragment arguments. A
 * GenericModuleData under "daily_giveaway_data" supplies the title and countdown, and a separate
 * "image" string supplies the picture. The countdown views are made visible and then passed to
 * ViewClickActions.setupCountdown, together with this class's simple name and a Logger from Koin,
 * which drives them from data.countdown. The arguments, including the data, must be set before the
 * view is created, since neither is null-checked.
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
import com.es.CEdev.utils.ViewClickActions;
import com.es.CEdev.utils.imagecard.ImageCardPresenter;
import com.selveno.domain.models.genericLayout.GenericModuleData;

import app.push.Logger;

import org.koin.java.KoinJavaComponent;

/**
 * Giveaway banner page for the next game: the card's image and title and a countdown to the
 * card's date, from the "daily_giveaway_data" argument.
 */
public class DailyGiveawayComingSoonBillboardFragment extends BillboardBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dg_billboard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        GenericModuleData data = getArguments().getParcelable("daily_giveaway_data");
        imageLoader = new ImageLoader(getActivity());
        String image = getArguments().getString("image");
        // The picture comes from its own argument, not from data; a null or empty value becomes
        // "-1".
        ImageCardPresenter.loadCardImage(getActivity(), imageLoader, rootView, null, image == null || image.isEmpty() ? "-1" : image);

        TextView titleText = rootView.findViewById(R.id.dg_billboard_title);
        titleText.setText(data.title);
        // Shown explicitly here; the prize and statistics pages inflate the same layout and leave
        // this block alone.
        rootView.findViewById(R.id.dg_countdown).setVisibility(View.VISIBLE);
        ViewClickActions.setupCountdown(data.countdown, DailyGiveawayComingSoonBillboardFragment.class.getSimpleName(), getActivity(),
                (TextView) rootView.findViewById(R.id.dg_countdown_days), (TextView) rootView.findViewById(R.id.dg_countdown_hours),
                (TextView) rootView.findViewById(R.id.dg_countdown_minutes), (TextView) rootView.findViewById(R.id.dg_countdown_seconds),
                KoinJavaComponent.get(Logger.class));
        return rootView;
    }
}
