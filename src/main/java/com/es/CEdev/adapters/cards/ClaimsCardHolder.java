/*
 * Shows a card with the number of claims, and makes a tap on it either open the claims screen,
 * explain that there are none, or retry after a failure. Building the holder calls bind, which
 * calls loadClaims. loadClaims first drops any earlier listeners, then listens on the repository's
 * claimsLoaded and claimsFailed streams, then starts a fetch. Whichever event comes first
 * unsubscribes both listeners. On success the total is worked out on a new background thread and
 * the views are then set on the UI thread. On failure the error text and a retry click are set at
 * once.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.nav.NavigationActions;
import com.es.CEdev.R;
import app.controller.ClaimSyncManager;
import app.controller.LoadingIndicator;

import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.claims.ClaimsModelData;

import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class ClaimsCardHolder extends RecyclerView.ViewHolder  {
    private Activity activity;
    private ImageView iconView;
    private TextView titleText;
    private TextView countText;
    private ClaimSyncManager claimsRepository;
    private LinearLayout container;
    private LoadingIndicator loader;

    /**
     * The two handles let each loadClaims call cancel the previous pair of listeners, so a card
     * never holds more than one pair.
     */
    Subscription remoteSubscription;
    Subscription localSubscription;

    /**
     * These are written on the background thread in the loaded handler and read when the open
     * listener builds its intent. Both stay false until a load has succeeded.
     */
    private boolean hasRemoteResults;
    private boolean hasLocalResults;

    /**
     * This is the default click action. The loaded handler puts it back whenever the total is
     * above zero, replacing the no-claims dialog or the retry listener.
     */
    private View.OnClickListener openClaimsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToShipping(activity);
            intent.putExtra("currentFragment", "claimsViewClaims");
            intent.putExtra("results_remotelly", hasRemoteResults);
            intent.putExtra("results_locally", hasLocalResults);

            // The activity gets the result for request code 100 in its own onActivityResult; this
            // holder never sees it.
            activity.startActivityForResult(intent, 100);
        }
    };

    /**
     * This listener is installed only by the failure handler. It shows the loader again and reruns
     * loadClaims, which subscribes afresh before fetching.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loader.show(activity);
            loadClaims();
        }
    };

    /**
     * The container's view id is overwritten with containerId. Because bind ends in loadClaims, a
     * fetch starts while the holder is still being built.
     */
    public ClaimsCardHolder(View view, Activity activity, @IdRes int containerId, int icon, String sectionTitle) {
        super(view);
        this.activity = activity;
        this.claimsRepository = KoinJavaComponent.get(ClaimSyncManager.class);
        this.loader = KoinJavaComponent.get(LoadingIndicator.class);

        TextView badge = view.findViewById(R.id.cardBadge);
        badge.setVisibility(View.GONE);

        this.countText = view.findViewById(R.id.cardCount);
        this.countText.setTypeface(RobotoFonts.loadRobotoRegular(this.activity));
        this.countText.setVisibility(View.VISIBLE);

        this.titleText = view.findViewById(R.id.cardTitle);
        this.titleText.setTypeface(RobotoFonts.loadRobotoRegular(this.activity));
        this.iconView = view.findViewById(R.id.cardIcon);
        this.container = view.findViewById(R.id.cardContainer);
        this.container.setId(containerId);
        this.container.setOnClickListener(this.openClaimsListener);
        this.bind(icon, sectionTitle);
    }

    /**
     * Each call starts a new fetch as well as setting the title and icon.
     */
    public void bind(int imageResource, String title) {
        this.titleText.setText(title);
        this.iconView.setImageResource(imageResource);
        loadClaims();
    }

    public void loadClaims() {
        // Without this, repeated binds or retries would stack listeners, and a single result would
        // update the card several times.
        if (remoteSubscription != null) {
            remoteSubscription.unsubscribe();
        }
        if (localSubscription != null) {
            localSubscription.unsubscribe();
        }
        remoteSubscription = claimsRepository.claimsLoaded.subscribe(new Action1() {
            @Override
            public void call(final Object result) {
                // Both subscriptions are dropped after the first event, so one fetch updates the
                // card once. The null check covers an event that arrives before the field is
                // assigned.
                if (remoteSubscription != null) {
                    remoteSubscription.unsubscribe();
                }
                if (localSubscription != null) {
                    localSubscription.unsubscribe();
                }

                // The loader is hidden on the thread that delivers the event, before the counting
                // starts on the new thread.
                loader.hide();
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or a null list counts as 0 remote claims.
                        ClaimsModelData claimList = (ClaimsModelData) result;
                        int claimCount;
                        if (claimList != null && claimList.claimModelList != null) {
                            claimCount = claimList.claimModelList.size();
                        } else {
                            claimCount = 0;
                        }

                        // Example: 3 remote and 2 local claims set both flags to true and make the
                        // total 5, shown as "5 " followed by the claimsCountSuffix string.
                        hasRemoteResults = claimCount > 0;
                        hasLocalResults = claimsRepository.getLocalClaims().size() > 0;

                        final int totalCount = claimCount + claimsRepository.getLocalClaims().size();

                        // The views are touched only here, on the UI thread, not on the counting
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countText.setText(totalCount + " " + activity.getResources().getString(R.string.claimsCountSuffix));
                                countText.setVisibility(View.VISIBLE);
                                // With a total of 0, a tap shows the no-claims dialog instead of
                                // opening the claims screen.
                                if (totalCount == 0) {
                                    container.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DialogUtils.showThreeButtonMessage(
                                                    activity,
                                                    R.string.noClaimsTitle,
                                                    R.string.noClaimsMessage,
                                                    R.string.dialogOk
                                            );
                                        }
                                    });
                                } else {
                                    container.setOnClickListener(openClaimsListener);
                                }
                            }
                        });
                    }
                })).start();
            }
        });
        // localSubscription holds the claimsFailed listener. It mirrors the loaded handler: it
        // drops both listeners, then updates the views directly without a background thread.
        localSubscription = claimsRepository.claimsFailed.subscribe(new Action1() {
            @Override
            public void call(Object result) {
                if (localSubscription != null) {
                    localSubscription.unsubscribe();
                }
                if (remoteSubscription != null) {
                    remoteSubscription.unsubscribe();
                }
                loader.hide();
                countText.setText(activity.getResources().getString(R.string.claimsLoadError));
                countText.setVisibility(View.VISIBLE);
                // After a failure, a tap retries the load instead of opening the claims screen.
                container.setOnClickListener(retryClickListener);
            }
        });
        List<String> expand = new ArrayList<>();
        expand.add("carrier");
        // The fetch starts only after both listeners are registered.
        claimsRepository.fetchClaims();
    }
}
