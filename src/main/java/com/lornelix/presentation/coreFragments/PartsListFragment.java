/*
 * Shows a parts list for one search term, grouped into headed sections, and fills each row with
 * stock and price data that arrives later. A parts result from the list controller triggers the
 * whole chain: the header and banners update, a new adapter is built from the grouped rows, and
 * inventory and pricing are requested page by page. The results are merged into the row models
 * kept in partItems. Many one-shot Rx subscriptions are stored in fields and torn down or replaced
 * in onPause, onResume and setUserVisibleHint. A scroll listener both pins the sticky header and
 * asks for the next page as the user nears the end of the loaded rows.
 */
package com.lornelix.presentation.coreFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.FeatureToggle;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ProductIdExtractor;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.ProductParams;
import com.es.CEdev.utils.SettingsStore;
import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;
import com.selveno.domain.models.partsList.Parts;
import com.selveno.domain.models.partsList.PartsList;
import com.selveno.domain.models.partsList.PartsListBase;
import com.selveno.domain.models.partsList.PartsListViewModel;
import com.selveno.domain.models.partsList.error.PartsListErrorBody;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.productDetail.pricingSuccess.SuccessResultsPricing;

import app.R;
import app.controller.BranchInformationController;
import app.controller.LoadingIndicator;
import app.controller.PartsListController;
import app.controller.ProductDetailsController;
import app.push.Logger;
import app.views.category.PartsCategoryItem;
import app.adapters.PartsListAdapter;
import app.api.response.SessionViewModel;
import app.model.enums.FilterResultType;
import app.model.enums.InventoryType;
import app.model.enums.SupplierCode;
import app.callback.MessageCallback;
import app.usecase.IsUserAuthenticatedUseCase;
import app.api.ApiConfig;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PartsListFragment extends BaseFragment {

	/**
	 * Watches for the add-to-cart dialog when this tab becomes visible; it is unsubscribed once
	 * the dialog is shown and again in onPause.
	 */
	public Subscription addToCartDialogSubscription;
	Subscription partsSubscription, partsErrorSubscription, optionsSubscription;

	/**
	 * Rows currently given to the adapter, both category headers and parts; the branch-change and
	 * retry paths reload details from this list.
	 */
	private ArrayList<PartsListBase> currentItems;
	/**
	 * Part row models that the next inventory or pricing result is merged into; loadPartDetails
	 * and loadFilteredItems replace it before each round of requests.
	 */
	private ArrayList<PartsListViewModel> partItems;

	private PartsListAdapter adapter;
	private LinearLayout stickyHeader;

	private TextView priceText, branchText, branchSelector;
	private TextView partNumberText, descriptionText;

	private ListView listView;
	private ImageView searchIcon, clearSearchButton;
	private EditText searchInput;
	public Observable<CharSequence> searchTextObservable;
	private TabLayout tabLayout;
	private LinearLayout errorBanner;
	private Space spacer;
	private View listHeader;
	private RelativeLayout headerLayout, addToCartBar;
	private TextView errorText;
	private ImageView errorIcon;
	private ImageButton errorCloseButton;
	/**
	 * listDialogShown is true while the branch choice dialog from an HTTP error is pending, and it
	 * stops the add-to-cart dialog in setUserVisibleHint from showing.
	 */
	private boolean branchChanged, partsListVisible, listDialogShown, userVisible;
	/**
	 * Emits the search criteria when the add-to-cart bar is tapped; whoever subscribes decides
	 * what happens next.
	 */
	public PublishSubject<Object> criteriaSubject;

	/**
	 * partNumbers feed the inventory request and alternateNumbers feed the pricing request; both
	 * are filled by AvailabilityViewHelper from the same rows.
	 */
	private String[] partNumbers, alternateNumbers;
	/**
	 * Set only on a parts request failure and never cleared in this class; it makes
	 * adjustHeaderLayout add extra top margin.
	 */
	private boolean hasRequestFailed = false;
	/**
	 * pageCount goes up by one per inventory result and back to 0 on resume or a new branch
	 * choice; lastLoadedPage records the page count when the scroll listener last asked for more,
	 * so each page is requested once.
	 */
	private int pageCount, lastLoadedPage;
	private String criteria;
	private Typeface typeface;
	private Context context;
	private Activity activity;
	private Logger logger;
	private PartsListController partsRepository;
	private ProductDetailsController partsViewModel;
	private MessageCallback tabHost;
	private View rootView;
	private SessionViewModel configuration;
	private Observable<ArrayList<PartsListBase>> partItemsObservable;
	private Observable<Boolean> visibilityObservable;
	private Subscription inventorySubscription, pricingSubscription;
	private Subscription inventoryErrorSubscription, pricingErrorSubscription;
	private Subscription addSubscription, removeSubscription, updateSubscription;
	private SuccessResultsInventory inventoryResults;
	private SuccessResultsPricing pricingResults;
	private Parts parts;

	/**
	 * Runs when a row's detail action is tapped. It first checks login and then the feature
	 * toggle, and shows a dialog for whichever fails.
	 */
	private Action1<Integer> addToCartHandler = new Action1<Integer>() {
		@Override
		public void call(Integer position) {

			IsUserAuthenticatedUseCase isUserAuthenticatedUseCase = KoinJavaComponent.get(IsUserAuthenticatedUseCase.class);
			//Check if user is logged in else show dialog to ask them
			if (!isUserAuthenticatedUseCase.value()) {
				DialogUtils.showMessageWithButton(activity, R.string.msg_need_to_be_logged_in, android.R.string.ok);
			} else if (!FeatureToggle.isEnabled()) {
				DialogUtils.showMessageWithButton(activity, R.string.msg_need_to_be_eligible, android.R.string.ok);
			} else {
				//Follow normal add to cart procedure
				PartsListViewModel item = (PartsListViewModel) adapter.displayItems.get(position);
				// The success, add-error and cart-error listeners are set up before the request is
				// sent, so a result that comes back during the request reaches them.
				subscribeRemoveFromCart();

				subscribeAddToCart();
				subscribeCartUpdate();
				KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());

				String partNumber = ProductIdExtractor.getPartsListProductId(item);
                // Each tap adds exactly one unit of the part.
                String quantity = "1";

                final HashMap<String, String> productMap = ProductParams.buildProductParams(partNumber, quantity);
				partsViewModel.addSingleItemToCart(productMap);
			}
		}
	};

	/**
	 * Picks a target for a row tap. An in-stock row with a product number opens its details.
	 * Otherwise a superseded part opens the supersedes screen after asking for its history. Any
	 * other row with a product number opens details, and a row with no product number gets an
	 * alert. Example: a row with product number "", a positive stock and hasSupersedes true falls
	 * through to the supersedes branch.
	 */
	private Action1<Integer> itemClickHandler = new Action1<Integer>() {
		@Override
		public void call(Integer position) {
			PartsListViewModel item = (PartsListViewModel) adapter.displayItems.get(position);
			if (!item.partsList.productNumber.equals("") && item.inventory != null && item.inventory.stock.quantity > 0) {
				openProductDetails(item.partsList.productNumber, "productDetails");
			} else {
				if (item.partsList.hasSupersedes) {
					partsRepository.requestSupersedesHistory(item.partsList.partNumber);
					openProductDetails("", "productDetailsSupersedes");
				} else if (!item.partsList.productNumber.equals("")) {
					openProductDetails(item.partsList.productNumber, "productDetails");
				} else {
					DialogUtils.showMessageWithButton(activity, R.string.heiler_alert, android.R.string.ok);
				}
			}
		}
	};

	/**
	 * Listens for the HTTP error payload of a parts request, which carries other part numbers, and
	 * offers them in a branch choice dialog; it replaces any earlier listener so only one dialog
	 * path is active.
	 */
	private void subscribeOptions() {
		if (optionsSubscription != null) {
			optionsSubscription.unsubscribe();
		}
		optionsSubscription = partsRepository.partsHttpErrorSubject.subscribe(new Action1<Object>() {
			@Override
			public void call(Object data) {
				KoinJavaComponent.get(LoadingIndicator.class).hide();
				final PartsListErrorBody errorPartsList = (PartsListErrorBody) data;

				List<String> partNumbers = partsRepository.extractPartNumbers(errorPartsList);
				showBranchOptions(partNumbers);
				// Marks the dialog as pending so the visibility-driven add-to-cart dialog does not
				// open on top of it.
				listDialogShown = true;
			}
		});
	}

	/**
	 * Wires the two outcomes of a parts request; it is called from onResume, and unsubscribeAll
	 * undoes it on pause.
	 */
	private void subscribeToParts() {
		partsSubscription = partsRepository.partsSubject.subscribe(new Action1<Object>() {
			@Override
			public void call(Object parts) {
				KoinJavaComponent.get(LoadingIndicator.class).hide();
				Parts newParts = (Parts) parts;
				// Every view is reset to visible and the banner hidden first; the branches below
				// then hide or reveal what they need.
				showStatusViews();

				//No match for the original search, parts is empty
				if (newParts.details.partNumber.length() == 0) {
					String message = getResources().getString(R.string.no_parts_found);
					errorText.setText(message);
					errorBanner.setVisibility(View.VISIBLE);
					hideStatusViews();
				} else if (criteria != null && !newParts.details.partNumber.equalsIgnoreCase(criteria)) {
					//Returned parts number did not match search criteria
					String search = String.format(AppUtils.getConfigLocale(context),
							getResources().getString(R.string.parts_number_matched),
							criteria, newParts.details.partNumber);
					errorText.setText(search);
					errorBanner.setVisibility(View.VISIBLE);

					// The scroll listener is set again here, replacing the one from onCreateView
					// with an equal one.
					attachScrollListener();
				}

				//Display number and description
				showPartInfo(newParts);

				updateAddToCartVisibility(newParts);

				ArrayList<PartsListBase> items = buildGroupedList(newParts);

				// Opens the add-to-cart dialog right away only when the setting allows it, the
				// result has rows and this fragment was opened as the visible parts list.
				if (KoinJavaComponent.get(SettingsStore.class).getShowPartsSearchDialog(context) && !items.isEmpty() && partsListVisible) {
					showAddToCartDialog(items);
				}

				// A new adapter is made for each result, and its click, range and filter streams
				// are wired to this fragment's handlers.
				adapter = new PartsListAdapter(context, items);
				adapter.onInfoClick.subscribe(itemClickHandler);
				adapter.onDetailClick.subscribe(addToCartHandler);
				adapter.onSelectionChanged.subscribe(rangeHandler);
				adapter.onFilterApplied.subscribe(selectionHandler);

				listView.setAdapter(adapter);
				currentItems = items;
				adjustHeaderLayout(hasRequestFailed);

				// Starts the first inventory and pricing page for the new rows; parts is stored
				// afterwards so later reloads use this result.
				loadPartDetails(newParts, items);

				PartsListFragment.this.parts = newParts;
				// Heights are read again after the next layout, because the new adapter and
				// banners change them.
				scheduleLayoutAdjust();
				listDialogShown = false;
			}
		});

		// On failure the error message is shown in place of the part number and the add-to-cart
		// area is hidden.
		partsErrorSubscription = partsRepository.partsErrorSubject.subscribe(new Action1<Object>() {
			@Override
			public void call(Object error) {
				KoinJavaComponent.get(LoadingIndicator.class).hide();
				final String errorMessage = (String) error;
				logger.logTagged("PartsList request failure", 'e', errorMessage);
				rootView.findViewById(R.id.pl_part_add_cart_layout).setVisibility(View.GONE);
				hasRequestFailed = true;

				//Make sure layout gets shown
				partNumberText.setText(errorMessage);
				scheduleLayoutAdjust();
				listDialogShown = false;
			}
		});
	}

	/**
	 * Called from onPause so no handler touches views while the fragment is paused; onResume
	 * subscribes again.
	 */
	private void unsubscribeAll() {
		if (partsSubscription != null) {
			partsSubscription.unsubscribe();
		}

		if (partsErrorSubscription != null) {
			partsErrorSubscription.unsubscribe();
		}

		if (optionsSubscription != null) {
			// The HTTP error subject is replaced with a fresh BehaviorSubject, which would
			// otherwise replay its last error to the next subscriber and reopen the branch dialog.
			partsRepository.partsHttpErrorSubject = BehaviorSubject.create();
			optionsSubscription.unsubscribe();
			partsRepository.partsHttpErrorSubject = BehaviorSubject.create();
		}

		if (addToCartDialogSubscription != null) {
			addToCartDialogSubscription.unsubscribe();
		}
	}

	private void showBranchName() {
		final String branchName = KoinJavaComponent.get(BranchInformationController.class).getBranchDisplayName();
		branchText.setText(branchName);
	}

	/**
	 * Matches inventory entries to rows by item id against the trimmed SKU. A later entry with the
	 * same id replaces an earlier one, and rows with no match keep what they had. Example: an
	 * entry with id "A1" fills the row whose SKU is "A1 ".
	 */
	private void mergeInventory(final SuccessResultsInventory inventoryResults) {

		final LinkedHashMap<String, DataInventory> inventoryMap = new LinkedHashMap<>();

		for (int i = 0; i < inventoryResults.data.size(); i++) {
			inventoryMap.put(inventoryResults.data.get(i).itemId, inventoryResults.data.get(i));
		}

		for (int i = 0; i < partItems.size(); i++) {
			if (inventoryMap.get(partItems.get(i).partsList.sku.trim()) != null) {
				partItems.get(i).setInventory(inventoryMap.get(partItems.get(i).partsList.sku.trim()));
			}
		}
	}

	/**
	 * Same matching as mergeInventory, for prices; only rows with a match are changed.
	 */
	private void mergePricing(final SuccessResultsPricing pricingResults) {
		final LinkedHashMap<String, DataPricing> pricingMap = new LinkedHashMap<>();

		for (int i = 0; i < pricingResults.data.size(); i++) {
			pricingMap.put(pricingResults.data.get(i).itemId, pricingResults.data.get(i));
		}

		for (int i = 0; i < partItems.size(); i++) {
			if (pricingMap.get(partItems.get(i).partsList.sku.trim()) != null) {
				partItems.get(i).setPricing(pricingMap.get(partItems.get(i).partsList.sku.trim()));
			}
		}
	}

	/**
	 * The error listener removes itself after the first error, so each add-to-cart tap subscribes
	 * it again.
	 */
	private void subscribeAddToCart() {
		if (addSubscription != null) {
			addSubscription.unsubscribe();
		}
		addSubscription = partsViewModel.addToCartErrorSubject.subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				KoinJavaComponent.get(LoadingIndicator.class).hide();
				addSubscription.unsubscribe();
				Toast.makeText(context, context.getResources().getString(R.string.popup_add_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Despite its name this listens for a successful add; it shows a toast, removes itself and
	 * refreshes the cart count.
	 */
	private void subscribeRemoveFromCart() {
		removeSubscription = partsViewModel.addToCartSubject.subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
			@Override
			public void call(Object object) {
				KoinJavaComponent.get(LoadingIndicator.class).hide();
				Toast.makeText(context, context.getResources().getString(R.string.plp_part_added_to_cart_msg), Toast.LENGTH_SHORT).show();
				removeSubscription.unsubscribe();
				// Cart icon should be updated to reflect number of items after adding item to cart
				partsViewModel.updateCartCount();
			}
		});
	}

	/**
	 * Listens for a cart error after an add; like the other cart listeners it handles only the
	 * first event.
	 */
	private void subscribeCartUpdate() {
		if (updateSubscription != null) {
			updateSubscription.unsubscribe();
		}
		updateSubscription = partsViewModel.cartErrorSubject.subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Throwable>() {
			@Override
			public void call(Throwable object) {
				KoinJavaComponent.get(LoadingIndicator.class).hide();
				updateSubscription.unsubscribe();
				Toast.makeText(context, context.getResources().getString(R.string.popup_cart_update_bolted), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds the flat adapter list in a fixed order. Critical parts come first under their own
	 * header. Then come the named categories, led by a BOM section holding every part when the
	 * supplier is CE or PP. Uncategorised parts come last with no header. A part can appear more
	 * than once. Example: with supplier CE, part A critical in category X and part B with no
	 * category, the list is Critical(1), A, BOM(2), A, B, X(1), A, then B.
	 */
	private ArrayList<PartsListBase> buildGroupedList(Parts parts) {
		// Group presentation items by the group label
		final ArrayList<PartsListBase> items = new ArrayList<>();
		LinkedHashMap<String, ArrayList<PartsList>> categories = new LinkedHashMap<>();
		LinkedHashMap<String, ArrayList<PartsList>> criticalParts = new LinkedHashMap<>();
		ArrayList<PartsList> noCategoryList = new ArrayList<>();

		//Add BOM items as key of category list
		if ((ApiConfig.supplierCode.equalsIgnoreCase(SupplierCode.CE.toString()) ||
				ApiConfig.supplierCode.equalsIgnoreCase(SupplierCode.PP.toString()))
				&& !parts.details.items.isEmpty()) {
			categories.put("BOM", new ArrayList<PartsList>());
		}

		for (PartsList part : parts.details.items) {
			//Filter critical items to separate category
			if (part.critical) {
				if (criticalParts.containsKey("criticalParts")) {
					ArrayList<PartsList> items2 =
							criticalParts.get("criticalParts");
					items2.add(part);
				} else {
					ArrayList<PartsList> items1 = new ArrayList<>();
					items1.add(part);
					criticalParts.put("criticalParts", items1);
				}
			}

			//If BOM items, add to the BOM category
			if (categories.containsKey("BOM")) {
				ArrayList<PartsList> bomItems = categories.get("BOM");
				bomItems.add(part);
			}

			//Add results to their categories, or to a list of no category
			if (!part.category.equals("")) {
				if (categories.containsKey(part.category)) {
					ArrayList<PartsList> l = categories.get(part.category);
					l.add(part);
				} else {
					ArrayList<PartsList> l = new ArrayList<>();
					l.add(part);
					categories.put(part.category, l);
				}
			} else {
				noCategoryList.add(part);
			}
		}

		if (criticalParts.size() > 0) {
			ArrayList<PartsList> l1 = criticalParts.get("criticalParts");
			PartsCategoryItem categoryItem = new PartsCategoryItem(FilterResultType.CATEGORY, l1.size(), context.getString(R.string.critical_items), false);
			items.add(categoryItem);
			// Expanding the critical header scrolls the list; among the named categories only the
			// last one gets this handler.
			categoryItem.expandSubject.subscribe(scrollHandler);

			for (PartsList itemDetails : l1) {
				PartsListViewModel viewModel = new PartsListViewModel(FilterResultType.RESULT, itemDetails);
				// Rows under a header start disabled, and the header's select stream toggles them;
				// uncategorised rows keep their default state.
				viewModel.enabled = false;
				categoryItem.selectSubject.subscribe(viewModel.toggleAction);
				items.add(viewModel);
			}
		}

		if (categories.size() > 0) {
			Set<String> keySet = categories.keySet();

			int i = 0;
			for (String category : keySet) {
				ArrayList<PartsList> l1 = categories.get(category);
				PartsCategoryItem categoryItem = new PartsCategoryItem(FilterResultType.CATEGORY, l1.size(), category, false);
				items.add(categoryItem);

				for (PartsList itemDetails : l1) {
					PartsListViewModel viewModel = new PartsListViewModel(FilterResultType.RESULT, itemDetails);
					categoryItem.selectSubject.subscribe(viewModel.toggleAction);
					viewModel.enabled = false;
					items.add(viewModel);
				}

				// keySet is in insertion order, so i reaching size-1 means the last category.
				if (i == keySet.size() - 1) {
					categoryItem.expandSubject.subscribe(scrollHandler);
				}

				i++;
			}
		}

		if (noCategoryList.size() > 0) {
			for (PartsList itemDetails : noCategoryList) {
				PartsListViewModel viewModel = new PartsListViewModel(FilterResultType.RESULT, itemDetails);
				items.add(viewModel);
			}
		}

		return items;
	}

	/**
	 * Scrolls down by about one row height over two seconds when a header is expanded; this runs
	 * on the UI thread because the expand stream may emit elsewhere.
	 */
	Action1<? super Integer> scrollHandler = new Action1<Object>() {
		@Override
		public void call(Object position) {
			getActivity().runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							listView.smoothScrollBy(listView.getScrollY()
									+ listView.getChildAt(0).getHeight(), 2000);
						}
					}
			);
		}
	};

	private void showPartInfo(Parts parts) {
		partNumberText.setText(context.getResources().getString(R.string.part_number)
				+ " " + parts.details.partNumber);
		descriptionText.setText(parts.details.title + " " + parts.details.description);
	}

	/**
	 * Offset at which the sticky header is pinned.
	 */
	private int getHeaderOffset() {
		int headerOffset = 0;
		if (partsListVisible) {
			headerOffset = listHeader.getHeight() - headerLayout.getHeight();
		} else {
			if (tabLayout != null) {
				headerOffset = tabLayout.getHeight();
			}
		}

		return headerOffset;
	}

	private void hideStatusViews() {
		rootView.findViewById(R.id.pl_edit_info_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.pl_part_add_cart_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.pl_layout).setVisibility(View.GONE);
	}

	/**
	 * Does two jobs on every scroll event: paging more inventory and pricing, and moving the
	 * header so it sticks at the offset from getHeaderOffset.
	 */
	private void attachScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int
					visibleItemCount, int totalItemCount) {

				// The loaded rows are counted as 15 per page. Example: with pageCount 1 the limit
				// is 15, and with 20 part rows, firstVisibleItem 6 and 5 visible rows, 6+5+5=16
				// reaches 15, so the next page is requested once.
				int maxItemsToFetch = pageCount * 15;

				//Initial request results more than 15 items
				if (partItems != null && partItems.size() >= maxItemsToFetch) {
					//Start loading additional pages
					if (firstVisibleItem != 0 && lastLoadedPage < pageCount) {
						//Load the next page when within 5 items of the loaded data
						if ((firstVisibleItem + visibleItemCount + 5) >= maxItemsToFetch) {
							// Recording the page here stops later scroll events from requesting it
							// again until pageCount goes up.
							lastLoadedPage = pageCount;

							loadPartDetails(parts, currentItems);
						}
					}
				}

				//Pin the sticky header
				if (listView.getFirstVisiblePosition() == 0) {
					View firstChild = listView.getChildAt(0);
					int topY = firstChild != null ? firstChild.getTop() : 0;
					int headerTop = listHeader.getTop();
					int offset = headerTop + topY;

					headerLayout.setY(Math.max(getHeaderOffset(), offset));
					stickyHeader.setY(headerLayout.getY() - stickyHeader.getMeasuredHeight());
				}
			}
		});
	}

	/**
	 * Asks for available stock at the branch saved in app settings, using the last known location;
	 * with no part numbers it sends the last stored result through the inventory subject instead.
	 */
	private void requestInventory(String[] partNumbers) {
		final String inventoryType = InventoryType.AVAILABLE.toString();
		final String[] inventoryTypes = {inventoryType};

		if (partNumbers.length > 0) {

			Location location = KoinJavaComponent.get(LocationHelper.class).getLastKnownLocation();
			final Map<?, ?> appSettings = KoinJavaComponent.get(BranchInformationController.class).getAppSettings();
			final String branchID = (String) appSettings.get("my_branch_id");

			final String[] branchNumbers = {branchID};

			partsViewModel.requestInventoryLevel(location, branchNumbers, partNumbers, inventoryTypes, false, true, ProductDetailsController.InventoryLevel.INVENTORY_LEVEL_LIST);
		} else {
			// If there are no parts to request inventory on, just pass the previous results
			if (inventoryResults != null) {
				partsViewModel.inventorySubject.onNext(inventoryResults);
			}
		}
	}

	/**
	 * The range from the adapter is shifted by one before use. Example: a range of (4, 6) loads
	 * display rows 5 to 10.
	 */
	private Action1<Pair<Integer, Integer>> rangeHandler = new Action1<Pair<Integer, Integer>>() {
		@Override
		public void call(Pair<Integer, Integer> visibleRange) {
			int first = visibleRange.first + 1;
			int count = visibleRange.second;

			showRange(first, count);
		}
	};

	/**
	 * After the adapter filters, only the rows that remain visible have their details loaded.
	 */
	private Action1<Object> selectionHandler = new Action1<Object>() {
		@Override
		public void call(Object data) {
			final ArrayList<PartsListBase> items =
					new ArrayList<PartsListBase>((List<PartsListBase>) data);
			loadFilteredItems(items);
		}
	};

	private void showRange(int first, int count) {

		// Copies the visible slice so loadFilteredItems can drop rows without touching the
		// adapter's own list.
		ArrayList<PartsListBase> filteredItems = new ArrayList<>(adapter.displayItems.subList(first, first + count));

		loadFilteredItems(filteredItems);
	}

	/**
	 * Listeners are re-attached first, because each inventory and pricing handler removes itself
	 * after one result.
	 */
	private void requestPageData(String[] partNumbers, String[] alternateNumbers) {
		//Listen for inventory and pricing results
		subscribeInventoryAndPricing();

		//Request inventory and pricing
		if (partNumbers != null && partNumbers.length > 0) {
			requestInventory(partNumbers);
		}

		SessionViewModel rptSetting = KoinJavaComponent.get(SessionViewModel.class);
		int pricingLocationId = rptSetting.getCartCount();

		if (alternateNumbers != null && alternateNumbers.length > 0) {
			requestPricing(alternateNumbers, pricingLocationId);
		}
	}

	/**
	 * Collects the part numbers of the given rows and asks for one page of data. The page is
	 * chosen by pageCount, unless a branch change asks for every number at once. partItems is
	 * handed to both helpers, and the merge methods later write into its entries.
	 */
	private void loadPartDetails(Parts parts, ArrayList<PartsListBase> items) {

		if (parts == null) {
			return;
		}

		partItems = new ArrayList<>();
		partNumbers = AvailabilityViewHelper.collectAvailablePartNames(items, partItems);
		alternateNumbers = AvailabilityViewHelper.collectPartNames(items, partItems);

		if (partNumbers != null) {

			String[] pagePartNumbers = partNumbers;
			if (!branchChanged) {
				pagePartNumbers = AppUtils.paginate(pageCount, pagePartNumbers);
			}

			String[] pageAlternateNumbers;
			if (branchChanged) {
				pageAlternateNumbers = alternateNumbers;
			} else {
				pageAlternateNumbers = AppUtils.paginate(pageCount, alternateNumbers);
			}

			if (pagePartNumbers != null || pageAlternateNumbers != null) {
				requestPageData(pagePartNumbers, pageAlternateNumbers);
			}
		}
	}

	/**
	 * Runs when a branch option is picked; it restarts paging from page 0 and asks for the parts
	 * list of the chosen id, whose result arrives through partsSubject.
	 */
	private Function1<String, Unit> createBranchSelectionHandler(final Activity act) {
		return new Function1<String, Unit>() {
			@Override
			public Unit invoke(String selectedPartId) {
				KoinJavaComponent.get(LoadingIndicator.class).show(act);

				//New first page
				pageCount = 0;
				partsRepository.requestPartList(selectedPartId);

				// Returns null for Unit because the caller expects a Kotlin Function1.
				return null;
			}
		};
	}

	/**
	 * Pricing is asked only when express is allowed, for the saved branch; with no numbers the
	 * last stored pricing result is replayed.
	 */
	private void requestPricing(String[] partNumbers, long pricingLocationId) {
		if (configuration.isExpressAllowed()) {
			final Map<?, ?> appSettings = KoinJavaComponent.get(BranchInformationController.class).getAppSettings();
			final String branchId = (String) appSettings.get("my_branch_id");
			//Request pricing
			if (partNumbers.length > 0) {
				partsViewModel.requestPricingForUser(branchId, partNumbers, pricingLocationId);
			} else {
				//If there are no parts to request pricing on, just pass the previous results
				if (pricingResults != null) {
					partsViewModel.pricingSubject.onNext(pricingResults);
				}
			}
		}
	}

	private void showStatusViews() {
		errorBanner.setVisibility(View.GONE);
		rootView.findViewById(R.id.pl_edit_info_layout).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.pl_part_add_cart_layout).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.pl_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Lays out the stacked views under the overlaid header. The results area gets a top margin
	 * equal to the tab height, or three times that after a failed request. The spacer gets that
	 * margin plus the results height, and the list header is made as tall as the real header.
	 * Example: tabs 48 px high with a failed request give a margin of 144.
	 */
	private void adjustHeaderLayout(boolean isFailed) {
		// The tab bar lives in the activity's view tree, so it is found from the root view and may
		// be missing.
		TabLayout tabs = rootView.getRootView().findViewById(R.id.tabs);
		tabLayout = null;

		//Make sure parent contains the tab layout (might be null)
		if (tabs != null) {
			tabLayout = tabs;
		}

		int tabOffset = 0;
		if (tabLayout != null) {
			tabOffset = tabLayout.getHeight();
		}

		//An error occurred when requesting the part info
		if (isFailed && tabOffset > 0) {
			tabOffset = tabOffset + (tabOffset * 2);
		}

		LinearLayout presentResultsView = rootView.findViewById(R.id.pl_list_bottom);
		LinearLayout.LayoutParams
				layoutParams =
				(LinearLayout.LayoutParams) presentResultsView.getLayoutParams();
		layoutParams.setMargins(layoutParams.leftMargin, tabOffset, layoutParams.rightMargin,
				layoutParams.bottomMargin);

		presentResultsView.setLayoutParams(layoutParams);

		int containerHeight = tabOffset + presentResultsView.getHeight();

		//Size the spacer to match the results container
		spacer = (Space) rootView.findViewById(R.id.pl_list_spacer);

		ViewGroup.LayoutParams spacerParams = spacer.getLayoutParams();

		spacerParams.height = containerHeight;
		spacer.setLayoutParams(spacerParams);

		int height = headerLayout.getHeight();
		ViewGroup.LayoutParams lp = listHeader.getLayoutParams();
		lp.height = height;
		listHeader.setLayoutParams(lp);
	}

	/**
	 * Re-adjusts the header layout once the view has been laid out.
	 */
	private void scheduleLayoutAdjust() {
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				adjustHeaderLayout(hasRequestFailed);

				// removeOnGlobalLayoutListener only exists from Jelly Bean; older versions need
				// the deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					//noinspection deprecation
					rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	/**
	 * Applies the shared typeface and filters the list as the user types; text typed before the
	 * first parts result has no effect because the adapter is still null.
	 */
	private void setupSearch() {
		partNumberText.setTypeface(typeface);
		descriptionText.setTypeface(typeface);
		priceText.setTypeface(typeface);
		branchSelector.setTypeface(typeface);
		branchText.setTypeface(typeface);
		searchInput.setTypeface(typeface);

		//Setup filtering
		searchTextObservable = RxTextView.textChanges(searchInput);
		searchTextObservable.subscribe(new Action1<CharSequence>() {
			@Override
			public void call(CharSequence charSequence) {

				if (adapter != null) {
					// Hidden positions are saved before a filter and restored when the text is
					// blank, so collapsed sections come back as they were.
					if (charSequence.toString().trim().length() > 0) {
						adapter.saveHiddenPositions();
						adapter.getFilter().filter(charSequence.toString());

						//Display x icon
						clearSearchButton.setVisibility(View.VISIBLE);
						searchIcon.setVisibility(View.GONE);
					} else {
						adapter.resetItems();
						adapter.restoreHiddenPositions();
						adapter.notifyDataSetChanged();

						clearSearchButton.setVisibility(View.GONE);
						searchIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Looks up the header views and sets their accessibility text and click actions; it needs
	 * rootView and context to be set first.
	 */
	private void bindViews() {
		partNumberText = ((TextView) rootView.findViewById(R.id.pl_part_number_text));
		partNumberText.setContentDescription(context.getString(R.string.plp_part_number_description));
		descriptionText = ((TextView) rootView.findViewById(R.id.pl_part_description_text));
		descriptionText.setContentDescription(context.getString(R.string.plp_part_description));
		priceText = ((TextView) rootView.findViewById(R.id.pl_part_price_text));
		priceText.setContentDescription(context.getString(R.string.plp_part_price));

		branchSelector = ((TextView) rootView.findViewById(R.id.pl_branch_selector));
		branchSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				final Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToCustomer(context);
				intent.putExtra("currentFragment", "branchLookup");
				intent.putExtra("branchLookupModeKey", "branchLookupChangeBranch");
				intent.putExtra("closeOnResultKey", true);

				// Request code 1 is matched in onActivityResult when the branch screen returns.
				startActivityForResult(intent, 1);
			}
		});
		branchText = (TextView) rootView.findViewById(R.id.pl_branch_text);

		//This is above the listview and absorbs touches
		rootView.findViewById(R.id.pl_edit_info_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		searchIcon = rootView.findViewById(R.id.plp_search_icon);
		searchInput = ((EditText) rootView.findViewById(R.id.plp_search_text));
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		clearSearchButton = (ImageView) rootView.findViewById(R.id.plp_search_clear);
		clearSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchInput.setText("");
			}
		});

		stickyHeader = rootView.findViewById(R.id.plp_header_sticky_layout);
		// The sticky header is drawn above the list so rows scroll under it.
		stickyHeader.bringToFront();

		addToCartBar = (RelativeLayout) rootView.findViewById(R.id.plp_part_add_cart_bar);
		addToCartBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				criteriaSubject.onNext(criteria);
			}
		});
	}

	/**
	 * Takes the first part row as the dialog subject. For CE and PP it reads index 1, since index
	 * 0 is then a category header; other suppliers read index 0. Spaces in the description are
	 * replaced by AppUtils before display.
	 */
	private void showAddToCartDialog(ArrayList<PartsListBase> items) {
		String partNumber;
		String description;

		if (ApiConfig.supplierCode.equalsIgnoreCase(SupplierCode.CE.toString()) ||
				ApiConfig.supplierCode.equalsIgnoreCase(SupplierCode.PP.toString())) {

			PartsList partsList = ((PartsListViewModel) items.get(1)).partsList;
			partNumber = partsList.partNumber;
			description = AppUtils.replaceSpacesWithArrow(partsList.description);
		} else {
			PartsList partsList = ((PartsListViewModel) items.get(0)).partsList;
			partNumber = partsList.partNumber;
			description = AppUtils.replaceSpacesWithArrow(partsList.description);
		}

		if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
			AddToCartDialogFragment dialog = AddToCartDialogFragment.newInstance(partNumber, description,
					"addToCartPartsSearch");
			//Show add to cart dialog
			dialog.show(getActivity().getSupportFragmentManager(), "addToCartPartsSearch");

			//Stop listening so the dialog is only shown once
			if (addToCartDialogSubscription != null) {
				addToCartDialogSubscription.unsubscribe();
			}
		}
	}

	/**
	 * Builds the dialog on the UI thread, as the error subject may emit off it.
	 */
	private void showBranchOptions(final List<String> partNumbers) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final FragmentActivity act = getActivity();
				String
						title =
						getActivity().getResources().getString(R.string.select_a_branch_dialog_title);
				DialogUtils.showListDialog(act, partNumbers, title, createBranchSelectionHandler(act));
			}
		});
	}

	/**
	 * The add-to-cart bar is shown only for the visible parts list and only when the result allows
	 * adding to cart.
	 */
	private void updateAddToCartVisibility(Parts parts) {
		if (!partsListVisible) {
			addToCartBar.setVisibility(View.GONE);
			return;
		}
		if (parts.details.addToCartAvailable) {
			addToCartBar.setVisibility(View.VISIBLE);
		} else {
			addToCartBar.setVisibility(View.GONE);
		}

		scheduleLayoutAdjust();
	}

	/**
	 * Keeps only part rows that have a SKU and no known stock, then requests their data in pages
	 * of 15. Example: 31 part names give 31/15=2 with remainder 1, so 3 pages, each sent through
	 * requestPageData.
	 */
	private void loadFilteredItems(final ArrayList<PartsListBase> filteredItems) {
		// Decrementing i after a removal keeps the loop from skipping the row that moves into the
		// freed slot.
		for (int i = 0; i < filteredItems.size(); i++) {
			//Only get inventory if we have a part number to query
			if (!(filteredItems.get(i) instanceof PartsListViewModel)
					|| ((PartsListViewModel) filteredItems.get(i)).partsList.sku == null
					||
					((PartsListViewModel) filteredItems.get(i)).partsList.sku.isEmpty() ||
					(((PartsListViewModel) filteredItems.get(i)).inventory != null
							&& ((PartsListViewModel) filteredItems.get(i)).inventory.stock.quantity >= 0)) {
				filteredItems.remove(i);
				i--;
			}
		}

		// partItems is replaced, so the merges after this point only update the filtered rows.
		partNumbers = AvailabilityViewHelper.collectAvailablePartNames(filteredItems, partItems = new ArrayList<>());
		alternateNumbers = AvailabilityViewHelper.collectPartNames(filteredItems, partItems);

		if (alternateNumbers != null && alternateNumbers.length > 0) {
			int pages = 0;
			if (alternateNumbers.length % 15 == 0) {
				pages = alternateNumbers.length / 15;
			} else {
				pages = (alternateNumbers.length / 15) + 1;
			}

			int startPage = 0;
			while (pages > 0) {
				String[] pagePartnumbers = AppUtils.paginate(startPage, partNumbers);
				String[] pageAlternateNumbers = AppUtils.paginate(startPage, alternateNumbers);
				requestPageData(pagePartnumbers, pageAlternateNumbers);

				startPage++;
				pages--;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.partslist_fragment;
	}

	/**
	 * The first argument goes into the productDetailsHeilerNum extra; itemClickHandler passes a
	 * product number, or an empty string for the supersedes screen.
	 */
	public void openProductDetails(String branchNum, String view) {
		final Intent intent = new Intent(context, ProductDetailsFragmentActivity.class);
		intent.putExtra("productDetailsHeilerNum", branchNum);
		intent.putExtra("currentFragment", view);
		context.startActivity(intent);
	}

	public void unsubscribeInventory() {
		if (inventorySubscription != null) {
			inventorySubscription.unsubscribe();
		}
		if (inventoryErrorSubscription != null) {
			inventoryErrorSubscription.unsubscribe();
		}
	}

	public void unsubscribePricing() {
		if (pricingSubscription != null) {
			pricingSubscription.unsubscribe();
		}
		if (pricingErrorSubscription != null) {
			pricingErrorSubscription.unsubscribe();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the branch screen means a new branch was set; all part numbers are
		// then requested again without paging.
		if (requestCode == 1 && resultCode == 1) {
			branchChanged = true;
			loadPartDetails(parts, currentItems);
		}
	}

	/**
	 * Expects fragment arguments carrying the criteria and visibility keys, and a host activity
	 * that implements MessageCallback, or the cast throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		activity = getActivity();
		branchChanged = false;
		typeface = RobotoFonts.loadRobotoRegular(getActivity());
		criteriaSubject = PublishSubject.create();

		logger = KoinJavaComponent.get(Logger.class);
		tabHost = (MessageCallback) getActivity();
		partsRepository = KoinJavaComponent.get(PartsListController.class);
		partsViewModel = KoinJavaComponent.get(ProductDetailsController.class);
		configuration = KoinJavaComponent.get(SessionViewModel.class);

		criteria = getArguments().getString("partsListCriteriaKey");
		partsListVisible = getArguments().getBoolean("partsListVisibility", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState) {
		// The list header is inflated on its own and added as a list header, so its height can
		// follow the overlaid header in adjustHeaderLayout.
		rootView = inflater.inflate(getLayoutId(), container, false);

		errorBanner = rootView.findViewById(R.id.cpli_error_banner);
		errorBanner.setBackgroundColor(AppUtils.getColorCompat(context, R.color.bannerBackgroundColor));
		errorBanner.setContentDescription(context.getString(R.string.plp_error_banner));
		errorBanner.setVisibility(View.GONE);
		errorIcon = rootView.findViewById(R.id.cpli_error_icon);
		errorText = rootView.findViewById(R.id.cpli_error_text);
		errorText.setTextColor(AppUtils.getColorCompat(context, R.color.errorTextColor));
		errorCloseButton = rootView.findViewById(R.id.cpli_error_close);
		errorCloseButton.setVisibility(View.INVISIBLE);

		listView = rootView.findViewById(R.id.plp_list);
		headerLayout = rootView.findViewById(R.id.pl_layout);
		headerLayout.setClickable(true);

		LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context
				.LAYOUT_INFLATER_SERVICE);
		View listViewHeader = inflater1.inflate(R.layout.partslist_header, null);
		listHeader = listViewHeader.findViewById(R.id.pl_header_layout);
		listView.addHeaderView(listViewHeader);

		bindViews();
		setupSearch();
		attachScrollListener();
		// Runs the first height adjustment once the new views are laid out.
		scheduleLayoutAdjust();
		return rootView;
    }

	@Override
	public void onPause() {
		super.onPause();
		unsubscribeAll();
	}

	/**
	 * Resets paging, tells the host which tab is active, and subscribes again to everything that
	 * onPause removed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		pageCount = 0;

		if (getTag() != null) {
			tabHost.onSuccess(getTag());
		}

		if (partsListVisible) {
			subscribeOptions();
		}

		showBranchName();
		subscribeToParts();

		// Maps each parts emission to grouped rows on an io thread; setUserVisibleHint combines
		// this stream with visibility to decide on the dialog.
		partItemsObservable = partsRepository.partsSubject.map
				(new Func1<Object, ArrayList<PartsListBase>>() {
					@Override
					public ArrayList<PartsListBase> call(Object parts) {
						Parts newParts = (Parts) parts;
						return buildGroupedList(newParts);
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		listDialogShown = false;
	}

	/**
	 * Called whenever the tab's visibility changes. When visible it listens for branch options,
	 * then resubscribes the dialog check against the latest visibility.
	 */
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		userVisible = visible;

		if (visible) {
			subscribeOptions();
		}

		// defer reads userVisible at subscription time, so each new combine uses the current
		// value.
		visibilityObservable = Observable.defer(new Func0<Observable<Boolean>>() {
			@Override
			public Observable<Boolean> call() {
				return Observable.just(userVisible);
			}
		});

		if (partItemsObservable != null) {
			if (addToCartDialogSubscription != null) {
				addToCartDialogSubscription.unsubscribe();
			}
			// The dialog shows when the tab is visible, the setting is on, rows exist and no
			// branch dialog is pending; the Boolean result is not used.
			addToCartDialogSubscription = Observable.combineLatest(visibilityObservable, partItemsObservable, new Func2<Boolean, ArrayList<PartsListBase>, Boolean>() {
				@Override
				public Boolean call(Boolean visible, ArrayList<PartsListBase> items) {


					boolean
							showDialog =
							KoinJavaComponent.get(SettingsStore.class).getShowPartsSearchDialog(context);

					if (visible && showDialog && !items.isEmpty() && !listDialogShown) {
						showAddToCartDialog(items);
					}

					return visible;
				}
			}).subscribe();
		}
	}

	/**
	 * Turns the banner into an inventory outage notice. Closing it re-aligns the layout, and
	 * tapping the text also retries the last part details.
	 */
	public void showErrorBanner() {
		errorBanner.setVisibility(View.VISIBLE);
		errorBanner
				.setBackgroundColor(AppUtils.getColorCompat(context, R.color.errorBackgroundColor));

		errorIcon.setVisibility(View.VISIBLE);
		errorIcon.setColorFilter(AppUtils.getColorCompat(context, R.color.errorIconColor));

		errorCloseButton.setVisibility(View.VISIBLE);
		errorCloseButton
				.setColorFilter(AppUtils.getColorCompat(context, R.color.errorIconColor));
		errorCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorBanner.setVisibility(View.GONE);
				//Realign the content after removing error banner
				scheduleLayoutAdjust();
			}
		});

		errorText.setTextColor(AppUtils.getColorCompat(context, R.color.errorIconColor));
		final String inventoryOutage = getResources().getString(R.string.inventory_outage);
		String
				extraBolds =
				"<font color=\"" + getResources().getString(R.string
						.altRowColor) + "\"><b>" + getResources()
						.getString(R.string.inventory_outage_more)
						+ "</b></font> ";
		String outageText = inventoryOutage + " " + extraBolds;

		AppUtils.setHtmlText(errorText, outageText);

		errorText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorBanner.setVisibility(View.GONE);
				//Realign the content after removing error banner
				scheduleLayoutAdjust();

				loadPartDetails(parts, currentItems);
			}
		});
	}

	/**
	 * Must run before each inventory or pricing request, because every handler removes itself
	 * after one event.
	 */
	public void subscribeInventoryAndPricing() {
		inventorySubscription = partsViewModel.inventorySubject.subscribe(inventoryResultHandler);
		inventoryErrorSubscription = partsViewModel.inventoryErrorSubject.subscribe(inventoryErrorHandler);

		if (configuration.isExpressAllowed()) {
			pricingSubscription = partsViewModel.pricingSubject.subscribe(pricingResultHandler);
			pricingErrorSubscription = partsViewModel.pricingErrorSubject.subscribe(pricingErrorHandler);
		}
	}

	private Action1<Object> inventoryResultHandler = new Action1<Object>() {
		@Override
		public void call(Object data) {
			inventoryResults = (SuccessResultsInventory) data;
			// Each inventory result counts as one loaded page, which lets the scroll listener ask
			// for the next one.
			pageCount = pageCount + 1;
			mergeInventory(inventoryResults);
			unsubscribeInventory();
		}
	};

	private Action1<Object> inventoryErrorHandler = new Action1<Object>() {
		@Override
		public void call(Object data) {
			Exception error = (Exception) data;
			logger.logTagged("partsListFragment", 'e', "InventoryFailureHandler: " + error.getMessage());

			showErrorBanner();
			scheduleLayoutAdjust();

			// An empty result is merged so the listener finishes as on success, after which it is
			// removed.
			inventoryResults = new SuccessResultsInventory();
			mergeInventory(inventoryResults);
			unsubscribeInventory();
		}
	};

	private Action1<Object> pricingResultHandler = new Action1<Object>() {
		@Override
		public void call(Object data) {
			pricingResults = (SuccessResultsPricing) data;
			mergePricing(pricingResults);
			unsubscribePricing();
		}
	};

	/**
	 * A pricing failure is only logged; the pricing listeners stay attached.
	 */
	private Action1<Object> pricingErrorHandler = new Action1<Object>() {
		@Override
		public void call(Object data) {

			Exception error = (Exception) data;
			logger.logTagged("partsListFragment", 'e', "PricingFailureHandler: " + error.getMessage());
		}
	};
}
