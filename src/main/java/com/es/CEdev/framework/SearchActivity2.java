/*
 * Runs an abstract search screen whose behaviour is chosen by the string searchMode, which covers
 * products, parts lists, documents, superseded parts, AHRI outdoor models, AHRI certificates and
 * voice. Typing in the action-bar SearchView goes through onQueryChanged to fetchSuggestions, and
 * submitting goes through submitQuery to runSearch; both call SearchController. subscribeToSearch
 * wires that controller's result and error subjects to the Action1 fields, which refill the shared
 * suggestions list, show an empty state, or start the results screen through openResults.
 * searchStatus picks whether the single list shows suggestions or saved history.
 * lastSubmittedQuery, listenForQueries and barcodeScanPending carry state between the listeners
 * and the handlers. onCreate builds the views and adapters, onCreateOptionsMenu creates the
 * SearchView, onResume subscribes and onPause unsubscribes.
 */
package com.es.CEdev.framework;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import app.controller.BarcodeRulesManager;
import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;
import app.controller.FlashlightService;
import app.controller.PartsListController;
import app.controller.SearchController;
import app.push.Logger;
import app.common.core.network.ConnectivityRepository;
import com.es.CEdev.adapters.ItemListAdapter;
import com.es.CEdev.adapters.TypeaheadResultsAdapter;
import com.es.CEdev.adapters.cards.GridCardAdapter;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.SearchType;
import app.model.enums.AppSection;
import app.model.enums.PartsInfoTab;
import app.model.enums.SearchMode;
import app.menu.model.IconItem;
import app.parts.model.SupersedesResponse;
import app.usecase.RegionCodeValidator;
import app.api.response.SessionViewModel;
import app.ui.nav.NavigationActions;
import com.selveno.domain.models.documents.DataTypeaheadDocs;
import com.selveno.domain.models.documents.SuccessSearchDocuments;
import com.selveno.domain.models.documents.SuccessTypeaheadDocuments;
import com.selveno.domain.models.partsList.PartsSearch;
import com.selveno.domain.models.partsList.typeahead.TypeaheadData;
import com.selveno.domain.models.partsList.typeahead.TypeaheadResponse;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.productSearch.productSearchSuccess.SuccessResultsProductSearch;
import com.selveno.domain.models.search.ahri.AhriSearchResults;
import com.selveno.domain.models.search.ahri.OutdoorUnitModelsPim;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import kotlin.Lazy;
import kotlin.Unit;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses can override onSelectionMade to react to a tapped typeahead suggestion. They can also
 * set filterValues and favoriteFilterKept, and listen on the protected subjects that this class
 * emits into.
 */
public abstract class SearchActivity2 extends NavigationBaseActivity {

    /**
     * Set in onCreate and used only by showKeyboard; hideKeyboard fetches its own manager each
     * time it runs.
     */
    public InputMethodManager inputMethodManager;
    /**
     * Bound in bindMenuItems to the notifications menu item, not a close action. Its icon must be
     * a LayerDrawable because updateUnreadBadge draws the unread count onto it.
     */
    private MenuItem closeMenuItem;
    protected MenuItem filterMenuItem, scanMenuItem, searchMenuItem, favoriteMenuItem;
    /**
     * The flashlight icon on the no-results actions card; it is switched between the on and off
     * drawables together with favoriteMenuItem.
     */
    protected ImageView favoriteIcon;
    /**
     * All are created in onCreate. This class emits into scanSubject (scan item, scan card, launch
     * from scanner), filterSubject (filter item and card), helpSubject (change-branch link) and
     * expandSubject (true on expand, false on collapse). Reacting to these events is left to
     * whoever subscribes.
     */
    protected PublishSubject<Object> scanSubject, filterSubject, helpSubject, clearSubject, expandSubject, querySubject, selectionSubject;
    protected ConnectivityRepository networkService;
    /**
     * searchSubscription holds the sign-out stream that shows the tip dialog,
     * connectivitySubscription holds the unread-count stream, and networkSubscription holds the
     * connectivity log. All three are null-checked in unsubscribeAll because they may not exist
     * yet.
     */
    private Subscription connectivitySubscription, searchSubscription, networkSubscription;
    /**
     * Each of these is assigned in subscribeToSearch. Go by that method to see which stream a
     * field holds; for example, barcodeSubscription holds the superseded-suggestions error stream.
     * unsubscribeAll dereferences them without null checks, so subscribeToSearch must have run
     * first.
     */
    protected Subscription
            productSearchSubscription, partsSearchSubscription, documentSearchSubscription, suggestionSubscription,
            partsListSubscription, typeaheadSubscription, barcodeSubscription, supersededSuggestionsSub, loadingSubscription,
            clearQuerySubscription, typeaheadSearchSubscription, resetSubscription, queryTextSubscription, historySubscription,
            documentsSubscription, errorSubscription, docsTypeaheadSubscription;
    /**
     * These are made fresh for each certificate search in runAhriCertificateSearch. Both AHRI
     * handlers drop them on the first event, and they are not part of unsubscribeAll.
     */
    private Subscription ahriSuccessSubscription, ahriErrorSubscription;
    /**
     * Its signOutSubject drives the search tip dialog. onQueryTextSubmit asks its
     * enableFeedbackCategory whether a "?...?" query should send the user home.
     */
    private ContractorAssistController deepLinkRouter;
    /**
     * Built once in createDialog during onCreate and shown by showDialogAction; its buttons only
     * dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Holds one of "searchProducts", "searchBom", "searchDocs", "searchOutdoorModel",
     * "searchAhriCertificate", "searchSuperseded" or "Voice". Some checks use equals and some use
     * equalsIgnoreCase, so the exact spelling and case matter when a new value is set.
     */
    protected String searchMode;
    /**
     * suggestions is the list passed to suggestionAdapter, and handlers clear and refill it in
     * place. results is only written and read by the instance-state save and restore methods.
     */
    ArrayList<Object> results, suggestions;
    /**
     * Replaced from the preferences store each time showSearchHistory runs, so it reflects the key
     * for the current mode.
     */
    ArrayList<String> recentSearches;
    /**
     * Its itemClicks stream feeds suggestionSelectAction and its itemSelections stream feeds
     * historySaveAction, both wired in subscribeToSearch.
     */
    protected ItemListAdapter recentSearchAdapter;
    /**
     * This adapter is rebuilt whenever a card switches searchMode. After a rebuild the callers
     * resubscribe, because subscribeToSearch binds to this adapter's clicks stream.
     */
    protected TypeaheadResultsAdapter suggestionAdapter;
    private LayoutInflater layoutInflater;
    /**
     * Read from the launch intent only when a mode key is present. When true, onCreateOptionsMenu
     * opens the scanner through scanSubject, and onResume never reruns a search after a branch
     * change.
     */
    private boolean fromBarcodeScanner;
    protected LinearLayout resultsLayout;
    /**
     * When false, onPause turns the flashlight off through disableFavoriteFilter; when true, the
     * light is left as it is.
     */
    protected boolean favoriteFilterKept = false;
    private TextView footerLink;
    private ViewGroup headerView;
    protected SearchView searchView;
    /**
     * Resolved lazily on the first isUserSignedIn call, which product searches require before they
     * run.
     */
    protected Lazy<RegionCodeValidator> userLookup = KoinJavaComponent.inject(RegionCodeValidator.class);
    /**
     * Only used in openResults to fill the region_code search parameter.
     */
    protected SessionViewModel regionProvider = KoinJavaComponent.get(SessionViewModel.class);
    /**
     * Backs per-mode search history under the keys from historyKey, and the show-product-image
     * preference used by the option checkboxes.
     */
    protected PreferencesStore searchHistory = KoinJavaComponent.get(PreferencesStore.class);
    /**
     * showSuggestions shows the suggestion adapter only for SEARCH_SUGGESTION. SEARCH_HISTORY and
     * SEARCH_RESULTS both fall through to the recent-search list.
     */
    protected SearchType searchStatus = SearchType.SEARCH_HISTORY;
    protected SearchController searchRepository;
    /**
     * Restored from instance state. onCreateOptionsMenu puts it into the SearchView, and
     * onQueryChanged writes it back whenever the box is emptied while it is non-empty.
     */
    protected String searchCriteria = "";
    /**
     * Starts as TYPEAHEAD so suggestion requests carry that type. submitQuery switches it to
     * STANDARD; scans and barcode history entries set BARCODE, and a VOICE value is kept across
     * history taps.
     */
    protected SearchMode searchType = SearchMode.TYPEAHEAD;
    /**
     * Text of the last suggestion request that returned nothing or failed, and empty after a
     * request with hits. For example, if "ABC" finds no parts it holds "ABC", and a later hit
     * resets it to "".
     */
    private String lastSubmittedQuery = "";
    /**
     * Branch name last shown in the empty-state footer or seen on resume. onResume compares it with the current
     * branch to decide whether to search again.
     */
    private String footerText = "";
    /**
     * Gates onQueryTextChange. It is set back to true on resume, after product results and errors,
     * and before every SearchView text change made from code, so those changes are seen by the
     * typing path.
     */
    protected boolean listenForQueries = true;
    /**
     * The barcode branch of submitQuery also needs at least 3 characters; a shorter query leaves
     * this flag set.
     */
    protected boolean barcodeScanPending = false;   // set true by a barcode scan; consumed by submitQuery()
    /**
     * When true, onCreate does not read the mode from the intent, and typing only drives
     * suggestions in superseded, parts-list and outdoor-model modes. It also selects the deep-link
     * variant of the show-image preference and is passed on to the results screen.
     */
    protected boolean isSearchFromDeeplink = false;
    /**
     * The single ListView for both history and suggestions. Its header holds the mode title and
     * the option checkboxes.
     */
    private ListView resultList2;
    /**
     * The last submitted query; the serial-number related card hands it to the warranty screen.
     */
    private String lastSearchQuery;
    protected boolean outdoorMixMatchChecked = false;
    /**
     * Copied into the is_mix_match_checked search parameter by openResults; outdoorMixMatchChecked
     * only records the outdoor option checkbox.
     */
    protected boolean mixMatchChecked = false;
    private Bundle mSavedInstanceState;
    /**
     * self is this activity and is used where an Activity context is needed, such as dialogs and
     * the grid adapters. mContext is the application context, so the intents started through it
     * add FLAG_ACTIVITY_NEW_TASK.
     */
    private Activity self;
    private Context mContext;
    FrameLayout topFrame;
    FrameLayout bottomFrame;
    /**
     * Shown by setLoading(true) with an animated image and hidden by setLoading(false). Result and
     * error handlers are what clear it after runSearch turns it on.
     */
    private RelativeLayout loadingOverlay;
    /**
     * Passed as-is to searchProducts for plain product queries; it stays null unless a subclass
     * assigns it.
     */
    protected String[] filterValues = null;

    /**
     * Does nothing unless the flashlight is on. When it is, it turns the flash off and sets the
     * off icon on both the menu item and the card icon, so both views must exist by then.
     */
    protected void disableFavoriteFilter() {
        if (KoinJavaComponent.get(FlashlightService.class).isFlashOn) {
            KoinJavaComponent.get(FlashlightService.class).setFlash(self, false);
            MenuItem menuItem = favoriteMenuItem;
            int icon = R.drawable.flashlight_off;
            menuItem.setIcon(icon);
            favoriteIcon.setImageResource(icon);
        }
    }

    /**
     * Shown by runSearch when the region check fails for a product search. The positive button
     * goes through onBranchDialogConfirmed and handleBranchDialog to openBranchLookup.
     */
    private void showAccessDialog() {
        new MaterialDialog(self, MaterialDialog.Companion.getDEFAULT_BEHAVIOR())
                .message(R.string.selectBranchMessage, null, null)
                .positiveButton(R.string.selectBranch, null, materialDialog -> onBranchDialogConfirmed(materialDialog))
                .show();
    }

    /**
     * The list and the no-results container are always set to opposite visibilities, so exactly
     * one of them is on screen after each call.
     */
    private void setResultsHidden(boolean hidden) {
        resultList2.setVisibility(hidden ? View.GONE : View.VISIBLE);
        findViewById(R.id.noResultsContainer).setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the no-results actions for a product search that came back empty: scan, filter and
     * flashlight cards, an option checkbox, related-content cards and other-search cards. Callers
     * for parts, documents and AHRI pass null, so for them this only hides the keyboard and the
     * other-searches layout.
     */
    private void showResultTabs(@Nullable SuccessResultsProductSearch.RelatedContent relatedContent) {
        hideKeyboard();
        // Continues only for a non-null relatedContent with productCount 0. For example, a count
        // of 3 or a null argument hides the other-searches layout and returns.
        if (relatedContent == null || relatedContent.productCount != 0) {
            findViewById(R.id.otherSearchesLayout).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.noResultsContainer).setVisibility(View.VISIBLE);
        filterMenuItem.setVisible(false);
        View actionsView = findViewById(R.id.searchActionsLayout);
        actionsView.setVisibility(View.VISIBLE);
        ((CardView) actionsView.findViewById(R.id.filterCard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterSubject.onNext(view);
            }
        });
        ((CardView) actionsView.findViewById(R.id.scanCard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanSubject.onNext(view);
            }
        });
        // CardView extends FrameLayout, so the card can be held through the FrameLayout type.
        FrameLayout flashlightCard = (CardView) actionsView.findViewById(R.id.flashlightCard);
        // The flashlight menu item is hidden while the card offers the same toggle.
        setFavoriteVisible(false);
        flashlightCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (KoinJavaComponent.get(FlashlightService.class).isFlashOn) {
                    disableFavoriteFilter();
                } else {
                    KoinJavaComponent.get(FlashlightService.class).setFlash(mContext, true);
                    favoriteIcon.setImageResource(R.drawable.flashlight_on);
                }
            }
        });
        View optionView = findViewById(R.id.optionCheckboxLayout);
        CheckBox checkBox = optionView.findViewById(R.id.optionCheckbox);
        // The stored preference is applied before the listener is attached, so restoring the value
        // does not write it back. Only a user tap calls setShowProdImage.
        checkBox.setChecked(false);
        optionView.setVisibility(View.VISIBLE);
        checkBox.setText(R.string.searchOptionLabel);
        checkBox.setChecked(isSearchFromDeeplink ? searchHistory.getShowProdImageForDeeplink(mContext) : searchHistory.getShowProdImage(mContext).booleanValue());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                SearchActivity2 searchActivity = SearchActivity2.this;
                searchActivity.searchHistory.setShowProdImage(searchActivity.mContext, checked);
            }
        });
        // True when at least one kind of related content exists. Only then is the title restyled
        // and the related list filled.
        boolean hasRelated = relatedContent.hasAlternatives || relatedContent.hasDocuments || relatedContent.hasPartsList
                || relatedContent.hasSupersedes || relatedContent.hasSerialNumber;
        ArrayList<IconItem> relatedIcons = new ArrayList<>();
        ListView listView = findViewById(R.id.relatedContentList);
        if (hasRelated) {
            styleEmptyStateText();
            if (relatedContent.hasPartsList) {
                // The click handler below matches on the description string, so each card's
                // description must stay equal to its PartsInfoTab string.
                IconItem iconItem = new IconItem(R.drawable.parts_list_icon, PartsInfoTab.PARTSLIST.toString());
                iconItem.selected = false;
                iconItem.order = 0;
                relatedIcons.add(iconItem);
            }
            if (relatedContent.hasDocuments) {
                IconItem iconItem2 = new IconItem(R.drawable.documents_icon, PartsInfoTab.DOCUMENTS.toString());
                iconItem2.selected = false;
                iconItem2.order = 0;
                relatedIcons.add(iconItem2);
            }
            if (relatedContent.hasAlternatives) {
                relatedIcons.add(new IconItem(R.drawable.alternatives_icon, PartsInfoTab.ALTERNATIVES.toString()));
            }
            if (relatedContent.hasSupersedes) {
                IconItem iconItem3 = new IconItem(R.drawable.supersedes_icon, PartsInfoTab.SUPERSEDES.toString());
                iconItem3.selected = false;
                iconItem3.order = 0;
                relatedIcons.add(iconItem3);
            }
            if (relatedContent.hasSerialNumber) {
                IconItem iconItem4 = new IconItem(R.drawable.serial_number_icon, PartsInfoTab.SERIALNUMBER.toString());
                iconItem4.selected = false;
                iconItem4.order = 0;
                relatedIcons.add(iconItem4);
            }
            GridCardAdapter gridCardAdapter = new GridCardAdapter(this.self, R.layout.grid_item_icon, relatedIcons);
            listView.setAdapter(gridCardAdapter);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            // Supersedes requests the supersedes history for the trimmed query and opens the
            // details screen. Parts list and documents switch searchMode and resubmit the current
            // text through setQuery(..., true), which runs onQueryTextSubmit and so runSearch in
            // the new mode. Serial number opens the warranty screen with lastSearchQuery.
            gridCardAdapter.clickSubject.subscribe(new Action1<Object>() {
                @Override
                public void call(Object obj) {
                    IconItem iconItem = (IconItem) obj;
                    if (iconItem.description.equals(PartsInfoTab.SUPERSEDES.toString())) {
                        KoinJavaComponent.get(PartsListController.class).requestSupersedesHistory(SearchActivity2.this.searchView.getQuery().toString().trim());
                        Intent intent = KoinJavaComponent.get(NavigationActions.class).getProductDetailsIntent(mContext);
                        intent.putExtra("currentFragment", "productDetailsSupersedes");
                        SearchActivity2.this.self.startActivity(intent);
                    } else if (iconItem.description.equals(PartsInfoTab.PARTSLIST.toString())) {
                        SearchActivity2.this.searchMode = "searchBom";
                        SearchActivity2 searchActivity = SearchActivity2.this;
                        SearchView searchView = searchActivity.searchView;
                        searchView.setQuery(searchView.getQuery(), true);
                    } else if (iconItem.description.equals(PartsInfoTab.DOCUMENTS.toString())) {
                        SearchActivity2.this.searchMode = "searchDocs";
                        SearchActivity2 searchActivity2 = SearchActivity2.this;
                        SearchView searchView2 = searchActivity2.searchView;
                        searchView2.setQuery(searchView2.getQuery(), true);
                    } else if (iconItem.description.equals(PartsInfoTab.SERIALNUMBER.toString())) {
                        Intent warrantyIntent = KoinJavaComponent.get(NavigationActions.class).getWarrantyPageIntent(mContext);
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNumberFromProductSearch", lastSearchQuery);
                        bundle.putBoolean("warrantyFromProductSearch", true);
                        warrantyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        warrantyIntent.putExtra("bundleKey", bundle);
                        SearchActivity2.this.self.startActivity(warrantyIntent);
                    } else if (iconItem.description.equals(PartsInfoTab.ALTERNATIVES.toString())) {
                        Toast.makeText(SearchActivity2.this.self, "Not implemented yet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // True when any kind is missing, and each missing kind gets a small card to start that
        // search instead. For example, with only documents present, parts list, supersedes and
        // serial number cards are added. Alternatives never gets a card here.
        if (!relatedContent.hasAlternatives || !relatedContent.hasDocuments || !relatedContent.hasPartsList
                || !relatedContent.hasSupersedes || !relatedContent.hasSerialNumber) {
            ArrayList<IconItem> otherSearchIcons = new ArrayList<>();
            ListView listView2 = findViewById(R.id.otherSearchesList);
            findViewById(R.id.otherSearchesLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.otherSearchesTitle).setVisibility(View.VISIBLE);
            if (!relatedContent.hasPartsList) {
                otherSearchIcons.add(new IconItem(R.drawable.parts_list_icon, PartsInfoTab.PARTSLIST.toString()));
            }
            if (!relatedContent.hasDocuments) {
                otherSearchIcons.add(new IconItem(R.drawable.documents_icon, PartsInfoTab.DOCUMENTS.toString()));
            }
            if (!relatedContent.hasSupersedes) {
                otherSearchIcons.add(new IconItem(R.drawable.supersedes_icon_small, PartsInfoTab.SUPERSEDES.toString()));
            }
            if (!relatedContent.hasSerialNumber) {
                otherSearchIcons.add(new IconItem(R.drawable.serial_number_icon, PartsInfoTab.SERIALNUMBER.toString()));
            }
            findViewById(R.id.otherSearchesDivider).setVisibility(View.VISIBLE);
            final GridCardAdapter gridCardAdapter2 = new GridCardAdapter(this.self, R.layout.grid_item_icon_small, otherSearchIcons);
            listView2.setAdapter(gridCardAdapter2);
            // A tap first restores the list view. Parts, documents and supersedes then clear the
            // text, rebuild the suggestion adapter for the new mode, and resubscribe so the
            // typeahead click stream comes from the new adapter and not the old one. Serial number
            // opens the warranty screen. The keyboard is shown afterwards in every case.
            gridCardAdapter2.clickSubject.subscribe(new Action1<Object>() {
                @Override
                public void call(Object obj) {
                    findViewById(R.id.noResultsContainer).setVisibility(View.GONE);
                    resultList2.setVisibility(View.VISIBLE);
                    IconItem iconItem = (IconItem) obj;
                    if (iconItem.description.equals(PartsInfoTab.PARTSLIST.toString())) {
                        SearchActivity2.this.searchMode = "searchBom";
                        SearchActivity2.this.searchView.setQuery("", false);
                        SearchActivity2 searchActivity = SearchActivity2.this;
                        searchActivity.suggestionAdapter = new TypeaheadResultsAdapter(self, suggestions, searchActivity.searchMode);
                        SearchActivity2.this.unsubscribeAll();
                        SearchActivity2.this.subscribeToSearch();
                    } else if (iconItem.description.equals(PartsInfoTab.DOCUMENTS.toString())) {
                        SearchActivity2.this.searchMode = "searchDocs";
                        SearchActivity2.this.searchView.setQuery("", false);
                        SearchActivity2 searchActivity2 = SearchActivity2.this;
                        searchActivity2.suggestionAdapter = new TypeaheadResultsAdapter(self, suggestions, searchActivity2.searchMode);
                        SearchActivity2.this.unsubscribeAll();
                        SearchActivity2.this.subscribeToSearch();
                    } else if (iconItem.description.equals(PartsInfoTab.SUPERSEDES.toString())) {
                        SearchActivity2.this.searchMode = "searchSuperseded";
                        SearchActivity2.this.searchView.setQuery("", false);
                        SearchActivity2 searchActivity3 = SearchActivity2.this;
                        searchActivity3.suggestionAdapter = new TypeaheadResultsAdapter(self, suggestions, searchActivity3.searchMode);
                        SearchActivity2.this.unsubscribeAll();
                        SearchActivity2.this.subscribeToSearch();
                    } else if (iconItem.description.equals(PartsInfoTab.SERIALNUMBER.toString())) {
                        Intent warrantyIntent = KoinJavaComponent.get(NavigationActions.class).getWarrantyPageIntent(mContext);
                        warrantyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(warrantyIntent);
                    }
                    SearchActivity2.this.showKeyboard();
                }
            });
        }
    }

    /**
     * Pairs each SearchController stream and adapter stream with its handler. For example, product
     * suggestion errors go to queryUpdateAction and parts-list errors go to clearLoadingAction. It
     * needs both adapters from setupAdapters. Each call must follow an unsubscribeAll, as onResume
     * after onPause and the mode switches do, or every event is handled twice.
     */
    private void subscribeToSearch() {
        this.searchSubscription = this.deepLinkRouter.signOutSubject.subscribe(this.showDialogAction);
        this.connectivitySubscription = KoinJavaComponent.get(app.controller.UAirshipTagController.class).unreadSubject.subscribe(this.unreadBadgeAction);
        this.productSearchSubscription = this.searchRepository.productResults.subscribe(this.productSearchAction);
        this.partsSearchSubscription = this.searchRepository.productResultsError.subscribe(this.productSearchErrorAction);
        this.documentSearchSubscription = this.searchRepository.productSuggestions.subscribe(this.productSuggestionsAction);
        this.suggestionSubscription = this.searchRepository.productSuggestionsError.subscribe(this.queryUpdateAction);
        this.loadingSubscription = this.searchRepository.partsListError.subscribe(this.clearLoadingAction);
        this.clearQuerySubscription = this.searchRepository.partsListTypeaheadError.subscribe(this.queryCaptureAction);
        this.partsListSubscription = this.searchRepository.partsListResults.subscribe(this.partsResultAction);
        this.typeaheadSubscription = this.searchRepository.partsListTypeahead.subscribe(this.partsTypeaheadAction);
        this.supersededSuggestionsSub = this.searchRepository.supersededSuggestions.subscribe(this.supersededAction);
        this.barcodeSubscription = this.searchRepository.supersededSuggestionsError.subscribe(this.noOpAction);
        this.documentsSubscription = this.searchRepository.documentsResults.subscribe(this.documentsResultAction);
        this.errorSubscription = this.searchRepository.documentsError.subscribe(this.stopLoadingAction);
        this.docsTypeaheadSubscription = this.searchRepository.typeaheadDocuments.subscribe(this.documentsTypeaheadAction);
        this.resetSubscription = this.searchRepository.typeaheadDocumentsError.subscribe(this.resetQueryAction);
        this.queryTextSubscription = this.recentSearchAdapter.itemClicks.subscribe(this.suggestionSelectAction);
        this.historySubscription = this.recentSearchAdapter.itemSelections.subscribe(this.historySaveAction);
        this.typeaheadSearchSubscription = this.suggestionAdapter.clicks.subscribe(this.selectionAction);
    }

    /**
     * Only the first three subscriptions are null-checked, because the others are always assigned
     * together in subscribeToSearch. The AHRI subscriptions are not touched here; their own
     * handlers end them.
     */
    private void unsubscribeAll() {
        Subscription subscription = this.searchSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        Subscription subscription2 = this.connectivitySubscription;
        if (subscription2 != null) {
            subscription2.unsubscribe();
        }
        Subscription subscription3 = this.networkSubscription;
        if (subscription3 != null) {
            subscription3.unsubscribe();
        }
        this.productSearchSubscription.unsubscribe();
        this.partsSearchSubscription.unsubscribe();
        this.documentSearchSubscription.unsubscribe();
        this.suggestionSubscription.unsubscribe();
        this.supersededSuggestionsSub.unsubscribe();
        this.barcodeSubscription.unsubscribe();
        this.loadingSubscription.unsubscribe();
        this.clearQuerySubscription.unsubscribe();
        this.partsListSubscription.unsubscribe();
        this.typeaheadSubscription.unsubscribe();
        this.documentsSubscription.unsubscribe();
        this.errorSubscription.unsubscribe();
        this.docsTypeaheadSubscription.unsubscribe();
        this.resetSubscription.unsubscribe();
        this.queryTextSubscription.unsubscribe();
        this.historySubscription.unsubscribe();
        this.typeaheadSearchSubscription.unsubscribe();
    }

    /**
     * For SEARCH_SUGGESTION it hands the current suggestions list to the adapter and shows it on
     * top. setResults is given the field each time, so a list replaced on restore still reaches
     * the adapter. Any other status shows the history list.
     */
    private void showSuggestions() {
        if (this.searchStatus.equals(SearchType.SEARCH_SUGGESTION)) {
            this.suggestionAdapter.setResults(suggestions);
            resultList2.setAdapter(this.suggestionAdapter);
            resultList2.setVisibility(View.VISIBLE);
            resultList2.bringToFront();
            return;
        }
        showSearchHistory();
    }

    /**
     * Looks up the header title for the current mode, ignoring case. A mode with no title here,
     * such as "Voice", gets an empty title. The same text is set as the content description for
     * accessibility.
     */
    private void setHintForMode(View view) {
        String string;
        if (this.searchMode.equalsIgnoreCase("searchProducts")) {
            string = mContext.getResources().getString(R.string.productsHeader);
        } else if (this.searchMode.equalsIgnoreCase("searchBom")) {
            string = mContext.getResources().getString(R.string.partsHeader);
        } else if (this.searchMode.equalsIgnoreCase("searchOutdoorModel")) {
            string = mContext.getResources().getString(R.string.outdoorModelHeader);
        } else if (this.searchMode.equalsIgnoreCase("searchAhriCertificate")) {
            string = mContext.getResources().getString(R.string.ahriCertificateHeader);
        } else if (this.searchMode.equalsIgnoreCase("searchSuperseded")) {
            string = mContext.getResources().getString(R.string.supersededHeader);
        } else {
            string = this.searchMode.equalsIgnoreCase("searchDocs") ? mContext.getResources().getString(R.string.documentsHeader) : "";
        }
        ((TextView) view.findViewById(R.id.headerTitle)).setText(string);
        ((TextView) view.findViewById(R.id.headerTitle)).setContentDescription(string);
        ((TextView) view.findViewById(R.id.headerTitle)).setTypeface(RobotoFonts.loadRobotoRegular(this));
    }

    // Quotes around the boolean operators so each side stays a quoted phrase.
    private String quoteOrClauses(@NonNull String query) {
        // Only upper-case operators with a space on each side match: "a or b" and "a OR(b" are
        // left as they are.
        if (query.contains(" OR ")) {
            query = query.replace(" OR ", "\" OR \"");
        }
        if (query.contains(" AND ")) {
            query = query.replace(" AND ", "\" AND \"");
        }
        return query;
    }

    private String brandQuery(@NonNull String query) {
        // Removes every "BRAND:" in the input, wraps the rest in one quoted field clause, then
        // splits it at the operators. For example, "BRAND:Acme OR Zen" becomes BRAND:"Acme OR Zen"
        // and then BRAND:"Acme" OR "Zen".
        return quoteOrClauses("BRAND:\"" + query.replace("BRAND:", "") + "\"");
    }

    /**
     * Copies the existing filters, such as a length limit, in their order, and appends AllCaps
     * last. A TextView applies its filters in array order, so the upper-casing runs after the
     * others.
     */
    private InputFilter[] addAllCapsFilter(InputFilter[] filters) {
        InputFilter[] filtersWithCaps = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, filtersWithCaps, 0, filters.length);
        filtersWithCaps[filters.length] = new InputFilter.AllCaps();
        return filtersWithCaps;
    }

    /**
     * Falls back to "searchProducts" and logs an error when the intent has no extras or no mode
     * key. fromBarcodeScanner is only read when the mode key is present, so it stays false in both
     * fallback cases.
     */
    private void readSearchMode() {
        if (getIntent().getExtras() == null || getIntent().getExtras().isEmpty()) {
            logger.logTagged(TAG, 'e', "Search Mode Intent Extras were empty.");
            this.searchMode = "searchProducts";
        } else if (getIntent().getExtras().getString("searchModeKey") == null) {
            logger.logTagged(TAG, 'e', "Search Activity could not find search mode in Intent Extras.");
            this.searchMode = "searchProducts";
        } else {
            this.searchMode = getIntent().getExtras().getString("searchModeKey");
            this.fromBarcodeScanner = getIntent().getExtras().getBoolean("fromBarcodeScanner");
        }
    }

    /**
     * Gives each mode its own history list, ignoring case. Any other mode, including "Voice",
     * shares the products history key.
     */
    private String historyKey() {
        if (this.searchMode.equalsIgnoreCase("searchProducts")) {
            return "historySearchForProductsList";
        }
        if (this.searchMode.equalsIgnoreCase("searchBom")) {
            return "historySearchForPartsList";
        }
        if (this.searchMode.equalsIgnoreCase("searchDocs")) {
            return "historySearchForDocs";
        }
        if (this.searchMode.equalsIgnoreCase("searchOutdoorModel")) {
            return "historySearchForAhriOutdoor";
        }
        if (this.searchMode.equalsIgnoreCase("searchAhriCertificate")) {
            return "historySearchForAhriCertificate";
        }
        return this.searchMode.equalsIgnoreCase("searchSuperseded") ? "historySearchForSuperseded" : "historySearchForProductsList";
    }

    /**
     * Stores under the current mode's key, so a query saved before a mode switch stays in the old
     * mode's list.
     */
    protected void saveSearchToHistory(String query) {
        searchHistory.addToHistory(getBaseContext(), query, historyKey());
    }

    /**
     * Product and outdoor-model suggestion requests use a limit of 35 and are sent before the
     * repeat check below. Only the parts-list, document and superseded requests are held back by
     * lastSubmittedQuery.
     */
    private void fetchSuggestions(String query) {
        if (this.searchMode.equals("searchProducts")) {
            this.searchRepository.searchProductSuggestionsByQueryDefault(query, 35, this.searchType);
        }
        if (this.searchMode.equals("searchOutdoorModel")) {
            this.searchRepository.searchProductSuggestionsByQuery(query, 35, SearchMode.AHRI, "outdoor");
        }
        // A query extending one that already returned nothing is not sent again.
        if (query.contains(this.lastSubmittedQuery) && !this.lastSubmittedQuery.isEmpty()) {
            return;
        }
        if (this.searchMode.equals("searchBom")) {
            this.searchRepository.requestPartsListTypeahead(query, this.searchType);
        } else if (this.searchMode.equals("searchDocs")) {
            this.searchRepository.requestDocumentsTypeahead(query, this.searchType);
        } else if (this.searchMode.equalsIgnoreCase("searchSuperseded")) {
            this.searchRepository.searchSupersededSuggestions(query);
        }
    }

    /**
     * Runs for every mode when the screen was not opened from a deep link, but only for
     * superseded, parts-list and outdoor-model modes when it was. Clearing the box while
     * searchCriteria is set puts the criteria text back in the box.
     */
    private void onQueryChanged(String query) {
        if (!this.isSearchFromDeeplink || this.searchMode.equalsIgnoreCase("searchSuperseded") || this.searchMode.equalsIgnoreCase("searchBom") || this.searchMode.equalsIgnoreCase("searchOutdoorModel")) {
            String criteria = this.searchCriteria;
            if (criteria != null && criteria.length() > 0 && query.length() == 0) {
                query = this.searchCriteria;
                this.searchView.setQuery(query, false);
            }
            // An empty box, or one changed while queries are ignored, returns to history status.
            // It drops old suggestions, so switching back to suggestion status does not show stale
            // rows.
            if (query.isEmpty() || !this.listenForQueries) {
                scanMenuItem.setVisible(true);
                this.searchStatus = SearchType.SEARCH_HISTORY;
                suggestions.clear();
                setResultsHidden(false);
                showSuggestions();
                setHintForMode(headerView);
                return;
            }
            this.searchStatus = SearchType.SEARCH_SUGGESTION;
            setResultsHidden(false);
            showSuggestions();
            scanMenuItem.setVisible(false);
            // Shorter text still switches to suggestion status and shows the current list, but
            // sends no request. For example, "AB" only updates the view, while "ABC" fetches
            // suggestions.
            if (query.length() >= 3) {
                fetchSuggestions(query);
            }
        }
    }

    /**
     * Superseded mode never searches on submit; its results arrive as suggestions. At 3 or more
     * characters, a pending barcode scan takes the barcode branch and clears the flag. Any other
     * query of that length is saved, marked STANDARD and searched. Shorter text shows the
     * too-short empty state.
     */
    private void submitQuery(String query) {
        if (this.searchMode.equalsIgnoreCase("searchSuperseded")) {
            return;
        }
        if (query.length() < 3 || !barcodeScanPending) {
            if (query.length() >= 3 && !barcodeScanPending) {
                saveSearchToHistory(query);
                this.searchStatus = SearchType.SEARCH_RESULTS;
                this.searchType = SearchMode.STANDARD;
                this.lastSearchQuery = query;
                runSearch(query);
            } else {
                showNoResults(true);
            }
        } else {
            barcodeScanPending = false;
            // A barcode query is stored with the barcodePrefix string in front. When that history
            // entry is tapped later, suggestionSelectAction strips the prefix and restores BARCODE
            // mode.
            saveSearchToHistory(this.searchType == SearchMode.BARCODE
                    ? getResources().getString(R.string.barcodePrefix) + " " + query : query);
            this.searchStatus = SearchType.SEARCH_RESULTS;
            // BARCODE and VOICE types are kept so the search request reports how the query was
            // entered; the plain branch above always uses STANDARD.
            if (this.searchType != SearchMode.BARCODE && this.searchType != SearchMode.VOICE) {
                this.searchType = SearchMode.STANDARD;
            }
            this.lastSearchQuery = query;
            runSearch(query);
        }
    }

    /**
     * For query "dmi" the unsupported-barcode message is shown; onActivityResult passes it when the
     * formatted scan equals that value. In every branch the method ends in suggestion status with
     * the list already cleared, so the list area is emptied. Only the document branch replaces the
     * contents of emptyStateActions with its own footer.
     */
    private void showEmptyState(String query, boolean tooShort) {
        suggestions.clear();
        setResultsHidden(true);
        LinearLayout emptyStateActions = findViewById(R.id.emptyStateActions);
        if (query.equals("dmi")) {
            String message = getResources().getString(R.string.unsupportedBarcodeMessage);
            ((TextView) findViewById(R.id.emptyStateMessage)).setText(message);
            findViewById(R.id.emptyStateFooter).setVisibility(View.GONE);
            setHintForMode(findViewById(R.id.emptyStateHeader));
        } else if (!this.searchMode.equals("searchProducts") && !this.searchMode.equalsIgnoreCase("voice")) {
            if (this.searchMode.equals("searchBom")) {
                String message = getResources().getString(tooShort ? R.string.minimumCharactersMessage : R.string.noPartsFound);
                ((TextView) findViewById(R.id.emptyStateMessage)).setText(message);
                findViewById(R.id.emptyStateFooter).setVisibility(View.GONE);
                setHintForMode(findViewById(R.id.emptyStateHeader));
            } else if (this.searchMode.equals("searchDocs")) {
                String message = getResources().getString(tooShort ? R.string.minimumCharactersMessage : R.string.noDocumentsFound);
                ((TextView) findViewById(R.id.emptyStateMessage)).setText(message);
                findViewById(R.id.emptyStateFooter).setVisibility(View.GONE);
                setHintForMode(findViewById(R.id.emptyStateHeader));
                // The documents footer offers a product-documents search and a feedback button.
                // Both use query, so they carry the text this empty state was built for.
                View footerView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_layout, null);
                ListView listView = footerView.findViewById(R.id.footerOptionsList);
                ArrayList<IconItem> footerOptions = new ArrayList<>();
                footerOptions.add(new IconItem(R.drawable.product_documents_icon, "Search product documents"));
                listView.setVisibility(View.VISIBLE);
                GridCardAdapter gridCardAdapter = new GridCardAdapter(this.self, R.layout.grid_item_icon_small, footerOptions);
                listView.setAdapter(gridCardAdapter);
                // Setting the text with submit true runs a products search before the adapter is
                // rebuilt. unsubscribeAll and subscribeToSearch then rebind the typeahead click
                // stream to the new adapter.
                gridCardAdapter.clickSubject.subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        // Resubmits the same text as a product search; query is the text this empty
                        // state was shown for.
                        if (((IconItem) obj).description.equals("Search product documents")) {
                            SearchActivity2.this.searchMode = "searchProducts";
                            SearchActivity2.this.searchView.setQuery(query, true);
                            SearchActivity2 searchActivity = SearchActivity2.this;
                            searchActivity.suggestionAdapter = new TypeaheadResultsAdapter(self, suggestions, searchActivity.searchMode);
                            SearchActivity2.this.unsubscribeAll();
                            SearchActivity2.this.subscribeToSearch();
                        }
                    }
                });
                ((Button) footerView.findViewById(R.id.footerButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = KoinJavaComponent.get(NavigationActions.class).getFeedbackIntent(mContext);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("pageComingFromName", "Documents");
                        intent.putExtra("searchTerm", query);
                        mContext.startActivity(intent);
                    }
                });
                // The old actions are removed first, so showing this empty state again does not
                // stack footers.
                emptyStateActions.removeAllViews();
                emptyStateActions.addView(footerView);
            } else if (this.searchMode.equals("searchAhriCertificate")) {
                String message = getResources().getString(tooShort ? R.string.minimumCharactersMessage : R.string.noAhriResultsFound);
                ((TextView) findViewById(R.id.emptyStateMessage)).setText(message);
                findViewById(R.id.emptyStateFooter).setVisibility(View.GONE);
                setHintForMode(findViewById(R.id.emptyStateHeader));
            } else if (this.searchMode.equals("searchOutdoorModel")) {
                String message = getResources().getString(tooShort ? R.string.minimumCharactersMessage : R.string.noOutdoorModelsFound);
                ((TextView) findViewById(R.id.emptyStateMessage)).setText(message);
                findViewById(R.id.emptyStateFooter).setVisibility(View.GONE);
                setHintForMode(findViewById(R.id.emptyStateHeader));
            }
        } else {
            // For products and voice, the message quotes the SearchView's current text, not the
            // query argument. showLoginPrompt then fills the branch footer and records footerText.
            String message = tooShort ? getResources().getString(R.string.minimumCharactersMessage) : getResources().getString(R.string.noResultsFor) + " \"" + this.searchView.getQuery().toString() + "\". " + getResources().getString(R.string.noResultsHint);
            ((TextView) findViewById(R.id.emptyStateMessage)).setText(message);
            setHintForMode(findViewById(R.id.emptyStateHeader));
            showLoginPrompt();
            View footerView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_layout, null);
            Button button = footerView.findViewById(R.id.footerButton);
            button.setText(getString(R.string.reportMissingBarcode));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = KoinJavaComponent.get(NavigationActions.class).getFeedbackIntent(mContext);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("pageComingFromName", "Report Missing Barcode: " + query);
                    mContext.startActivity(intent);
                }
            });
            LinearLayout emptyStateFooter = findViewById(R.id.emptyStateFooter);
            if (emptyStateActions != null) {
                emptyStateActions.removeAllViews();
            }
            // The report-missing-barcode button is added only for barcode searches and only while
            // the footer has at most four children, so repeated barcode empty states do not keep
            // adding it. A later non-barcode empty state removes the child at index 4.
            if (emptyStateFooter.getChildCount() <= 4 && this.searchType.toString().equalsIgnoreCase("barcode")) {
                emptyStateFooter.addView(footerView);
            }
            if (!this.searchType.toString().equalsIgnoreCase("barcode") && emptyStateFooter.getChildCount() > 4) {
                emptyStateFooter.removeViewAt(4);
            }
        }
        this.searchStatus = SearchType.SEARCH_SUGGESTION;
        showSuggestions();
    }

    /**
     * An empty query skips the unsupported-barcode branch, and the footer actions then carry an
     * empty term.
     */
    private void showNoResults(boolean tooShort) {
        showEmptyState("", tooShort);
    }

    /**
     * Passing false shows the scan item and hides the notifications item, which is how the expand
     * listener sets them.
     */
    private void setSearchActionVisible(boolean visible) {
        scanMenuItem.setVisible(!visible);
        closeMenuItem.setVisible(visible);
    }

    /**
     * Reloads from the store each time, so a query saved just before is listed immediately. It
     * also replaces recentSearches.
     */
    private void showSearchHistory() {
        setResultsHidden(false);
        ArrayList<String> history = this.recentSearches = this.searchHistory.getHistory(this, Boolean.TRUE, historyKey());
        this.recentSearchAdapter.replaceItems(history);
        resultList2.setAdapter(this.recentSearchAdapter);
        resultList2.bringToFront();
    }

    /**
     * Decides access to product searches by whether the injected RegionCodeValidator reports a
     * valid region; nothing else is checked.
     */
    private boolean isUserSignedIn() {
        return this.userLookup.getValue().isRegionValid();
    }

    /**
     * Called through onBranchDialogConfirmed from the access dialog's positive button, and opens
     * the branch lookup screen.
     */
    private Unit handleBranchDialog(MaterialDialog materialDialog) {
        openBranchLookup();
        return null;
    }

    /**
     * The home intent carries AppSection.HOME in its bundle and uses FLAG_ACTIVITY_CLEAR_TOP, so
     * an existing home activity is brought forward and the activities above it are closed.
     */
    private void openHome() {
        Intent intent = KoinJavaComponent.get(NavigationActions.class).getHomePageIntent(mContext);
        Bundle bundle = new Bundle();
        bundle.putSerializable("landingTypeKey", AppSection.HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bundleKey", bundle);
        startActivity(intent);
    }

    /**
     * The cast requires the notifications icon to be a LayerDrawable; any other drawable throws
     * ClassCastException here.
     */
    private void updateUnreadBadge(int count) {
        AppUtils.setBadgeCount(this, (LayerDrawable) closeMenuItem.getIcon(), count);
    }

    /**
     * Outdoor-model and superseded modes skip the loading overlay and send an AHRI product query
     * with limit 75. Every other mode shows the overlay first. Product searches then require a
     * valid region, and queries containing "BRAND:" go to logProductSearch as a filter map.
     * "Voice" is matched with exact case here.
     */
    private void runSearch(String query) {
        if (!this.searchMode.equals("searchOutdoorModel") && !this.searchMode.equals("searchSuperseded")) {
            setLoading(Boolean.TRUE);
            if (this.searchMode.equals("Voice")) {
                this.searchRepository.searchProductResultsByQuery(query, 75, this.searchType);
            } else if (this.searchMode.equals("searchProducts")) {
                if (!isUserSignedIn()) {
                    setLoading(Boolean.FALSE);
                    showAccessDialog();
                    return;
                }
                if (isBrandQuery(query)) {
                    Map<String, String> filterMap = buildFilterMap(query);
                    this.searchRepository.logProductSearch(filterMap, 75, this.searchType);
                } else {
                    this.searchRepository.searchProducts(query, 75, this.searchType, true, this.filterValues);
                }
            } else if (this.searchMode.equals("searchBom")) {
                this.searchRepository.requestPartsListSearch(query, this.searchType);
            } else if (this.searchMode.equals("searchDocs")) {
                this.searchRepository.requestDocumentsSearch(query, this.searchType);
            } else if (this.searchMode.equalsIgnoreCase("searchAhriCertificate")) {
                runAhriCertificateSearch(query);
            }
            return;
        }
        hideKeyboard();
        this.searchRepository.searchProductResultsByQuery(query, 75, SearchMode.AHRI);
    }

    /**
     * The certificate number and the current branch id form the request parameters.
     */
    private void runAhriCertificateSearch(String certificateNumber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("v2_cert_number", certificateNumber);
        params.put("branch_id", KoinJavaComponent.get(BranchInformationController.class).getBranchInformation().id);
        // Fresh BehaviorSubjects are made for each search. A BehaviorSubject replays its latest
        // value to a new subscriber, so reusing the old ones would hand over the previous
        // certificate's result. The handlers subscribe before the request is sent.
        this.searchRepository.ahriResults = BehaviorSubject.create();
        this.searchRepository.ahriError = BehaviorSubject.create();
        this.ahriSuccessSubscription = this.searchRepository.ahriResults.subscribe(this.ahriResultAction);
        this.ahriErrorSubscription = this.searchRepository.ahriError.subscribe(this.ahriErrorHandler);
        this.searchRepository.searchAhriProducts(params);
    }

    /**
     * Collapsing the search field closes the whole activity. Expanding styles the field, sets the
     * header title, shows history, and emits true on expandSubject.
     */
    private void setupActionExpandListener() {
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                expandSubject.onNext(false);
                searchStatus = SearchType.SEARCH_HISTORY;
                finish();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                resultList2.bringToFront();
                styleSearchView();
                setHintForMode(headerView);
                showSuggestions();
                setSearchActionVisible(false);
                expandSubject.onNext(true);
                searchStatus = SearchType.SEARCH_HISTORY;
                return true;
            }
        });
    }

    /**
     * Each callback returns true, which tells SearchView the event was handled, so it does not
     * fire its own search intent.
     */
    private void setupQueryListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // React to query changes to show suggestions and to display empty header if needed.
                if (listenForQueries) {
                    onQueryChanged(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query == null) {
                    return true;
                }
                if (query.length() < 3) {
                    showAccessDialog2();
                    return true;
                } else if (query.matches("^\\?.+\\?$") && deepLinkRouter.enableFeedbackCategory(query)) {
                    openHome();
                    return true;
                }
                submitQuery(query);
                return true;
            }
        });
    }

    /**
     * Reuses the empty-state message view as the related-content title in medium Roboto at 18dp.
     */
    private void styleEmptyStateText() {
        TextView textView = findViewById(R.id.emptyStateMessage);
        String string = getResources().getString(R.string.relatedContentTitle);
        textView.setTypeface(RobotoFonts.loadRobotoMedium(mContext));
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimary));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        textView.setText(string);
    }

    /**
     * The search item stays hidden because its action view is expanded from code in
     * onCreateOptionsMenu. The filter and scan items only emit into their subjects and return
     * false, so normal menu handling still runs. The scan item stays hidden until the field is
     * expanded or emptied.
     */
    private void bindMenuItems(Menu menu) {
        searchMenuItem = menu.findItem(R.id.actionSearch);
        searchMenuItem.setVisible(false);
        closeMenuItem = menu.findItem(R.id.actionNotifications);
        closeMenuItem.setVisible(true);
        filterMenuItem = menu.findItem(R.id.actionFilter);
        filterMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                filterSubject.onNext(menuItem);
                return false;
            }
        });
        scanMenuItem = menu.findItem(R.id.actionScan);
        scanMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                scanSubject.onNext(menuItem);
                return false;
            }
        });
        scanMenuItem.setVisible(false);
        this.favoriteMenuItem = menu.findItem(R.id.actionFlashlight);
        setFavoriteVisible(false);
        favoriteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (KoinJavaComponent.get(FlashlightService.class).isFlashOn) {
                    disableFavoriteFilter();
                } else {
                    KoinJavaComponent.get(FlashlightService.class).setFlash(mContext, true);
                    favoriteMenuItem.setIcon(R.drawable.flashlight_on);
                }
                return false;
            }
        });
    }

    /**
     * Certificate mode takes digits only; other modes use a text keyboard with capitals on. All
     * modes get the Done action and the extra AllCaps filter.
     */
    private void styleSearchView() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getSupportActionBar().setHomeButtonEnabled(false);
        scanMenuItem.setVisible(true);
        setFavoriteVisible(true);
        TextView textView = searchView.findViewById(R.id.search_src_text);
        textView.setInputType(this.searchMode.equals("searchAhriCertificate") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        textView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textView.setTypeface(RobotoFonts.loadRobotoRegular(this));
        // getDimensionPixelSize already converts to pixels, so the size is applied in PX units so
        // that it is not scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.searchTextSize));
        textView.setHintTextColor(AppUtils.getColorCompat(getBaseContext(), R.color.hintText));
        textView.setTextColor(Color.BLACK);
        textView.setFilters(addAllCapsFilter(textView.getFilters()));
        ImageView imageView = searchView.findViewById(R.id.search_close_btn);
        imageView.setImageResource(R.drawable.clear_icon);
        imageView.setContentDescription(mContext.getString(R.string.clearSearchDescription));
    }

    /**
     * Must run after readSearchMode, because both the suggestion adapter and the history key
     * depend on searchMode.
     */
    private void setupAdapters() {
        results = new ArrayList<>();
        suggestions = new ArrayList<>();
        suggestionAdapter = new TypeaheadResultsAdapter(this, suggestions, searchMode);
        recentSearches = searchHistory.getHistory(this, Boolean.TRUE, historyKey());
        recentSearchAdapter = new ItemListAdapter(this, recentSearches);
    }

    /**
     * Shown by onQueryTextSubmit for submitted text shorter than 3 characters, before submitQuery
     * is reached.
     */
    private void showAccessDialog2() {
        DialogUtils.showThreeButtonMessage(self, R.string.shortQueryTitle, R.string.shortQueryMessage, R.string.shortQueryButton);
    }

    /**
     * Expects an Integer count from the unread stream and draws it as a badge on the notifications
     * icon.
     */
    private Action1 unreadBadgeAction = new Action1() {
        @Override
        public void call(Object ob) {
            Integer count = (Integer) ob;
            updateUnreadBadge(count);
        }
    };

    /**
     * Shows the current branch name, or the no-branch text, with a change-branch link that emits
     * true on helpSubject. It records the shown name in footerText, which onResume compares
     * against.
     */
    private void showLoginPrompt() {
        LinearLayout emptyStateFooter = findViewById(R.id.emptyStateFooter);
        footerLink = emptyStateFooter.findViewById(R.id.headerSubtitle);
        footerLink.setVisibility(View.VISIBLE);
        footerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpSubject.onNext(true);
            }
        });
        String shallowBranchName = !KoinJavaComponent.get(BranchInformationController.class).hasBranch() ? getResources().getString(R.string.noBranchSelected) : KoinJavaComponent.get(BranchInformationController.class).getBranchName();
        ((TextView) emptyStateFooter.findViewById(R.id.headerTitle)).setText(shallowBranchName);
        ((TextView) emptyStateFooter.findViewById(R.id.headerTitle)).setTypeface(RobotoFonts.loadRobotoRegular(this));
        footerLink.setText(getResources().getString(R.string.change) + " " + getResources().getString(R.string.branch));
        footerLink.setTypeface(RobotoFonts.loadRobotoRegular(this));
        this.footerText = shallowBranchName;
    }

    /**
     * Posts the show call to the UI thread, because the sign-out subject may emit from another
     * thread and dialogs must be shown on the UI thread.
     */
    private Action1<Object> showDialogAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
    };

    // Logs connectivity changes.
    protected void registerConnectivityListener() {
        // Built with the application context and stored in networkSubscription, which
        // unsubscribeAll ends.
        networkSubscription = KoinJavaComponent.get(ConnectivityRepository.class).observeConnectivity(getApplicationContext())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isConnected) {
                        logger.logTagged(TAG, 'e', "isConnected = " + isConnected);
                    }
                });
    }

    // Handles product search results.
    private Action1<Object> productSearchAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            final SuccessResultsProductSearch result = (SuccessResultsProductSearch) ob;
            // An empty product list shows the empty state first, then the related-content actions
            // built from result.relatedContent.
            if (result.getProducts().size() == 0){
                showNoResults(false);
                showResultTabs(result.relatedContent);
            }
            // Zero products with facets both shows the empty state and opens results. Any product
            // opens results.
            if (result.getProducts().size() > 0 || result.facets != null) { // Goes to Search Activity Results Fragment.
                setResultsHidden(false);
                runOnUiThread(new Runnable() {
                    public void run() {
                        openResults(result);
                    }
                });
            }
            // Hides the loading overlay and re-enables typing after either outcome.
            setLoading(false);
            listenForQueries = true;
        }
    };

    /**
     * The flashlight item is shown only when the device has a flashlight and visible is true;
     * otherwise it is hidden.
     */
    protected void setFavoriteVisible(boolean visible) {
        if (KoinJavaComponent.get(FlashlightService.class).hasFlashlight() && visible) {
            favoriteMenuItem.setVisible(true);
        } else {
            favoriteMenuItem.setVisible(false);
        }
    }

    /**
     * On a product search error the overlay is hidden and the list goes back to whatever
     * searchStatus selects; no message is shown.
     */
    private Action1<Object> productSearchErrorAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            listenForQueries = true;
            showSuggestions();
            setLoading(false);
        }
    };

    // Results Action for returning suggestions for products
    private Action1<Object> productSuggestionsAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            final SuccessResultsProductSearch result = (SuccessResultsProductSearch) ob;
            final ArrayList<Object> thisList = new ArrayList<Object>();
            for (DataProductSearch typeaheadData : result.getProducts()) {
                thisList.add(typeaheadData);
            }
            // An empty response records the current text. fetchSuggestions then holds back parts,
            // document and superseded requests for text containing it.
            if (result.getProducts().isEmpty() == true) {
                lastSubmittedQuery = searchView.getQuery().toString();
            } else {
                lastSubmittedQuery = "";
            }
            suggestions.clear();
            suggestions.addAll(thisList);
            showSuggestions();
            // An empty outdoor-model response also shows the empty state, because that mode has no
            // separate results step.
            if (result.getProducts().isEmpty()
                    && searchMode.equals(
                    "searchOutdoorModel")) {
                showNoResults(false);
            }
        }
    };

    /**
     * Bound to product-suggestion errors. It records the failing text in the same way an empty
     * response would.
     */
    private Action1<Object> queryUpdateAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            lastSubmittedQuery = searchView.getQuery().toString();
            showSuggestions();
        }
    };

    /**
     * Handles taps on history rows. first is the row text, and second says whether to submit it as
     * a search or only put it in the box.
     */
    private Action1<Pair<CharSequence, Boolean>> suggestionSelectAction = new Action1<Pair<CharSequence, Boolean>>() {
        @Override
        public void call(Pair<CharSequence, Boolean> charSequenceBooleanPair) {
            String query = charSequenceBooleanPair.first.toString();
            // Determine search type.
            if (query.contains(getResources().getString(R.string.barcodePrefix))) {
                // Barcode
                query = query.replace(getResources().getString(R.string.barcodePrefix), "").trim();
                // The BARCODE type and the pending flag are set before setQuery below, so the
                // submit it triggers takes the barcode branch of submitQuery.
                searchType = SearchMode.BARCODE;
                barcodeScanPending = true;
            } else if (!searchType.toString().equalsIgnoreCase("Voice")) {
                searchType = SearchMode.STANDARD;
            }
            searchMode.equalsIgnoreCase("searchOutdoorModel");
            // In superseded mode a tapped row only fills the box and stays in suggestion status,
            // because that mode has no submit search.
            boolean superseded = searchMode.equalsIgnoreCase("searchSuperseded");
            if (superseded) {
                searchStatus = SearchType.SEARCH_SUGGESTION;
            }
            listenForQueries = true;

            // A true submit flag runs onQueryTextSubmit and so submitQuery with the row text.
            searchView.setQuery(query, superseded ? false : charSequenceBooleanPair.second.booleanValue());

            // A submitted row hides the keyboard; a row only placed in the box refreshes the
            // history list instead.
            if (charSequenceBooleanPair.second.booleanValue()) {
                hideKeyboard();
            } else {
                showSearchHistory();
            }
        }
    };

    /**
     * Bound to the history adapter's itemSelections stream; it saves the selected text under the
     * current mode's key and redraws the list.
     */
    private Action1<Object> historySaveAction = new Action1<Object>() {
        @Override
        public void call(Object query) {
            searchHistory.addToHistory(getBaseContext(), (String) query, historyKey());
            showSearchHistory();
        }
    };

    /**
     * Called with the tapped typeahead item from selectionAction; subclasses override it to act on
     * the choice.
     */
    protected void onSelectionMade(Object ob) {
        //Set selection criteria here.
    }

    /**
     * Bound to the suggestion adapter's clicks stream. It passes the item to onSelectionMade, then
     * hides the keyboard.
     */
    private Action1<Object> selectionAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            onSelectionMade(ob);
            hideKeyboard();
        }
    };

    private Action1<Object> partsResultAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            final PartsSearch result = (PartsSearch) ob;
            // No parts shows the empty state. More than one part opens results. A result with
            // exactly one part does neither and only clears the loading overlay.
            if (result.parts.size() == 0) {
                showNoResults(false);
                showResultTabs(null);
            }
            if (result.parts.size() > 1) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        openResults(result);
                    }
                });
            }
            setLoading(false);
        }
    };

    private Action1<Object> partsTypeaheadAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            // Parts-list suggestions refill the shared list and record an empty response in
            // lastSubmittedQuery, as the product suggestions do. This handler also hides the
            // loading overlay.
            final TypeaheadResponse result = (TypeaheadResponse) ob;
            final ArrayList<Object> thisList = new ArrayList<Object>();
            for (TypeaheadData typeaheadData : result.items) {
                thisList.add(typeaheadData);
            }
            if (result.items.isEmpty() == true) {
                lastSubmittedQuery = searchView.getQuery().toString();
            } else {
                lastSubmittedQuery = "";
            }
            suggestions.clear();
            suggestions.addAll(thisList);
            showSuggestions();

            setLoading(false);

        }
    };

    /**
     * Bound to parts-list typeahead errors; it records the failing text so the same text is not
     * requested again.
     */
    private Action1<Object> queryCaptureAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            lastSubmittedQuery = searchView.getQuery().toString();
        }
    };

    /**
     * Bound to parts-list search errors; only the overlay is cleared.
     */
    private Action1<Object> clearLoadingAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            setLoading(false);
        }
    };

    private Action1<Object> documentsResultAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            final SuccessSearchDocuments result = (SuccessSearchDocuments) ob;
            // An empty document list uses the current text for the empty state, so its footer
            // buttons carry that term. The rules for one and for more than one document match
            // those for parts.
            if (result.getDocuments().size() == 0) {
                showEmptyState(searchView.getQuery().toString(), false);
                showResultTabs(null);
            }
            if (result.getDocuments().size() > 1) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        openResults(result);
                    }
                });
            }

            setLoading(false);

        }
    };

    private Action1<Object> documentsTypeaheadAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            // Document suggestions refill the shared list and record an empty response, but do not
            // touch the loading overlay.
            final SuccessTypeaheadDocuments result = (SuccessTypeaheadDocuments) ob;
            final ArrayList<Object> thisList = new ArrayList<Object>();
            for (DataTypeaheadDocs typeaheadData : result.getDocuments()) {
                thisList.add(typeaheadData);
            }
            if (result.getDocuments().isEmpty() == true) {
                lastSubmittedQuery = searchView.getQuery().toString();
            } else {
                lastSubmittedQuery = "";
            }
            suggestions.clear();
            suggestions.addAll(thisList);
            showSuggestions();
        }
    };

    private Action1<Object> supersededAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {

            final ArrayList<Object> thisList = new ArrayList<Object>();
            // Superseded suggestions set suggestion status themselves, because that mode shows all
            // of its results as suggestions.
            SupersedesResponse result = (SupersedesResponse) ob;
            for (SupersedesResponse.SupersedesItem typeaheadData : result.supersedes) {
                thisList.add(typeaheadData);
            }
            if (result.supersedes.isEmpty() == true) {
                lastSubmittedQuery = searchView.getQuery().toString();
            } else {
                lastSubmittedQuery = "";
            }
            suggestions.clear();
            suggestions.addAll(thisList);
            searchStatus = SearchType.SEARCH_SUGGESTION;
            showSuggestions();
        }
    };

    /**
     * Bound to superseded-suggestion errors, so such an error leaves lastSubmittedQuery and the
     * list unchanged.
     */
    private Action1<Object> noOpAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {

        }
    };

    /**
     * Bound to document typeahead errors; it records the failing text in the same way an empty
     * response would.
     */
    private Action1<Object> resetQueryAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            lastSubmittedQuery = searchView.getQuery().toString();
        }
    };

    /**
     * Bound to document search errors; only the overlay is cleared.
     */
    private Action1<Object> stopLoadingAction = new Action1<Object>() {
        @Override
        public void call(Object ob) {
            setLoading(false);
        }
    };

    // AHRI certificate search: a single match with a PIM model opens product details,
    // several matches open the match results, a match without PIM models opens its own details.
    private Action1<AhriSearchResults> ahriResultAction = new Action1<AhriSearchResults>() {
        @Override
        public void call(AhriSearchResults result) {
            // Both AHRI subscriptions end on the first event, so each fresh subject pair serves
            // exactly one certificate search.
            ahriSuccessSubscription.unsubscribe();
            ahriErrorSubscription.unsubscribe();
            setLoading(false);
            if (result.results != null && result.results.size() > 0) {
                // One result whose first outdoor unit exists opens details using that unit's
                // number. Several results, where the first has units, open the match list. A first
                // result with no units opens its own details whatever the count. An empty or null
                // list shows the empty state.
                if (result.results.size() == 1 && result.results.get(0).outdoorUnits.size() > 0) {
                    final AhriSearchResults thisResult = result;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Intent mIntent = KoinJavaComponent.get(NavigationActions.class).getProductDetailsIntent(mContext);
                            mIntent.putExtra("productDetailsHeilerNum", thisResult.results.get(0).outdoorUnits.get(0).heilerNumber);
                            mIntent.putExtra("productInfo2", thisResult.results.get(0));
                            mIntent.putExtra("currentFragment", "productDetailsAhri");
                            startActivity(mIntent);
                        }
                    });
                } else if (result.results.size() > 1 && result.results.get(0).outdoorUnits.size() > 0) {
                    final AhriSearchResults thisResult = result;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The first outdoor unit stands in for the product. Its model fills
                            // both MPN and product id, and its heilerNumber becomes the item id.
                            OutdoorUnitModelsPim outdoorPim = result.results.get(0).outdoorUnits.get(0);
                            DataProductSearch hpim = new DataProductSearch();
                            hpim.setMpn(outdoorPim.model);
                            hpim.setProductId(outdoorPim.model);
                            hpim.setTitle(outdoorPim.title);
                            hpim.setImageUrl(outdoorPim.imageUrl);
                            hpim.setItemId(outdoorPim.heilerNumber);
                            Intent mIntent = KoinJavaComponent.get(NavigationActions.class).getProductDetailsIntent(mContext);
                            mIntent.putExtra("currentFragment", "ahriMatchResults");
                            mIntent.putExtra("productInfo", hpim);
                            mIntent.putExtra("searchResultsByCertificate", thisResult);
                            startActivity(mIntent);
                        }
                    });
                } else if (result.results.get(0).outdoorUnits.size() == 0) {
                    Intent mIntent = KoinJavaComponent.get(NavigationActions.class).getProductDetailsIntent(mContext);
                    mIntent.putExtra("productDetailsHeilerNum", result.results.get(0).heilerNumber);
                    mIntent.putExtra("productInfo2", result.results.get(0));
                    mIntent.putExtra("searchResultsByCertificateHasPim", false);
                    mIntent.putExtra("currentFragment", "productDetailsAhri");
                    startActivity(mIntent);
                }
            } else {
                showNoResults(false);
                showResultTabs(null);
            }
        }
    };

    /**
     * A failed certificate search ends both subscriptions and hides the overlay; no message is
     * shown.
     */
    private Action1<Throwable> ahriErrorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable thrown) {
            ahriSuccessSubscription.unsubscribe();
            ahriErrorSubscription.unsubscribe();
            setLoading(false);
        }
    };

    /**
     * Opens the branch lookup in change-branch mode. closeOnResultKey is passed so that screen can
     * close itself once a branch is picked.
     */
    protected void openBranchLookup() {
        Intent branchLookupIntent = KoinJavaComponent.get(NavigationActions.class).getBranchInformationIntent(mContext);
        branchLookupIntent.putExtra("currentFragment", "branchLookup");
        branchLookupIntent.putExtra("branchLookupModeKey", "branchLookupChangeBranch");
        branchLookupIntent.putExtra("closeOnResultKey", true);
        startActivity(branchLookupIntent);
    }

    /**
     * The Thread is only used as a Runnable and is never started, so run executes on the UI
     * thread. When no view has focus, nothing is hidden.
     */
    public void hideKeyboard() {
        runOnUiThread(new Thread(new Runnable() {
            public void run() {
                View currentfocus = self.getCurrentFocus();
                if (currentfocus != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.
                            hideSoftInputFromWindow(
                                    currentfocus.getWindowToken(), 0);
                }
            }
        }));
    }

    public void showKeyboard() {
        runOnUiThread(new Thread(new Runnable() {
            public void run() {
                // toggleSoftInput flips the keyboard state, so calling this while the keyboard is
                // already open would close it.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            }
        }));
    }

    /**
     * isLoading is unboxed, so passing null throws NullPointerException. Showing the overlay
     * reloads the animated image each time and brings the overlay above the list.
     */
    public void setLoading(Boolean isLoading) {
        if (isLoading) {
            ImageView loading = loadingOverlay.findViewById(R.id.loadingImage);
            // Loads loading gif into image view:
            KoinJavaComponent.get(ImageLoader.class).loadResource(
                    mContext, R.drawable.loading_gif, loading);
            loading.bringToFront();
            loadingOverlay.setVisibility(View.VISIBLE);
            loadingOverlay.bringToFront();
        } else {
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * The tip dialog has two buttons that both just dismiss it. The background drawable is set on
     * its window so the dialog uses the custom shape.
     */
    void createDialog() {
        dialog = new AlertDialog.Builder(this).create();
        LayoutInflater li = getLayoutInflater();
        View layout = li.inflate(R.layout.search_tip_dialog, null);
        ImageButton dismiss = layout.findViewById(R.id.dialogCloseButton);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button viewTable = layout.findViewById(R.id.dialogOkButton);
        viewTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setView(layout);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_background));
    }

    /**
     * Case-sensitive and matches anywhere in the text. For example, "XBRAND:Y" counts as a brand
     * query, while "brand:Y" does not.
     */
    protected boolean isBrandQuery(String query) {
        boolean isBrandQuery = query != null && query.contains("BRAND:");
        return isBrandQuery;
    }

    /**
     * Sends an empty q with the brand clause as fq. For example, "BRAND:Acme" gives fq
     * BRAND:"Acme".
     */
    protected Map<String, String> buildFilterMap(@NonNull String query) {
        String brandQuery = brandQuery(query);
        Map<String, String> filterMap = new HashMap<>();
        filterMap.put("q", "");
        filterMap.put("fq", brandQuery);
        return filterMap;
    }

    /**
     * Only the lower-case "brand:" is looked for, so an fq of BRAND:"Acme" returns null. For
     * example, brand:%22Acme%22 becomes %22Acme%22, decodes to "Acme" with quotes, and returns
     * BRAND:Acme. A filter that is empty after the removal returns null, and a decode failure is
     * logged and the undecoded text is used.
     */
    protected String extractBrand(HashMap<String, String> filters) {
        String filter = filters.get("fq");
        String brand = "BRAND:".toLowerCase(Locale.getDefault());
        if (filter != null && !filter.isEmpty() && filter.contains(brand)) {
            brand = filter.replace(brand, "");
            if (!brand.isEmpty()) {
                try {
                    brand = URLDecoder.decode(brand, StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException e1) {
                    logger.logCaught(TAG, 'e', e1.getMessage(), true);
                }
                return "BRAND:" + brand.replace("\"", "");
            }
            return null;
        }
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    /**
     * Packs the result under one key, with a cast that must match the mode or ClassCastException
     * is thrown. Product and outdoor searches also pass q, limit 75, region_code, the STANDARD
     * type and the mix-match flag. Voice passes the VOICE type and switches searchMode to
     * "searchProducts" before the mode key is written.
     */
    public void openResults(Object data) {

        // Send results and relevant settings.
        Bundle bundle = new Bundle();
        if (searchMode.equals("searchProducts") || searchMode.equals("searchOutdoorModel")) {
            bundle.putParcelable("successfulSearchResults", (SuccessResultsProductSearch) data);
            if (searchMode.equals("searchProducts")) {
                HashMap<String, Object> searchParams = new HashMap<String, Object>();
                searchParams.put("q", searchView.getQuery().toString());
                searchParams.put("limit", 75);
                searchParams.put("region_code", regionProvider.formatStatus(false));
                searchParams.put("search_type", SearchMode.STANDARD.toString());
                searchParams.put("is_mix_match_checked", mixMatchChecked);
                bundle.putSerializable("search_parameters", searchParams);
            } else {
                HashMap<String, Object> searchParams = new HashMap<String, Object>();
                searchParams.put("q", searchView.getQuery().toString());
                searchParams.put("limit", 75);
                searchParams.put("region_code", regionProvider.formatStatus(false));
                searchParams.put("search_type", SearchMode.STANDARD.toString());
                searchParams.put("is_mix_match_checked", mixMatchChecked);
                bundle.putSerializable("search_parameters", searchParams);
            }
        } else if (searchMode.equals("searchBom")) {
            bundle.putParcelable("successfulSearchResults", (PartsSearch) data);
        } else if (searchMode.equals("searchDocs")) {
            bundle.putParcelable("successfulSearchResults", (SuccessSearchDocuments) data);
        } else if (searchMode.equals("Voice")) {
            HashMap<String, Object> searchParams = new HashMap<String, Object>();
            searchParams.put("q", searchView.getQuery().toString());
            searchParams.put("limit", 75);
            searchParams.put("region_code", regionProvider.formatStatus(false));
            searchParams.put("search_type", SearchMode.VOICE.toString());
            bundle.putSerializable("search_parameters", searchParams);
            bundle.putParcelable("successfulSearchResults", (SuccessResultsProductSearch) data);
            this.searchMode = "searchProducts";
        }
        // Save which mode we're still in.
        bundle.putString("searchModeKey", searchMode);
        // The current text becomes the results title, and the deep-link flag is passed on.
        bundle.putString("searchTitleKey", searchView.getQuery().toString());
        bundle.putBoolean("isSearchFromDeeplink", isSearchFromDeeplink);
        // Open results.
        final Intent intent = KoinJavaComponent.get(NavigationActions.class).getSearchResultsIntent(getBaseContext());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public Unit onBranchDialogConfirmed(MaterialDialog materialDialog) {
        handleBranchDialog(materialDialog);
        return null;
    }

    /**
     * Handles any request code. A successful result must carry a text_result extra, which is
     * formatted by BarcodeRulesManager. "dmi" in any case shows the unsupported-barcode empty
     * state; any other code is submitted as a barcode search. A cancelled result just redraws the
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String text_result = data.getStringExtra("text_result");
            text_result = KoinJavaComponent.get(BarcodeRulesManager.class).formatBarcode(text_result);
            if (text_result.equalsIgnoreCase("dmi")) {
                showEmptyState("dmi", false);
            } else {
                if (this.searchView != null) {
                    // The flags are set before setQuery(..., true), because the submit it triggers
                    // runs at once and reads them in submitQuery.
                    barcodeScanPending = true;
                    searchType = SearchMode.BARCODE;
                    listenForQueries = true;
                    searchView.setQuery(text_result, true);
                } else {
                    KoinJavaComponent.get(Logger.class).logTagged(TAG, 'd', "onActivityResult searchView = null");
                }
            }
        } else {
            showSuggestions();
        }
        // When the flash is on, it is turned on again and both icons are set to on.
        if (KoinJavaComponent.get(FlashlightService.class).isFlashOn) {
            KoinJavaComponent.get(FlashlightService.class).setFlash(this, true);
            favoriteMenuItem.setIcon(R.drawable.flashlight_on);
            favoriteIcon.setImageResource(R.drawable.flashlight_on);
        } else {
            disableFavoriteFilter();
        }
    }

    /**
     * Order matters: subjects and the list header come first, then the search mode, then the
     * header checkboxes and adapters that depend on the mode, then the remaining views, the dialog
     * and the connectivity log.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        self = this;
        mSavedInstanceState = savedInstanceState;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        deepLinkRouter = KoinJavaComponent.get(ContractorAssistController.class);
        networkService = KoinJavaComponent.get(ConnectivityRepository.class);
        scanSubject = PublishSubject.create();
        filterSubject = PublishSubject.create();
        helpSubject = PublishSubject.create();
        querySubject = PublishSubject.create();
        clearSubject = PublishSubject.create();
        expandSubject = PublishSubject.create();
        selectionSubject = PublishSubject.create();
        searchRepository = KoinJavaComponent.get(SearchController.class);
        resultList2 = findViewById(R.id.searchList);
        resultList2.setDivider(null);
        layoutInflater = getLayoutInflater();
        // Inflated against the list for its layout params but not attached. It is added as a
        // header before showSuggestions or showSearchHistory set an adapter.
        headerView = (ViewGroup) layoutInflater.inflate(R.layout.search_header, resultList2, false);
        resultList2.addHeaderView(headerView);
        if (!isSearchFromDeeplink) {
            readSearchMode();
        }
        View optionView = headerView.findViewById(R.id.optionLayout);
        CheckBox optionCheckBox = optionView.findViewById(R.id.optionCheckbox);
        // Outdoor mode's option records outdoorMixMatchChecked. Products mode shows the show-image
        // preference unless the hideSearchOption resource hides it. Other modes hide the option.
        if (searchMode != null && searchMode.equalsIgnoreCase("searchOutdoorModel")) {
            optionView.setVisibility(View.VISIBLE);
            optionCheckBox.setText(R.string.outdoorOptionLabel);
            optionCheckBox.setContentDescription(mContext.getString(R.string.outdoorOptionLabel));
            optionCheckBox.setChecked(false);
            optionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    outdoorMixMatchChecked = checked;
                }
            });
        } else if (searchMode != null && searchMode.equalsIgnoreCase("searchProducts") && !getResources().getBoolean(R.bool.hideSearchOption)) {
            optionView.setVisibility(View.VISIBLE);
            optionCheckBox.setText(R.string.searchOptionLabel);
            optionCheckBox.setContentDescription(mContext.getString(R.string.searchOptionLabel));
            optionCheckBox.setChecked(isSearchFromDeeplink ? searchHistory.getShowProdImageForDeeplink(mContext) : searchHistory.getShowProdImage(mContext).booleanValue());
            optionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    SearchActivity2 searchActivity = SearchActivity2.this;
                    searchActivity.searchHistory.setShowProdImage(searchActivity.mContext, checked);
                }
            });
        } else {
            optionView.setVisibility(View.GONE);
        }
        // The mix-match checkbox is shown only in outdoor mode, but its listener always updates
        // mixMatchChecked.
        View mixMatchView = headerView.findViewById(R.id.mixMatchLayout);
        mixMatchView.setVisibility(searchMode != null && searchMode.equalsIgnoreCase("searchOutdoorModel") ? View.VISIBLE : View.GONE);
        CheckBox mixMatchCheckBox = mixMatchView.findViewById(R.id.optionCheckbox);
        mixMatchCheckBox.setText(R.string.mixMatchLabel);
        mixMatchCheckBox.setChecked(false);
        mixMatchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mixMatchChecked = checked;
            }
        });
        setupAdapters();
        loadingOverlay = findViewById(R.id.loadingLayout);
        topFrame = findViewById(R.id.topFrame);
        bottomFrame = findViewById(R.id.bottomFrame);
        resultsLayout = findViewById(R.id.resultsLayout);
        favoriteIcon = findViewById(R.id.flashlightIcon);
        createDialog();
        registerConnectivityListener();
    }

    /**
     * Listeners are attached before searchCriteria is put in the box, so restored text goes
     * through the normal handlers. SearchView submits only non-empty text, so the default empty
     * criteria submits nothing. expandActionView then runs the expand listener, and a launch from
     * the scanner opens the scanner again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        bindMenuItems(menu);
        searchView = (SearchView) menu.findItem(R.id.actionSearch).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconified(false);
        searchView.setContentDescription(mContext.getString(R.string.searchDescription));
        if (searchMode.equals("searchProducts")) {
            searchView.setQueryHint(getResources().getString(R.string.productsHint));
            filterMenuItem.setVisible(true);
        } else if (searchMode.equals("searchBom")) {
            searchView.setQueryHint(getResources().getString(R.string.partsHint));
            filterMenuItem.setVisible(false);
        } else if (searchMode.equals("searchDocs")) {
            searchView.setQueryHint(getResources().getString(R.string.documentsHint));
            filterMenuItem.setVisible(false);
        } else if (searchMode.equals("searchOutdoorModel")) {
            searchView.setQueryHint(getResources().getString(R.string.outdoorModelHint));
            filterMenuItem.setVisible(true);
        } else if (searchMode.equals("searchAhriCertificate")) {
            searchView.setQueryHint(getResources().getString(R.string.ahriHint));
            filterMenuItem.setVisible(false);
        } else if (searchMode.equals("searchSuperseded")) {
            searchView.setQueryHint(getResources().getString(R.string.supersededHint));
            filterMenuItem.setVisible(false);
        }
        setupQueryListener();
        setupActionExpandListener();
        searchView.setQuery(searchCriteria, true);
        searchMenuItem.expandActionView();
        if (fromBarcodeScanner) {
            scanSubject.onNext(Boolean.TRUE);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search intent only fills the box without submitting, so typing rules decide what
        // appears.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchView.setQuery(String.valueOf(query), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends every search subscription so no handler touches views while the screen is away. The
        // list is shown again and the flashlight is turned off unless favoriteFilterKept is set.
        unsubscribeAll();
        setResultsHidden(false);
        if (!favoriteFilterKept) {
            disableFavoriteFilter();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Lists are rebuilt only for the products, parts-list and documents modes; other modes
        // keep their current lists. Replacing suggestions is fine because showSuggestions below
        // hands the new list to the adapter.
        if (searchMode.equals("searchProducts")) {
            ArrayList savedResults = bundle.getParcelableArrayList("results");
            results = searchRepository.productSearchToObjects(savedResults);
            ArrayList savedSuggestions = bundle.getParcelableArrayList("suggestions");
            suggestions = searchRepository.productSearchToObjects(savedSuggestions);
        } else if (searchMode.equals("searchBom")) {
            ArrayList savedResults = bundle.getParcelableArrayList("results");
            results = searchRepository.partsDataToObjects(savedResults);
            ArrayList savedSuggestions = bundle.getParcelableArrayList("suggestions");
            suggestions = searchRepository.typeaheadDataToObjects(savedSuggestions);
        } else if (searchMode.equals("searchDocs")) {
            ArrayList savedResults = bundle.getParcelableArrayList("results");
            results = searchRepository.searchDocsToObjects(savedResults);
            ArrayList savedSuggestions = bundle.getParcelableArrayList("suggestions");
            suggestions = searchRepository.typeaheadDocsToObjects(savedSuggestions);
        }
        searchStatus = (SearchType) bundle.getSerializable("search_status");
        searchCriteria = bundle.getString("search_criteria");
        showSuggestions();
    }

    @Override
    public void onResume() {
        super.onResume();
        listenForQueries = true;
        // Paired with unsubscribeAll in onPause, so each visible period has exactly one set of
        // subscriptions.
        subscribeToSearch();
        String branchName = KoinJavaComponent.get(BranchInformationController.class).getBranchName();
        // Runs the search again when the branch changed while the screen was away.
        if (searchView != null && branchName != null && !branchName.equals(footerText)) {
            SearchView view = searchView;
            // Only queries longer than 3 characters are rerun: "ABCD" is, "ABC" is not. A screen
            // opened from the scanner never reruns. footerText records the branch seen on each
            // resume, so returning without a branch change does not rerun.
            if (view != null && view.getQuery().toString().length() > 3 && !fromBarcodeScanner) {
                runSearch(searchView.getQuery().toString());
            }
        }
        footerText = branchName;
    }

    /**
     * Uses the same keys as onRestoreInstanceState and the same three modes. The search text is
     * saved only once the SearchView exists, so an earlier save restores searchCriteria as null.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (searchMode.equals("searchProducts")) {
            bundle.putParcelableArrayList("results", searchRepository.objectsToProductSearch(results));
            bundle.putParcelableArrayList("suggestions", searchRepository.objectsToProductSearch(suggestions));
        } else if (searchMode.equals("searchBom")) {
            bundle.putParcelableArrayList("results", searchRepository.objectsToPartsData(results));
            bundle.putParcelableArrayList("suggestions", searchRepository.objectsToTypeaheadData(suggestions));
        } else if (searchMode.equals("searchDocs")) {
            bundle.putParcelableArrayList("results", searchRepository.objectsToSearchDocs(results));
            bundle.putParcelableArrayList("suggestions", searchRepository.objectsToTypeaheadDocs(suggestions));
        }
        bundle.putSerializable("search_status", searchStatus);
        SearchView view = searchView;
        if (view != null) {
            bundle.putString("search_criteria", view.getQuery().toString());
        }
    }

}
