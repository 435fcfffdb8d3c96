/*
 * Turns a list of named layout modules into RecyclerView rows, one card per entry. getItemViewType
 * maps each entry's name, ignoring case, to an integer view type. onCreateViewHolder inflates a
 * card layout and builds a holder for that type, and onBindViewHolder reads the type back from the
 * holder to start that holder's loading or binding. The constructor inserts a placeholder header
 * entry at index 0 of the caller's list, so adapter positions are one ahead of the supplied
 * modules. That list is shared state: name lookups scan it, fetchModuleData indexes it for
 * holders, and setLayout refills it in place.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.activities.landingPages.LandingPageActivity;
import com.es.CEdev.adapters.cards.AccountCardHolder;
import com.es.CEdev.adapters.cards.BranchCardHolder;
import com.es.CEdev.adapters.cards.CardClickHolder;
import com.es.CEdev.adapters.cards.ClaimsCardHolder;
import com.es.CEdev.adapters.cards.ExpressOrderViewHolder;
import com.es.CEdev.adapters.cards.GiveawayViewHolder;
import com.es.CEdev.adapters.cards.ActionButtonsHolder;
import com.es.CEdev.adapters.cards.IconCardHolder;
import com.es.CEdev.adapters.cards.StockListCardHolder;
import com.es.CEdev.adapters.cards.ToolsGridHolder;
import com.es.CEdev.adapters.cards.ActionCardHolder;
import com.es.CEdev.utils.LabelProvider;
import com.es.CEdev.utils.SettingsStore;
import com.selveno.domain.models.genericLayout.GenericLayoutData;
import com.selveno.domain.models.genericLayout.GenericModuleData;
import com.selveno.domain.models.genericLayout.SuccessGenericLayout;

import app.controller.ClaimSyncManager;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.config2.AppConfig;
import app.model.enums.AppSection;
import app.callback.ModuleDataProvider;
import app.ui.nav.AltViewHolderFactory;
import app.ui.nav.ListItemBinder;
import app.ui.nav.NavigationActions;
import app.ui.nav.ViewHolderFactory;
import app.core.presentation.module.ModuleHolder;
import app.core.ui.refresh.Refreshable;
import app.ui.nav.modules.ModuleBinder;

import org.koin.java.KoinJavaComponent;
import rx.subjects.PublishSubject;

import kotlin.Lazy;

import java.util.List;

public class GenericLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ModuleDataProvider {

    /**
     * Used to inflate views, show toasts and start activities. Types 168, 171, 172 and 173 cast it
     * to LandingPageActivity, so those rows need that activity or creation throws
     * ClassCastException.
     */
    public Activity activity;
    /**
     * Its list is changed in place by the constructor (placeholder insert) and by setLayout, so
     * the caller's object sees the same changes.
     */
    public SuccessGenericLayout layout;
    /**
     * Passed only to the past-winners card (type 158).
     */
    private View headerView;
    /**
     * Overwritten on every getItemViewType call with the position that was queried. It is not read
     * anywhere in this class.
     */
    public int lastPosition;
    /**
     * Handed to the retry-connection card (type 8) so that card's clicks can publish events to the
     * caller.
     */
    private PublishSubject eventSubject;
    /**
     * Created fresh for each adapter. It emits the inflated header view each time a type-1 holder
     * is created, so subscribers can fill the header.
     */
    public PublishSubject itemSubject;
    /**
     * Forwarded only to the express-orders card (type 126).
     */
    private LabelProvider listener;
    /**
     * Resolved through Koin on the first getValue() call and reused after that. Only types 169 and
     * 170 and the QR scan click use it.
     */
    private Lazy<ListItemBinder> navigatorLazy = KoinJavaComponent.inject(ListItemBinder.class);

    /**
     * Indexes the full list, placeholder included, so callers must pass an adapter position; an
     * out-of-range position throws IndexOutOfBoundsException.
     */
    @Override
    public GenericModuleData fetchModuleData(int position) {
        GenericLayoutData layoutData = layout.getLayouts().get(position);
        GenericModuleData moduleData = layoutData.getModuleData();

        return moduleData;
    }

    /**
     * The layout must be non-null and its list mutable, because addFirstTopItem prepends to it
     * right away. This holds even though getItemCount tolerates a null layout.
     */
    public GenericLayoutAdapter(Activity activity, SuccessGenericLayout layout, PublishSubject eventSubject, View headerView, LabelProvider listener) {
        this.activity = activity;
        this.layout = layout;
        this.headerView = headerView;
        this.eventSubject = eventSubject;
        this.listener = listener;
        this.itemSubject = PublishSubject.create();
        addFirstTopItem();
    }

    // Placeholder entry at the top of the list that hosts the header view.
    public void addFirstTopItem() {
        // Each call prepends one more entry, so calling this again after construction adds a
        // second header row and shifts every position by one.
        GenericLayoutData item = new GenericLayoutData();
        // This name is what getItemViewType matches to return type 1, the header row.
        item.setName("firstTopItem");
        layout.getLayouts().add(0, item);
    }

    @Override
    public int getItemCount() {
        // Counts the placeholder too: a layout with 3 modules gives 4 rows.
        return layout != null ? layout.getLayouts().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Stores whichever position RecyclerView asked about last; this is not necessarily the row
        // on screen.
        lastPosition = position;
        // The name must be non-null, or the equalsIgnoreCase calls below throw
        // NullPointerException.
        String moduleID = layout.getLayouts().get(position).getName();
        GenericLayoutData moduleData = layout.getLayouts().get(position);

        // Hidden modules get no dedicated view type.
        if (moduleData.getSettings().isHidden()) {
            return -1;
        }

        // Names are tested in order and the first match wins. Matching ignores case, so "GREETING"
        // or "greeting" both give 2. Weather (6) and Product_Search (103) have no case in
        // onCreateViewHolder, so they get the plain frame card.
        if (moduleID.equalsIgnoreCase("Greeting")) {
            return 2;
        } else if (moduleID.equalsIgnoreCase("Expressorders")) {
            return 126;
        } else if (moduleID.equalsIgnoreCase("firstTopItem")) {
            return 1;
        } else if (moduleID.equalsIgnoreCase("Nearest_branch")) {
            return 3;
        } else if (moduleID.equalsIgnoreCase("Guest_user")) {
            return 4;
        } else if (moduleID.equalsIgnoreCase("Unauth_user")) {
            return 5;
        } else if (moduleID.equalsIgnoreCase("Weather")) {
            return 6;
        } else if (moduleID.equalsIgnoreCase("Tools")) {
            return 7;
        } else if(moduleID.equalsIgnoreCase("daily_giveaway")) {
            return 140;
        } else if (moduleID.equalsIgnoreCase("Warranty_Entitlement")) {
            return 114;
        } else if (moduleID.equalsIgnoreCase("Warranty_Claims") && KoinJavaComponent.get(ClaimSyncManager.class).isEnabled()) {
            return 115;
        } else if (moduleID.equalsIgnoreCase("Warranty_Manufacturer")) {
            return 102;
        } else if (moduleID.equalsIgnoreCase("Parts_Search")) {
            return 106;
        } else if(moduleID.equalsIgnoreCase("Product_Search")){
            return 103;
        }
        else if (moduleID.equalsIgnoreCase("Navigation")) {
            return 9;
        }
        else if (moduleID.equalsIgnoreCase("Media")) {
            return 10;
        }
        else if (moduleID.equalsIgnoreCase("RetryConnection")) {
            return 8;
        }
        else if (moduleID.equalsIgnoreCase("config")) {
            return 99;
        }
        else if (moduleID.equalsIgnoreCase("startclaim")) {
            return 118;
        }
        else if (moduleID.equalsIgnoreCase("viewclaim")) {
            return 119;
        }
        else if (moduleID.equalsIgnoreCase("importclaim")) {
            return 120;
        }
        else if (moduleID.equalsIgnoreCase("claimsettings")) {
            return 121;
        }
        else if (moduleID.equalsIgnoreCase("stocking_lists")) {
            return 100;
        }
        else if (moduleID.equalsIgnoreCase("dg_register_card")) {
            return 154;
        }
        else if (moduleID.equalsIgnoreCase("dg_sponsor_card")) {
                return 155;
            }
        else if (moduleID.equalsIgnoreCase("dg_feature_card")) {
            return 156;
        }
        else if (moduleID.equalsIgnoreCase("dg_winners_card")) {
            return 158;
        }
        else if (moduleID.equalsIgnoreCase("dg_coming_soon_card")) {
            return 157;
        }
        else if (moduleID.equalsIgnoreCase("dg_leaderboard_card")) {
            return 159;
        }
        else if (moduleID.equalsIgnoreCase("dg_toaster_card")) {
            return 160;
        }
        else if (moduleID.equalsIgnoreCase("dg_invite_card")) {
            return 161;
        }
        else if (moduleID.equalsIgnoreCase("dg_prize_card")) {
            return 162;
        }
        else if (moduleID.equalsIgnoreCase("dg_statistics_card")) {
            return 163;
        }
        else if (moduleID.equalsIgnoreCase("dalratro")) {
            return 168;
        }else if (moduleID.equalsIgnoreCase("qrpay")) {
            return 169;
        } else if (moduleID.equalsIgnoreCase("qrscan")) {
            return 170;
        }
        else if (moduleID.equalsIgnoreCase("claims_dashboard")) {
            return 171;
        } else if (moduleID.equalsIgnoreCase("callout")) {
            return 172;
        } else if (moduleID.equalsIgnoreCase("raldalix_dashboard")) {
            return 173;
        }

        // Unknown names end here. Type -1 is created as the plain FrameHolder and is not bound.
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes whenever entries before it are
        // inserted or removed.
        return position;
    }

    /**
     * Holder for the header row (type 1). It keeps the ll_top_item container so the header view
     * can be placed into it.
     */
    class LinearHolder extends RecyclerView.ViewHolder {
        protected LinearLayout linearLayout;

        public LinearHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.ll_top_item);
        }
    }

    /**
     * Fallback holder for hidden, unknown and config entries, and also the holder for the toaster
     * card (type 160).
     */
    class FrameHolder extends RecyclerView.ViewHolder {
        protected FrameLayout frameLayout;

        public FrameHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.fl_frame);
        }

        /**
         * Uses the outer adapter's activity as the toast context.
         */
        public void showMessage(String message) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refreshes only the first entry whose name matches, ignoring case. Nothing happens when no
     * entry matches.
     */
    public void refreshItem(String name) {
        int index = indexOfLayout(name);
        if (index != -1)
            notifyItemChanged(index);
    }

    /**
     * Copies the new entries into the existing list in place, so the same list object stays
     * shared. No placeholder is inserted here, so the header row appears only if the incoming list
     * has its own "firstTopItem" entry.
     */
    public void setLayout(SuccessGenericLayout layout) {
        this.layout.getLayouts().clear();
        this.layout.getLayouts().addAll(layout.getLayouts());
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the index of the first entry whose name matches, ignoring case, or
     * -1.
     */
    private int indexOfLayout(String name) {
        List<GenericLayoutData> layouts = this.layout.getLayouts();
        for (GenericLayoutData layout : layouts) {
            if (layout.getName().equalsIgnoreCase(name))
                return layouts.indexOf(layout);
        }
        return -1;
    }

    /**
     * Like indexOfLayout, but also needs the entry's section name to match, ignoring case. Every
     * entry whose name matches must have non-null module data and a non-null sectionName.
     */
    private int indexOfLayoutInSection(String name, String section) {
        List<GenericLayoutData> layouts = this.layout.getLayouts();
        for (GenericLayoutData layout : layouts) {
            if (layout.getName().equalsIgnoreCase(name)) {
                if(layout.getModuleData().sectionName.equalsIgnoreCase(section))
                return layouts.indexOf(layout);
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switches on the type stored in the holder, not on the entry now at this position. Types
        // with no case here (for example 1, 2, 4, 5, 8, 118, 120) get all their content when they
        // are created.
        switch (getViewType(holder)) {
            case 3:
                // The branch card starts its subscription on every bind, not only on first
                // creation.
                BranchCardHolder branchCardHolder = (BranchCardHolder) holder;
                branchCardHolder.subscribe();
                break;
            case 126:
                ExpressOrderViewHolder expressOrderViewHolder = (ExpressOrderViewHolder) holder;
                expressOrderViewHolder.loadOrders();
                break;
            case 9:
                com.es.CEdev.adapters.cards.GenericModuleViewHolder2 genericModuleViewHolder2 = (com.es.CEdev.adapters.cards.GenericModuleViewHolder2) holder;
                genericModuleViewHolder2.bind();
                break;
            case 10:
                com.es.CEdev.adapters.cards.GenericModuleViewHolder2 genericModuleViewHolder = (com.es.CEdev.adapters.cards.GenericModuleViewHolder2) holder;
                genericModuleViewHolder.bind();
                break;
            // The holder comes from NavigationActions in onCreateViewHolder; here it is only known
            // to implement Refreshable, and refresh() runs on each bind.
            case 168:
                ((Refreshable) holder).refresh();
                break;
            case 119:
                ClaimsCardHolder claimsCardHolder = (ClaimsCardHolder) holder;
                claimsCardHolder.loadClaims();
                break;
            case 171:
                ModuleHolder holder2 = (ModuleHolder) holder;
                // Binds the module data of the entry at this position, so the same holder shows
                // the current entry's data after rebinding.
                holder2.bindModule(layout.getLayouts().get(position).getModuleData());
                break;
            case 173:
                ModuleBinder raldalixDashboardHolder = (ModuleBinder) holder;
                // Along with this entry's module data, the whole layout is passed, so the holder
                // can read other entries.
                raldalixDashboardHolder.bindModule(layout.getLayouts().get(position).getModuleData(), layout);
                break;
            case 7:
                ToolsGridHolder toolsGridHolder = (ToolsGridHolder) holder;
                toolsGridHolder.bindCards();
                break;

            case 100:
                StockListCardHolder stockListCardHolder = (StockListCardHolder) holder;
                stockListCardHolder.loadStockList();
                break;

            case 99:
                // A config entry applies its settings to global state each time its row is bound,
                // which can happen more than once while scrolling.
                GenericModuleData moduleData = layout.getLayouts().get(position).getModuleData();
                applyModuleSettings(moduleData);
                break;

            case 121:
                // The flag is re-read on each bind because this holder is created only once and
                // kept (not recyclable). INVISIBLE hides the flag but keeps its space in the
                // layout.
                boolean hide = KoinJavaComponent.get(ClaimSyncManager.class).isHidden();
                IconCardHolder iconCardHolder = (IconCardHolder) holder;

                View ivFlag = iconCardHolder.itemView.findViewById(R.id.iv_flag);
                ivFlag.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                break;
            case 155:
                SponsorViewHolder sponsorViewHolder = (SponsorViewHolder) holder;
                sponsorViewHolder.bind(layout.getLayouts().get(position).getModuleData());
                break;
            case 154:
                RegisterViewHolder registerViewHolder = (RegisterViewHolder) holder;
                registerViewHolder.bind(layout.getLayouts().get(position).getModuleData());
                break;
            case 156:
                FeatureViewHolder featureViewHolder = (FeatureViewHolder) holder;
                featureViewHolder.bind(layout.getLayouts().get(position).getModuleData());
                break;
            case 158:
                PastWinnersViewHolder featureWinnersViewHolder = (PastWinnersViewHolder) holder;
                featureWinnersViewHolder.bind(layout.getLayouts().get(position).getModuleData());
                break;
            case 157:
                GenericModuleViewHolder comingSoonViewHolder = (GenericModuleViewHolder) holder;
                comingSoonViewHolder.bind(layout.getLayouts().get(position).getModuleData());
                break;
            case 159:
                LeaderBoardViewHolder leaderViewHolder = (LeaderBoardViewHolder) holder;
                leaderViewHolder.bind();
                break;
            case 160:
                FrameHolder frameHolder = (FrameHolder) holder;
                // The toast appears on every bind, so scrolling this row back into view shows the
                // message again.
                frameHolder.showMessage(layout.getLayouts().get(position).getModuleData().message);
                break;
            case 172:
                com.es.CEdev.adapters.cards.GenericModuleViewHolder calloutHolder = (com.es.CEdev.adapters.cards.GenericModuleViewHolder) holder;
                calloutHolder.bind(layout.getLayouts().get(position).getModuleData());
                break;
            case 163:
                StatisticsViewHolder statisticsHolder = (StatisticsViewHolder) holder;
                statisticsHolder.bind(layout.getLayouts().get(position).getModuleData());
                break;
            case 162:
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                bannerHolder.bind(layout.getLayouts().get(position).getModuleData());
                break;
            default:
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Fetched on each creation from the activity's system services, so inflated views take the
        // activity's theme.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        switch (viewType) {

            case 2:
                view = inflater.inflate(ResourceIds.card_greeting, parent, false);
                viewHolder = new AccountCardHolder(view, activity);
                break;
            case 126:

                final GenericModuleData moduleData2;
                // The express-orders card is given the data of a "navigation" entry in the "Order
                // History" section, or null when there is none. The value is captured at creation,
                // so a later setLayout does not change an existing holder.
                int expressOrderIndex = indexOfLayoutInSection("navigation", "Order History");
                if (expressOrderIndex != -1) {
                    moduleData2 = layout.getLayouts().get(expressOrderIndex).getModuleData();
                } else {
                    moduleData2 = null;
                }
                view = inflater.inflate(ResourceIds.card_express_orders, parent, false);
                viewHolder = new ExpressOrderViewHolder(view, activity, moduleData2, listener);
                break;
            case 1:
                view = inflater.inflate(ResourceIds.header_top_item, parent, false);
                viewHolder = new LinearHolder(view);
                // Emits before the holder is returned. A PublishSubject does not replay, so
                // subscribers must already be attached when this row is created.
                itemSubject.onNext(view);
                break;
            case 7:
                view = inflater.inflate(ResourceIds.card_tools, parent, false);
                viewHolder = new ToolsGridHolder(view, activity);
                break;
            case 9:
                view = inflater.inflate(ResourceIds.card_navigation, parent, false);
                viewHolder = new com.es.CEdev.adapters.cards.GenericModuleViewHolder2(9, view, activity, this);
                break;
            case 8:
                view = inflater.inflate(ResourceIds.card_retry_connection, parent, false);
                viewHolder = new CardClickHolder(view, activity, eventSubject);
                break;
            case 10:
                view = inflater.inflate(ResourceIds.card_media, parent, false);
                viewHolder = new com.es.CEdev.adapters.cards.GenericModuleViewHolder2(10, view, activity, this);
                break;
            case 3:
                view = inflater.inflate(ResourceIds.card_nearest_branch, parent, false);
                viewHolder = new BranchCardHolder(view, activity);
                break;
            case 4:
                view = inflater.inflate(ResourceIds.card_guest_user, parent, false);
                viewHolder = new ActionButtonsHolder(view, activity);
                break;
            case 5:
                view = inflater.inflate(ResourceIds.card_unauth_user, parent, false);
                viewHolder = new ActionCardHolder(view, activity);
                break;
            case 140:
                view = inflater.inflate(ResourceIds.card_daily_giveaway, parent, false);
                viewHolder = new GiveawayViewHolder(view, activity);
                break;
            case 154:
                view = inflater.inflate(ResourceIds.card_dg_register, parent, false);
                viewHolder = new RegisterViewHolder(view, activity);
                break;
            case 155:
                view = inflater.inflate(ResourceIds.card_dg_sponsor, parent, false);
                viewHolder = new SponsorViewHolder(view, activity);
                break;
            case 156:
                view = inflater.inflate(ResourceIds.card_dg_feature, parent, false);
                viewHolder = new FeatureViewHolder(view, activity);
                break;
            case 158:
                view = inflater.inflate(ResourceIds.card_dg_winners, parent, false);
                // Receives the adapter's header view, which is the only reason the adapter keeps
                // it.
                viewHolder = new PastWinnersViewHolder(view, activity, headerView);
                break;
            case 157:
                view = inflater.inflate(ResourceIds.card_dg_coming_soon, parent, false);
                viewHolder = new GenericModuleViewHolder(view, activity);
                break;
            case 159:
                // Picks the full leaderboard layout when NavigationActions reports the gallery can
                // be opened, and the compact layout otherwise.
                view = inflater.inflate(KoinJavaComponent.get(NavigationActions.class).canOpenGallery(activity) ?
                        ResourceIds.card_dg_leaderboard : ResourceIds.card_dg_leaderboard_compact, parent, false);
                viewHolder = new LeaderBoardViewHolder(view, activity);
                break;
            case 160:
                view = inflater.inflate(ResourceIds.card_frame, parent, false);
                viewHolder = new FrameHolder(view);
                break;
            case 161:
                view = inflater.inflate(ResourceIds.card_dg_invite, parent, false);
                // The invite card uses AdImageViewHolder and has no bind case, so it is set up
                // only at creation.
                viewHolder = new AdImageViewHolder(view, activity);
                break;
            case 162:
                view = inflater.inflate(ResourceIds.card_dg_prize, parent, false);
                viewHolder = new BannerViewHolder(view, activity);
                break;
            case 163:
                view = inflater.inflate(ResourceIds.card_dg_statistics, parent, false);
                viewHolder = new StatisticsViewHolder(view, activity);
                break;
            case 168:
                // Fixed at creation; the holder is not given new data when the list later changes.
                final GenericModuleData moduleData;
                // The first "dalratro" entry's data is captured at creation time, or null when
                // there is none.
                int index = indexOfLayout("dalratro");
                if (index != -1) {
                    moduleData = layout.getLayouts().get(index).getModuleData();
                } else {
                    moduleData = null;
                }
                view = inflater.inflate(ResourceIds.card_dalratro, parent, false);
                // Holder creation is handed to NavigationActions, and the activity is passed
                // twice, once cast to LandingPageActivity.
                viewHolder = KoinJavaComponent.get(NavigationActions.class).createModuleHolder(view, (LandingPageActivity) activity, activity, moduleData);
                break;
            case 169:
                view = inflater.inflate(ResourceIds.card_navigation, parent, false);
                // Reuses the navigation card layout but gets its holder from the injected binder,
                // passing the adapter as the data provider.
                viewHolder = navigatorLazy.getValue().createViewHolder(view, this);
                break;
            case 170:
                // The method reference gives a click listener that opens the detail screen
                // described in qr_code_scan.
                View.OnClickListener qrClickListener = this::qr_code_scan;
                view = inflater.inflate(ResourceIds.card_icon, parent, false);
                viewHolder = navigatorLazy.getValue().createClickHolder(view, qrClickListener);
                break;
            case 171:
                ViewHolderFactory factory = KoinJavaComponent.get(ViewHolderFactory.class);
                // This factory inflates its own view from the inflater and parent, so no layout is
                // inflated here.
                viewHolder = factory.createViewHolder(inflater, parent, (LandingPageActivity) activity, activity);
                break;
            case 172:
                // The static factory inflates the callout view itself and returns the holder.
                viewHolder = com.es.CEdev.adapters.cards.GenericModuleViewHolder.create(activity, (LandingPageActivity) activity, inflater, parent);
                break;
            case 173:
                AltViewHolderFactory factory2 = KoinJavaComponent.get(AltViewHolderFactory.class);
                viewHolder = factory2.createViewHolder(inflater, parent, (LandingPageActivity) activity, activity);
                break;

            case 118: {
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToShipping(activity);
                                intent.putExtra("currentFragment", "claimsTabForms");
                                // Request code 100 is shared with the claims-settings card (type
                                // 121); the activity's result handling cannot tell the two apart
                                // by code.
                                activity.startActivityForResult(intent, 100);
                    }
                };
                view = inflater.inflate(ResourceIds.card_icon, parent, false);
                viewHolder = new IconCardHolder(view, activity, R.drawable.ic_claims_form, activity.getResources().getString(R.string.claims_form_title),
                        activity.getResources().getString(R.string.claims_form_subtitle), onClickListener);
            }
            break;
            case 119:{
                view = inflater.inflate(ResourceIds.card_icon, parent, false);
                viewHolder = new ClaimsCardHolder(view, activity, R.id.claims_view, R.drawable.ic_claims_view,
                        activity.getResources().getString(R.string.claims_view_title));
                // Kept out of RecyclerView's reuse pool, so this holder stays tied to its own
                // view.
                viewHolder.setIsRecyclable(false);
            }
            break;
            case 120:{
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToShipping(activity);
                        intent.putExtra("currentFragment", "claimsRetrievalCode");
                        // Started without a result, unlike the forms and settings cards that use
                        // request code 100.
                        activity.startActivity(intent);
                    }
                };
                view = inflater.inflate(ResourceIds.card_icon, parent, false);
                viewHolder = new IconCardHolder(view, activity, R.drawable.ic_claims_import,
                        activity.getResources().getString(R.string.claims_import_title),
                        activity.getResources().getString(R.string.claims_import_subtitle), onClickListener);

                }
                break;
            case 121:{
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToShipping(activity);
                        intent.putExtra("currentFragment", "claimsSetting");
                        activity.startActivityForResult(intent, 100);
                    }
                };
                view = inflater.inflate(ResourceIds.card_icon_flag, parent, false);
                // Sets the flag at creation from ClaimSyncManager; later binds update it through
                // the type-121 case in onBindViewHolder.
                ImageView ivFlag = view.findViewById(R.id.iv_flag);
                boolean hide = KoinJavaComponent.get(ClaimSyncManager.class).isHidden();
                ivFlag.setVisibility(hide? View.INVISIBLE : View.VISIBLE);

                viewHolder = new IconCardHolder(view, activity, R.drawable.ic_claims_settings,
                        activity.getResources().getString(R.string.claims_settings_title),
                        activity.getResources().getString(R.string.claims_settings_subtitle), onClickListener);

                // Not recyclable, so the flag view found at bind time belongs to this same holder.
                viewHolder.setIsRecyclable(false);
                break;
            }
            case 100: {
                view = inflater.inflate(ResourceIds.card_stocking_lists, parent, false);
                viewHolder = new StockListCardHolder(view, activity);
                break;
            }
            case 102: {
                View.OnClickListener policiesListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking only shows a short toast with fixed text; no screen is opened.
                        Toast.makeText(activity, "POLICIES_SEARCH", Toast.LENGTH_SHORT).show();
                    }
                };
                view = inflater.inflate(ResourceIds.card_icon, parent, false);
                // Passes 0 where the other icon cards pass a drawable resource id.
                viewHolder = new IconCardHolder(view, activity, 0,
                        activity.getResources().getString(R.string.manufacturer_warranty_title),
                        activity.getResources().getString(R.string.manufacturer_warranty_subtitle), policiesListener);
                break;
            }
            case 114: {
                View.OnClickListener entitlementListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToInventory(activity);

                        intent.putExtra("currentFragment", "entitlementSearch");
                        activity.startActivity(intent);
                    }
                };

                view = inflater.inflate(ResourceIds.card_icon, parent, false);

                // Uses the IconCardHolder overload with a title and four text lines in place of a
                // single subtitle.
                viewHolder = new IconCardHolder(view, activity, R.drawable.ic_entitlement,
                        activity.getResources().getString(R.string.entitlement_title),
                        activity.getResources().getString(R.string.entitlement_line1),
                        activity.getResources().getString(R.string.entitlement_line2),
                        activity.getResources().getString(R.string.entitlement_line3),
                        activity.getResources().getString(R.string.entitlement_line4),
                        entitlementListener);
                break;
            }
            case 115: {
                View.OnClickListener claimsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToSettings(activity);
                        // The section is passed as a Serializable inside a nested Bundle stored
                        // under "bundleKey", not as a direct extra on the intent.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("landingTypeKey", AppSection.CLAIMS);
                        intent.putExtra("bundleKey", bundle);
                        activity.startActivity(intent);
                    }
                };

                view = inflater.inflate(ResourceIds.card_icon, parent, false);

                viewHolder = new IconCardHolder(view, activity, R.drawable.ic_claims,
                        activity.getResources().getString(R.string.warranty_claims_title),
                        activity.getResources().getString(R.string.warranty_claims_subtitle),
                        claimsListener);
                break;
            }
            case 106: {
                View.OnClickListener bomListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToVendor(activity);
                        // Opens the vendor screen in BOM search mode through the "searchModeKey"
                        // extra.
                        intent.putExtra("searchModeKey", "searchBom");
                        activity.startActivity(intent);
                    }
                };
                view = inflater.inflate(ResourceIds.card_icon, parent, false);
                viewHolder = new IconCardHolder(view, activity, R.drawable.ic_parts_search,
                        activity.getResources().getString(R.string.parts_search_title),
                        activity.getResources().getString(R.string.parts_search_subtitle),
                        bomListener);
                break;
            }
            default:
                 {
                    // Covers type -1 (hidden or unknown), config (99) and the types with no case,
                    // such as 6 and 103. Only config and toaster rows do anything with this holder
                    // on bind.
                    view = inflater.inflate(ResourceIds.card_frame, parent, false);
                    viewHolder = new FrameHolder(view);
                }
                break;
        }

        return viewHolder;
    }


    /**
     * Writes into static AppConfig fields, so the values outlive this adapter and apply across the
     * app. clientSecret and helpEnabled are assigned on every call, whatever their value. The
     * optional fields only overwrite when present, and pendingDeepLink also needs to be non-empty.
     * App versions are saved on each call; the message alert is saved only when present.
     */
    private void applyModuleSettings(GenericModuleData moduleData) {
        SettingsStore store = KoinJavaComponent.get(SettingsStore.class);
        AppConfig.clientSecret = moduleData.clientSecret;
        AppConfig.helpEnabled = moduleData.helpEnabled;
        store.saveAppVersions(activity, moduleData.appVersion, moduleData.appVersionName, moduleData.buildVersion);
        if (moduleData.messageAlert != null)
            store.saveMessageAlert(activity, moduleData.messageAlert);

        if (moduleData.loggingEnabled != null) {
            AppConfig.loggingEnabled = moduleData.loggingEnabled;
        }
        if (moduleData.sandboxMode != null) {
            AppConfig.sandboxMode = moduleData.sandboxMode;
        }
        if (moduleData.pendingDeepLink != null && !moduleData.pendingDeepLink.equals("")) {
            AppConfig.pendingDeepLink = moduleData.pendingDeepLink;
        }
        if (moduleData.analyticsEnabled != null) {
            AppConfig.analyticsEnabled = moduleData.analyticsEnabled;
        }
    }

    /**
     * Returns the type RecyclerView assigned when the holder was created, which onBindViewHolder
     * uses for dispatch.
     */
    public int getViewType(RecyclerView.ViewHolder holder) {
        return holder.getItemViewType();
    }

    /**
     * The clicked view is not used; the detail intent comes from the injected binder and is
     * started as a plain activity.
     */
    private void qr_code_scan(View view) {
        Intent intent = navigatorLazy.getValue().createDetailIntent();
        activity.startActivity(intent);
    }
}
