/*
 * Builds the prize page of the giveaway banner carousel in the layout shared with the other
 * giveaway pages. Title and description come from the "daily_giveaway_data" GenericModuleData
 * argument, and the picture from a separate "image" string. The "landingPageType" AppSection
 * argument decides whether the page is tappable. On any other landing page, a tap asks
 * NavigationActions from Koin to open the giveaway page. On the giveaway page itself no listener
 * is set, so a tap cannot reopen the page already shown.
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

import app.model.enums.AppSection;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

/**
 * Giveaway banner page with today's prize: the card's image, title and description, from the
 * "daily_giveaway_data" argument. Outside the giveaway page a tap opens the giveaway page.
 */
public class DailyGiveawayPrizeBillboardFragment extends BillboardBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dg_billboard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        GenericModuleData data = getArguments().getParcelable("daily_giveaway_data");
        // A missing "landingPageType" reads as null. Null is not DAILY_GIVEAWAY, so the page
        // becomes tappable.
        AppSection landingPageType = (AppSection) getArguments().getSerializable("landingPageType");
        imageLoader = new ImageLoader(getActivity());
        String image = getArguments().getString("image");
        // A null or empty image argument is passed on as "-1".
        ImageCardPresenter.loadCardImage(getActivity(), imageLoader, rootView, null, image == null || image.isEmpty() ? "-1" : image);

        TextView titleText = rootView.findViewById(R.id.dg_billboard_title);
        TextView detailText = rootView.findViewById(R.id.dg_billboard_text);
        titleText.setText(data.title);
        detailText.setText(data.description);
        if (landingPageType != AppSection.DAILY_GIVEAWAY) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's own context is used, so the listener holds no reference
                    // to the fragment or its activity.
                    KoinJavaComponent.get(NavigationActions.class).openDailyGiveawayPage(v.getContext());
                }
            });
        }
        return rootView;
    }
}
