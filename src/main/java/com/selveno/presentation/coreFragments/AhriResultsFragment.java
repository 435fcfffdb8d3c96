/*
 * Shows AHRI search results in a RecyclerView, with All and In-stock toggle buttons, a branch
 * banner and a filter panel. onCreate gets the controllers through Koin, creates the subjects and
 * builds the first rows from searchResults. onCreateView wires the widgets and binds the adapter.
 * Each onResume subscribes to the controller's ahriResults and ahriError streams, and the next
 * onPause drops those subscriptions. The buttons edit the controller's shared filters map and
 * search again. Accepted results rebuild the rows, rebind the adapter and are re-emitted on
 * resultsSubject and hasItemsSubject.
 */
package com.selveno.presentation.coreFragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.search.ahri.AhriResultsData;
import com.selveno.domain.models.search.ahri.AhriSearchResults;
import com.selveno.domain.models.supersedes.SupersedesData2;
import com.selveno.presentation.activity.BranchInformationActivity;
import com.selveno.presentation.adapters.SearchResultsAdapter;

import com.es.CEdev.R;
import app.controller.BranchInformationController;
import app.controller.LoadingIndicator;
import app.controller.SearchController;
import app.push.Logger;
import app.callback.MessageCallback;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;

public class AhriResultsFragment extends BaseFragment {

  /**
   * Read only in setupButtons, during onCreateView, so it must be set before the view is created.
   */
  public boolean hideSpinner = false;

  /**
   * Read in onCreate to build the first rows, then overwritten by each ahriResults payload that
   * passes the hasResults gate.
   */
  public AhriSearchResults searchResults;

  public rx.subjects.PublishSubject<Object> initSubject;

  /**
   * Rows in display order: the optional productSearch row first, then one row per AHRI result.
   */
  public ArrayList<SupersedesData2> items;

  private View rootView;

  private TextView emptyText;

  private RelativeLayout filterPanel;

  private LinearLayout bannerLayout;

  private ImageView bannerIcon;

  private TextView bannerText;

  private ImageButton bannerClose;

  private Button allButton;

  private Button stockOnlyButton;

  private CheckBox altCheckBox;

  private CheckBox mainCheckBox;

  private View overlay;

  private RecyclerView resultsList;

  /**
   * bindAdapter replaces this with a new instance on every call, so a reference kept elsewhere
   * goes stale after the next results arrive.
   */
  public SearchResultsAdapter resultsAdapter;

  private Typeface typeface;

  private Logger preferences;

  // Core Objects
  private MessageCallback hostActivity;

  // Controller Objects
  private LoadingIndicator loader;

  /**
   * Its filters map is shared state. Both stock buttons change it, and the whole map is sent with
   * every search.
   */
  private SearchController searchViewModel;

  private int defaultPage = 1;

  // RX Objects
  public rx.subjects.PublishSubject<Object> resultsSubject;

  /**
   * Emits true when accepted results yield at least one row, and when the no-stock banner text is
   * tapped.
   */
  public rx.subjects.PublishSubject<Object> hasItemsSubject;

  /**
   * When true, the ahriResults handler ignores payloads. onResultsLoaded sets it for a non-null
   * payload, and either stock button clears it before searching again.
   */
  private boolean hasResults;

  //Refresh banner state
  private void refreshBanner() {
    // By default, hide the banner.
    bannerLayout.setVisibility(View.GONE);
    BranchInformationController branchInformationController =
        org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
    // With a saved branch the banner stays hidden by the step above. Without one it shows a prompt
    // that opens branch selection.
    if (!branchInformationController.hasSavedBranch()) {
      // The font tag shows the select-branch text white and bold once AppUtils.setHtmlText renders
      // it.
      String branchSelectMessage = "<font color=\"#FFFFFF\"><b>" + getString(R.string.selectBranch) + "</b></font> ";
      showBranchBanner(
          getActivity().getResources().getString(R.string.branchRequired) + " " + branchSelectMessage);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_ahri_results;
  }

  /**
   * Not assigned in this class; unsubscribeAll releases it only when non-null.
   */
  public Subscription subscription;

  /**
   * Created in each onResume and released in the next onPause, so only one results subscription is
   * live at a time.
   */
  Subscription resultsSubscription;

  Subscription errorSubscription;

  /**
   * When set, adds a first row, but only if there is at least one AHRI result.
   */
  public DataProductSearch productSearch;

  /**
   * Each setChecked fires the listeners set in onCreateView, which check the other box. The chain
   * ends after one round because setChecked notifies only on a real change, so exactly one box
   * ends up checked.
   */
  private void toggleCheckBoxes() {
    if (mainCheckBox.isChecked()) {
      mainCheckBox.setChecked(false);
      altCheckBox.setChecked(true);
    } else {
      altCheckBox.setChecked(false);
      mainCheckBox.setChecked(true);
    }
  }

  ////// DATA SETUP
  // Build a collection of items
  private ArrayList<SupersedesData2> buildItems(AhriSearchResults results) {
    // Returns an empty list for null results or an empty results list. Example: 3 AHRI results
    // with productSearch set give 4 rows; with no results, productSearch alone adds nothing.
    ArrayList<SupersedesData2> buildList = new ArrayList<>();
    if (results != null && results.results.size() > 0) {
      if (productSearch != null) {
        buildList.add(new SupersedesData2(productSearch));// First row is the DataProductSearch item
      }
      for (AhriResultsData ahriResult : results.results) {
        SupersedesData2 data = new SupersedesData2(ahriResult);
        buildList.add(data);
      }
    }
    return buildList;
  }

  ////// END DATA SETUP

  ///// ADAPTER
  // Binds an adapter to our recycler view
  private void bindAdapter(Object payload) {
    // A new adapter is built on every call. The empty string and "ahriMatchups" are passed
    // unchanged to SearchResultsAdapter.
    resultsAdapter = new SearchResultsAdapter(getActivity(), payload, "", "ahriMatchups");
    resultsList.setAdapter(resultsAdapter);
  }
  ////// END ADAPTER

  private void setupButtons() {
    rootView.findViewById(R.id.spinner).setVisibility(hideSpinner ? View.GONE : View.VISIBLE);

    // Left button - All
    allButton = (Button) rootView.findViewById(R.id.allButton);
    allButton.setTypeface(typeface);
    allButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) { // By NoStock & All
        // Clears the gate so the reply to this search is shown. The loader stays up until the
        // results or error handler hides it.
        hasResults = false;
        loader.show(getActivity());
        AhriResultsFragment.this.updateStockToggle(false);
        // Removing the key drops the stock filter entirely; the In-stock button adds it with value
        // 1.
        AhriResultsFragment.this.searchViewModel.filters.remove("stock_only");
        AhriResultsFragment.this.searchViewModel.searchAhriProducts(
            AhriResultsFragment.this.searchViewModel.filters);
      }
    });
    // Right button - In Stock
    stockOnlyButton = (Button) rootView.findViewById(R.id.stockOnlyButton);
    stockOnlyButton.setTypeface(typeface);
    stockOnlyButton.setText(getActivity().getResources().getString(R.string.stockOnlyPrefix)
        + " "
        + getActivity().getResources().getString(R.string.stockOnlySuffix));

    stockOnlyButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) { // By In Stock Only
        hasResults = false;
        loader.show(getActivity());
        AhriResultsFragment.this.updateStockToggle(true);
        AhriResultsFragment.this.searchViewModel.filters.put("stock_only", 1);
        AhriResultsFragment.this.searchViewModel.searchAhriProducts(
            AhriResultsFragment.this.searchViewModel.filters);
      }
    });

    // The initial selection follows whatever filters already holds, so the toggle matches the
    // controller's current search.
    updateStockToggle(searchViewModel.filters.containsKey("stock_only"));
  }

  /**
   * The selected button gets the accent color at full opacity; the other gets the inactive color
   * at 0.54 opacity.
   */
  private void updateStockToggle(boolean selectRight) {

    if (selectRight) { // Stock = Right panel
      stockOnlyButton.setSelected(true);
      stockOnlyButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.accent));
      stockOnlyButton.setAlpha(1f);
      allButton.setSelected(false);
      allButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.inactiveText));
      allButton.setAlpha(.54f);
    } else { // Stock = Left Panel
      allButton.setSelected(true);
      allButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.accent));
      allButton.setAlpha(1f);
      stockOnlyButton.setSelected(false);
      stockOnlyButton.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.inactiveText));
      stockOnlyButton.setAlpha(.54f);
    }
  }

  private void toggleFilterPanel() {
    if (filterPanel != null) {
      // The overlay copies the panel's new visibility so both show and hide together. The null
      // check covers calls made before onCreateView.
      filterPanel.setVisibility(filterPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
      overlay.setVisibility(filterPanel.getVisibility());
    }
  }

  private void subscribeResults() {
    // AHRI Results
    resultsSubscription = searchViewModel.ahriResults
        .subscribe(new Action1<AhriSearchResults>() {
          @Override public void call(AhriSearchResults payload) {

            // While onResultsLoaded's results are shown, stream payloads are dropped until a stock
            // button clears hasResults.
            if (!hasResults) {
              loader.hide();

              searchResults = payload;
              resultsSubject.onNext(payload);

              AhriResultsFragment.this.items = buildItems(payload);
              bindAdapter(items);

              // hasItemsSubject fires only for non-empty rows; an empty result shows the empty
              // text instead.
              if (items.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
              } else {
                emptyText.setVisibility(View.GONE);
                hasItemsSubject.onNext(true);
              }
            }
          }
        });

    errorSubscription = searchViewModel.ahriError
        .subscribe(new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            // Errors only hide the loader and show a toast; rows, hasResults and the filters are
            // left as they were.
            loader.hide();
            Toast.makeText(getActivity(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
          }
        });
  }

  private void unsubscribeAll() {
    if (subscription != null) subscription.unsubscribe();
    // These are non-null here because onResume, which runs subscribeResults, always precedes
    // onPause.
    resultsSubscription.unsubscribe();
    errorSubscription.unsubscribe();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loader = org.koin.java.KoinJavaComponent.get(LoadingIndicator.class);
    typeface = RobotoFonts.loadRobotoRegular(getActivity());
    preferences = org.koin.java.KoinJavaComponent.get(Logger.class);

    searchViewModel = org.koin.java.KoinJavaComponent.get(SearchController.class);
    // The host activity must implement MessageCallback, or this cast throws ClassCastException.
    hostActivity = (MessageCallback) getActivity();

    // The subjects are created here, so anything subscribing to them must do so after onCreate.
    initSubject = rx.subjects.PublishSubject.create();
    hasItemsSubject = rx.subjects.PublishSubject.create();
    resultsSubject = rx.subjects.PublishSubject.create();

    // searchResults must be set before onCreate to show rows at once; a null value gives an empty
    // list.
    this.items = buildItems(searchResults);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(getLayoutId(), container, false);

    emptyText = rootView.findViewById(R.id.emptyText);

    // show the empty text when there are no items
    if (items != null && items.isEmpty()) {
      emptyText.setVisibility(View.VISIBLE);
    }

    // filter panel widgets
    filterPanel = (RelativeLayout) rootView.findViewById(R.id.filterPanel);
    ((TextView) filterPanel.findViewById(R.id.filterPanelTitle)).setTypeface(typeface);
    ((TextView) filterPanel.findViewById(R.id.filterPanelMainLabel)).setTypeface(typeface);
    ((TextView) filterPanel.findViewById(R.id.filterPanelAltLabel)).setTypeface(typeface);

    altCheckBox = rootView.findViewById(R.id.altCheckBox);
    mainCheckBox = rootView.findViewById(R.id.mainCheckBox);

    // Checked before the listeners are attached, so setting the default fires no callback.
    mainCheckBox.setChecked(true);

    // The two listeners keep exactly one box checked. Each sets the other box to the opposite
    // state, then calls an empty hook method.
    mainCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      altCheckBox.setChecked(!isChecked);
      AhriResultsFragment.this.onPrimaryChecked();
    });

    altCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      mainCheckBox.setChecked(!isChecked);
      AhriResultsFragment.this.onAltChecked();
    });

    // The panel starts hidden. Tapping anywhere on it swaps the two boxes through
    // toggleCheckBoxes.
    filterPanel.setVisibility(View.GONE);
    filterPanel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toggleCheckBoxes();
      }
    });

    // ColorStateList uses the first matching state set. The empty set matches every state, so it
    // must stay last: checked boxes get the accent color, all others the unchecked color.
    int[][] states = new int[][] { new int[] { android.R.attr.state_checked }, new int[] {} };

    int[] colors = new int[] {
        getResources().getColor(R.color.accent), getResources().getColor(R.color.checkBoxUnchecked)
    };
    ColorStateList myList = new ColorStateList(states, colors);
    CompoundButtonCompat.setButtonTintList(altCheckBox, myList);
    CompoundButtonCompat.setButtonTintList(mainCheckBox, myList);

    overlay = rootView.findViewById(R.id.overlay);
    // Tapping the overlay calls toggleFilterPanel, which hides the open panel and the overlay
    // together.
    overlay.setOnClickListener(toggleListener);
    overlay.setVisibility(View.GONE);

    // Info Banner
    bannerLayout = (LinearLayout) rootView.findViewById(R.id.bannerLayout).findViewById(
        R.id.bannerLayout);
    bannerLayout.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.bannerBackground));
    bannerLayout.setVisibility(View.GONE);
    bannerIcon = rootView.findViewById(R.id.bannerIcon);
    bannerText = rootView.findViewById(R.id.bannerText);
    bannerText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.bannerForeground));
    bannerClose = rootView.findViewById(R.id.bannerClose);
    // INVISIBLE keeps the close button's space in the layout; showBranchBanner and
    // showNoStockBanner make it visible.
    bannerClose.setVisibility(View.INVISIBLE);

    // Recycler View
    resultsList = (RecyclerView) rootView.findViewById(R.id.resultsList);
    resultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
    resultsList.setNestedScrollingEnabled(false);

    // The adapter is bound before setupButtons, which reads the filters to set the initial toggle
    // state.
    bindAdapter(items);
    setupButtons();

    return rootView;
  }

  private void onAltChecked() {
  }

  private void onPrimaryChecked() {
  }

  @Override
  public void onPause() {
    super.onPause();
    // Dropping the subscriptions here means results or errors that arrive while paused do not
    // touch the views.
    unsubscribeAll();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reports this fragment's tag to the host on every resume.
    hostActivity.onSuccess(getTag());
    // Runs on every resume so the banner reflects a branch chosen while this screen was away.
    refreshBanner();
    subscribeResults();
    Analytics.trackScreen("AHRI Results");
  }

   /**
    * Tapping the banner opens branch lookup with request code 1, which onActivityResult handles.
    * The close button only hides the banner.
    */
   public void showBranchBanner(String htmlText) {
     bannerLayout.setVisibility(View.VISIBLE);
     bannerLayout.setBackgroundColor(
         AppUtils.getColorCompat(getActivity(), R.color.branchBannerBackground));
     bannerLayout.setOnClickListener(new View.OnClickListener() {
       @Override public void onClick(View v) {
         Intent newIntent = new Intent(getActivity(), BranchInformationActivity.class);
         newIntent.putExtra("currentFragment", "branchLookup");
         newIntent.putExtra("branchLookupModeKey", "branchLookupChangeBranch");
         newIntent.putExtra("closeOnResultKey", true);
         AhriResultsFragment.this.startActivityForResult(newIntent, 1);
       }
     });
     bannerClose.setImageResource(R.drawable.close);
     bannerClose.setVisibility(View.VISIBLE);
     bannerClose.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.branchBannerForeground));
     bannerIcon.setImageResource(R.drawable.banner);
     bannerIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.branchBannerForeground));
     bannerIcon.setVisibility(View.VISIBLE);
     bannerText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.branchBannerForeground));
     AppUtils.setHtmlText(bannerText, htmlText);
     bannerText.setTypeface(typeface);
     bannerClose.setOnClickListener(new View.OnClickListener() {
       @Override public void onClick(View v) {
         bannerLayout.setVisibility(View.GONE);
       }
     });
  }

  public void showNoStockBanner(String htmlText) {
    bannerLayout.setVisibility(View.VISIBLE);
    bannerLayout.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.noStockBannerBackground));
    bannerIcon.setVisibility(View.VISIBLE);
    bannerIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.noStockBannerForeground));
    bannerClose.setVisibility(View.VISIBLE);
    bannerClose.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.noStockBannerForeground));
    bannerClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        bannerLayout.setVisibility(View.GONE);
      }
    });
    bannerText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.noStockBannerForeground));
    // Appends a bold view-all label, colored by a string resource, after the caller's HTML.
    String viewAll = "<font color=\""
        + getResources().getString(R.string.viewAllColor)
        + "\"><b>"
        + getResources().getString(R.string.viewAll)
        + "</b></font> ";
    AppUtils.setHtmlText(bannerText, htmlText + " " + viewAll);
    // Tapping the text hides the banner and emits true on hasItemsSubject.
    bannerText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        bannerLayout.setVisibility(View.GONE);
        hasItemsSubject.onNext(true);
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 matches the one used by the branch banner's click handler.
    if (requestCode == 1) { // Code for branch selection
      if (resultCode == Activity.RESULT_OK) {
        // Branch selected successfully. update the banner.
        bannerLayout.setVisibility(View.GONE);
        // The banner was just hidden. refreshBanner shows it again only if there is still no saved
        // branch.
        refreshBanner();
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves nothing beyond the base state, so a recreated fragment starts with searchResults,
    // items and latestResults unset.
    super.onSaveInstanceState(outState);
  }

  /**
   * Subscribed from outside with a payload that must be AhriSearchResults, or the cast throws. A
   * non-null payload sets hasResults, so later stream results are ignored. A null payload shows
   * the empty text. This path does not hide the loader.
   */
  public Action1<? super Object> onResultsLoaded = new Action1<Object>() {
    @Override public void call(Object payload) {
      AhriResultsFragment.this.latestResults = (AhriSearchResults)payload;
      AhriResultsFragment.this.hasResults = AhriResultsFragment.this.latestResults != null;
      AhriResultsFragment.this.items = AhriResultsFragment.this.buildItems(AhriResultsFragment.this.latestResults);
      AhriResultsFragment.this.bindAdapter(AhriResultsFragment.this.items);
      AhriResultsFragment.this.emptyText.setVisibility(
          AhriResultsFragment.this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }
  };

  public AhriSearchResults latestResults;

 /**
  * Ignores its argument and toggles the filter panel and overlay.
  */
 public Action1<? super Object> onRefresh = new Action1<Object>() {
      @Override public void call(Object exception) {
        toggleFilterPanel();
      }
    };

  /**
   * Shared by the overlay tap and any other caller that needs to open or close the filter panel.
   */
  private View.OnClickListener toggleListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      toggleFilterPanel();
    }
  };
}
