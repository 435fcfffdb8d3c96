/*
 * Feeds a view pager with one fragment per banner, choosing the fragment class from each banner's
 * type string. getCount and getItem both index the same banners list, so its size must match what
 * the pager was last told. Three daily-giveaway types get fragments built from the banner's
 * giveaway data with an empty uri. Any other type falls through to a plain billboard that carries
 * the banner's own link, size and aspect values. Every fragment's image URL is picked for dark or
 * light mode at the moment getItem creates it.
 */
package com.es.CEdev.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.enums.AppSection;
import com.es.CEdev.coreFragments.componentFragments.BillboardFragment;
import com.es.CEdev.coreFragments.componentFragments.DailyGiveawayComingSoonBillboardFragment;
import com.es.CEdev.coreFragments.componentFragments.DailyGiveawayPrizeBillboardFragment;
import com.es.CEdev.coreFragments.componentFragments.DailyGiveawayStatisticBillboardFragment;
import com.es.CEdev.utils.DarkModeChecker;
import com.selveno.domain.models.bannerModels.BannerData;

import java.util.List;

public class BannerPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Public and held by reference, so the caller's list is the adapter's data, and getCount reads
     * its size directly.
     */
    public List<BannerData> banners;
    private AppSection landingPageType;


    public BannerPagerAdapter(Context context, FragmentManager fm, List<BannerData> banners,
                              AppSection landingPageType) {
        super(fm);
        this.context = context;
        this.banners = banners;
        this.landingPageType = landingPageType;
    }

    @Override
    public int getCount() {
        return banners.size();
    }


    @Override
    public Fragment getItem(int position) {

        // Type is compared by calling equals on the banner's field, so it must be non-null.
        // Example: a banner typed "dg_prize_card" fails the first two checks and returns a prize
        // fragment.
        if (banners.get(position).type.equals("dg_statistics_card")) {
            // return DailyGiveawayStatisticBillboardFragment
            Fragment f = new DailyGiveawayStatisticBillboardFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image",banners.get(position).dailyGiveawayData.getImageUrl(DarkModeChecker.isDarkMode(context)));
            bundle.putString("uri", "");
            // The statistics card stores its giveaway data under the key "dg_statistics_card",
            // while the other two giveaway cards use "daily_giveaway_data", so each receiving
            // fragment must read its own key.
            bundle.putParcelable("dg_statistics_card",banners.get(position).dailyGiveawayData);
            f.setArguments(bundle);
            return f;
        }else if( banners.get(position).type.equals("dg_coming_soon_card")){
            Fragment f = new DailyGiveawayComingSoonBillboardFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image", banners.get(position).dailyGiveawayData.getImageUrl(DarkModeChecker.isDarkMode(context)));
            bundle.putString("uri", "");
            bundle.putParcelable("daily_giveaway_data", banners.get(position).dailyGiveawayData);
            f.setArguments(bundle);
            return f;
        }else if( banners.get(position).type.equals("dg_prize_card")) {
            // return DailyGiveawayPrizeBillboardFragment
            Fragment f = new DailyGiveawayPrizeBillboardFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image", banners.get(position).dailyGiveawayData.getImageUrl(DarkModeChecker.isDarkMode(context)));
            bundle.putString("uri", "");
            bundle.putParcelable("daily_giveaway_data", banners.get(position).dailyGiveawayData);
            // Only the prize card is given the landing page section.
            bundle.putSerializable("landingPageType", landingPageType);
            f.setArguments(bundle);
            return f;
        }
        // Any unmatched type, including an unknown one, ends here. It reads image, uri and layout
        // values from the banner itself rather than from dailyGiveawayData.
        Fragment f = new BillboardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image", banners.get(position).getImageUrl(DarkModeChecker.isDarkMode(context)));
        bundle.putString("uri", banners.get(position).uri);
        bundle.putInt("height", banners.get(position).height);
        bundle.putInt("aspectWidth", banners.get(position).aspectWidth);
        bundle.putInt("aspectHeight", banners.get(position).aspectHeight);
        bundle.putBoolean("isBrowserTargeted", banners.get(position).isBrowserTargeted);
        f.setArguments(bundle);
        return f;
    }
}
