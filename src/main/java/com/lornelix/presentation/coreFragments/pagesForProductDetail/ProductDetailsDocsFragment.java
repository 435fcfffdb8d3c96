/*
 * Shows a product's documents in a list grouped by category, with a text filter, a header that
 * tracks the list's scroll, and a layout that changes while the soft keyboard is shown. The
 * fragment arguments supply the criteria key, description and visibility flag, and optionally
 * already-loaded documents or an error message; with neither, the controller is asked to load
 * documents. Results and errors come back through the controller's subjects, which the two
 * callbacks listen to only between onResume and onPause. Loaded documents go through buildItems
 * into a DocumentListAdapter, and search text is passed to that adapter's filter. View heights are
 * only known after layout, so spacing is adjusted in a posted runnable that also stores the
 * tabLayout and spacer fields that later scroll and keyboard handling read.
 */
package com.lornelix.presentation.coreFragments.pagesForProductDetail;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;
import com.google.android.material.tabs.TabLayout;
import com.selveno.domain.models.documents.DataDocuments;
import com.selveno.domain.models.documents.DocumentEntry;
import com.selveno.domain.models.documents.SuccessResultsDocuments;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.LoadingIndicator;
import app.controller.PartsListController;
import app.controller.ProductDetailsController;
import app.core.main.documents.items.CategoryItem;
import app.core.main.documents.items.DocumentItem;
import app.push.Logger;
import app.adapters.DocumentListAdapter;
import app.callback.MessageCallback;
import app.api.ApiConfig;
import app.model.enums.ProductSearchLevel;
import app.model.enums.SupplierCode;

import org.koin.java.KoinJavaComponent;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ProductDetailsDocsFragment extends BaseFragment {
    private Typeface primaryTypeface;
    private Typeface secondaryTypeface;
    public rx.subjects.PublishSubject<Object> clickSubject;
    private Context context;
    private ProductDetailsController documentsService;
    private EditText searchBox;
    Observable<CharSequence> searchSubscription;
    private RelativeLayout sortContainer;
    private DocumentListAdapter adapter;
    private Subscription documentsSubscription;
    private Subscription errorSubscription;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private ListView listView;
    private ImageView iconView;
    private TextView actionText;
    private TextView titleText;
    private TextView messageText;
    private View rootView;
    private ImageView searchIcon;
    private ImageView clearSearchButton;
    private ImageButton backButton;
    private ImageView closeIcon;
    private Logger tracker;
    private MessageCallback listener;
    private ImageView emptyIcon;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    private boolean visible;
    private RelativeLayout headerContainer;
    private View headerView;
    private LinearLayout stickyHeader;
    private TabLayout tabLayout;
    private Space spacer;
    private String imageUrl;
    private SuccessResultsDocuments documents;
    public String criteriaKey;
    public String description;
    private String errorMessage;
    /**
     * Hides the loading indicator and puts the throwable's message in the title through showError;
     * called from the controller's error subject while subscribed.
     */
    private Action1<Throwable> errorCallback = new Action1<Throwable>() {
        public void call(Throwable throwable) {
            KoinJavaComponent.get(LoadingIndicator.class).hide();
            ProductDetailsDocsFragment.this.showError(throwable.getMessage());
        }
    };
    /**
     * Hides the loading indicator before rendering, so it goes away even when the result is empty.
     * The emitted object is cast to SuccessResultsDocuments, so an emission of any other type
     * throws ClassCastException here.
     */
    private Action1<Object> documentsCallback = new Action1<Object>() {
        public void call(Object result) {
            KoinJavaComponent.get(LoadingIndicator.class).hide();
            SuccessResultsDocuments documentsResult = (SuccessResultsDocuments) result;
            ProductDetailsDocsFragment.this.showDocuments(documentsResult);
            return;
        }
    };

    @Override
    protected int getLayoutId() {
        return ResourceIds.fragment_product_details_docs;
    }


    /**
     * Requires a non-null arguments bundle and a host activity that implements MessageCallback;
     * otherwise the getString call or the cast throws. The visibility flag defaults to false when
     * the argument is absent.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.tracker = KoinJavaComponent.get(Logger.class);
        this.listener = (MessageCallback) getActivity();
        this.documentsService = KoinJavaComponent.get(ProductDetailsController.class);
        this.clickSubject = rx.subjects.PublishSubject.create();
        this.primaryTypeface = RobotoFonts.loadRobotoRegular(this.getActivity());
        this.secondaryTypeface = RobotoFonts.loadRobotoBoldAlt(this.getActivity());
        Bundle b = this.getArguments();
        this.criteriaKey = b.getString("documentsCriteriaKey");
        this.description = b.getString("documentsDescription");
        this.imageUrl = b.getString("documentsImageUrl");
        // When this parcelable is present, onCreateView renders it directly and makes no load
        // request.
        this.documents = (SuccessResultsDocuments) b.getParcelable("documentsFromWarranty");
        this.errorMessage = b.getString("documentsErrorFromWarranty");
        this.visible = b.getBoolean("documentsVisibility", false);
    }


    /**
     * Order matters here: clearSearchButton is looked up before setupSearchBox attaches its click
     * listener, and setupSearchBox assigns stickyHeader, which the scroll listener set up later
     * dereferences.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(this.getLayoutId(), container, false);
        this.emptyLayout = this.rootView.findViewById(R.id.docs_empty_layout);
        this.emptyLayout.setBackgroundColor(AppUtils.getColorCompat(this.context, R.color.empty_background));
        this.emptyLayout.setContentDescription(this.context.getString(R.string.docs_empty_description));
        this.emptyLayout.setVisibility(View.GONE);
        this.emptyIcon = this.rootView.findViewById(R.id.docs_empty_icon);
        this.emptyText = this.rootView.findViewById(R.id.docs_empty_text);
        this.emptyText.setTextColor(AppUtils.getColorCompat(this.context, R.color.empty_text));
        this.backButton = this.rootView.findViewById(R.id.docs_back_button);
        this.backButton.setVisibility(View.INVISIBLE);
        this.listView = this.rootView.findViewById(R.id.docs_list_view);
        this.headerContainer = this.rootView.findViewById(R.id.docs_header_container);
        this.headerContainer.setClickable(true);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and added as a list header so it scrolls with
        // the rows. adjustLayoutSpacing later sets its height to match headerContainer, so the
        // first rows start below the overlaid header.
        View includedLayout = layoutInflater.inflate(ResourceIds.docs_list_header,
                null);
        headerView = includedLayout.findViewById(R.id.docs_list_header_view);
        this.listView.addHeaderView(includedLayout);
        this.titleText = this.rootView.findViewById(R.id.docs_title_text);
        this.titleText.setContentDescription(this.context.getString(R.string.docs_title_description));
        this.messageText = this.rootView.findViewById(R.id.docs_message_text);
        this.messageText.setContentDescription(this.context.getString(R.string.docs_message_description));
        this.closeIcon = this.rootView.findViewById(R.id.docs_close_icon);
        this.closeIcon.setVisibility(View.GONE);
        this.sortContainer = this.rootView.findViewById(R.id.docs_sort_container);
        this.sortContainer.setVisibility(View.GONE);

        this.iconView = this.rootView.findViewById(R.id.docs_action_icon);
        this.actionText = this.rootView.findViewById(R.id.docs_action_text);
        this.actionText.setText(this.getResources().getString(R.string.docs_action_label));
        this.actionText.setContentDescription(this.context.getString(R.string.docs_action_description));
        this.iconView.setImageDrawable(AppUtils.getDrawableCompat(this.context,
                R.drawable.ic_docs_action));
        // Resets the parts controller's subjects, requests the part list for this criteria key,
        // and emits the key on clickSubject to whatever has subscribed to it.
        this.sortContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PartsListController partsController = KoinJavaComponent.get(PartsListController.class);
                partsController.resetSubjects();
                partsController.requestPartList(ProductDetailsDocsFragment.this.criteriaKey);
                ProductDetailsDocsFragment.this.clickSubject.onNext(ProductDetailsDocsFragment.this.criteriaKey);
            }
        });
        this.actionText.setVisibility(View.GONE);
        this.searchBox = this.rootView.findViewById(R.id.docs_search_edit_text);
        this.searchBox.setHint(this.getResources().getString(R.string.docs_search_hint));
        this.clearSearchButton = this.rootView.findViewById(R.id.docs_clear_search_button);
        this.searchIcon = this.rootView.findViewById(R.id.docs_search_icon);
        this.clearSearchButton.setVisibility(View.GONE);
        this.searchIcon.setVisibility(View.VISIBLE);

        // Setup
        this.setupSearchBox();
        this.setupSearch();
        this.showTitle(this.criteriaKey, this.description);

        // Precedence is documents passed in the arguments, then an error passed in the arguments,
        // then a fresh request. The fresh request shows the loading indicator, which the document
        // or error callback hides once subscribed in onResume.
        if (this.documents != null) {
            this.showDocuments(this.documents);
        }
        else if (this.errorMessage != null) {
            this.showError(this.errorMessage);
        }
        else {
            // Default load
            KoinJavaComponent.get(LoadingIndicator.class).show(this.getActivity());
            KoinJavaComponent.get(ProductDetailsController.class).requestProductDocuments(this.criteriaKey);
        }


        this.setupScrollListener();
        this.adjustLayoutSpacing();

        return this.rootView;
    }

    /**
     * Runs only while the list's first position (the header row) is visible. The header container
     * follows the header row's top but is clamped to computeScrollOffset. Example: header view top
     * 0, first child top -120, offset 56 gives setY(max(56, -120)) = 56. Once the header row has
     * scrolled away, no further updates happen, so both views keep their last position.
     */
    private void setupScrollListener() {
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (ProductDetailsDocsFragment.this.listView.getFirstVisiblePosition() == 0) {
                    View firstChild = listView.getChildAt(0);
                    int listContentTop = firstChild == null ? 0 : firstChild.getTop();
                    int headerViewTop = headerView.getTop();
                    headerContainer.setY((float)Math.max(
                            computeScrollOffset(),
                            headerViewTop + listContentTop));
                    stickyHeader.setY(listContentTop);
                }
            }
        });
    }

    /**
     * When the visibility flag is set, the result is headerView height minus headerContainer
     * height plus 100. Once adjustLayoutSpacing has made the two heights equal, this is 100 (300 -
     * 300 + 100). Otherwise it is the tab layout height, or 0 before the posted spacing runnable
     * has found the tab layout.
     */
    private int computeScrollOffset() {
        if (ProductDetailsDocsFragment.this.visible) {
            return headerView.getHeight()
                    - headerContainer.getHeight()
                    + 100;
        } else {
            return this.tabLayout != null ? this.tabLayout.getHeight() : 0;
        }
    }

    /**
     * Hides the header and search rows, so the empty-state layout is the only content shown.
     */
    private void hideEmptyViews() {
        this.rootView.findViewById(R.id.docs_header_layout).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.docs_search_layout).setVisibility(View.GONE);
    }
    /**
     * Chooses the ECM title string when the configured supplier matches ignoring case, then
     * appends a space and the criteria key. The message view is looked up again before the
     * description is set.
     */
    private void showTitle(String criteria, String description) {
        if (ApiConfig.supplier.equalsIgnoreCase(SupplierCode.ECM.toString())) {
            this.titleText.setText(this.getActivity().getResources().getString(R.string.docs_title_ecm) + " " + criteria);
        } else {
            this.titleText.setText(this.getActivity().getResources().getString(R.string.docs_title) + " " + criteria);
        }
        this.messageText = this.rootView.findViewById(R.id.docs_message_text);
        this.messageText.setText(description);
    }

    /**
     * An empty document list switches to the empty state without creating an adapter. Because of
     * that, the search subscription, which checks for a null adapter, ignores typing. Otherwise a
     * new adapter replaces any previous one, and the showMore flag drives the header actions.
     */
    private void showDocuments(SuccessResultsDocuments documents) {

        if (documents.getResults().documents.size() == 0) {
            String emptyMessage = this.getResources().getString(R.string.docs_empty_message);
            this.emptyText.setText(emptyMessage);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.hideEmptyViews();
        }
        else {
            this.adapter = new DocumentListAdapter(this.context, this.buildItems(documents));
            this.updateHeaderVisibility(documents.getResults().showMore);
            this.listView.setAdapter(this.adapter);
        }
    }

    /**
     * Splits documents on whether their category is the empty string. A null category would throw
     * at equals. Categorized documents are grouped and then copied into a TreeMap, so groups
     * appear in natural String order, which is case-sensitive. Example: categories Manual, "",
     * Brochure, Manual give Brochure(1), its doc, Manual(2), its two docs, then the uncategorized
     * doc. Within a group, documents keep their input order.
     */
    private ArrayList<DocumentEntry> buildItems(SuccessResultsDocuments resultsData) {
        ArrayList<DocumentEntry> items = new ArrayList<DocumentEntry>();
        Map<String, ArrayList<DataDocuments>> docGroups = new ArrayMap<String, ArrayList<DataDocuments>>();
        ArrayList<DataDocuments> docs = new ArrayList<DataDocuments>();

        for (DataDocuments doc : resultsData.getResults().getDocuments()) {
            if (!doc.getCategory().equals("")) {
                if (docGroups.containsKey(doc.getCategory())) {
                    docGroups.get(doc.getCategory()).add(doc);
                } else {
                    ArrayList<DataDocuments> arrayList = new ArrayList<DataDocuments>();
                    arrayList.add(doc);

                    docGroups.put(doc.getCategory(), arrayList);
                }
            }
            else {
                docs.add(doc);
            }
        }

        // Sort docs by category
        Map<String, ArrayList<DataDocuments>> sortedDocGroups = new TreeMap<String, ArrayList<DataDocuments>>(docGroups);
        // Add grouped docs
        int groupsSize = sortedDocGroups.size();
        if (groupsSize > 0) {

            for (Map.Entry<String, ArrayList<DataDocuments>> entry : sortedDocGroups.entrySet()) {
                ArrayList<DataDocuments> values = entry.getValue();
                // The count given to the category row is the number of documents in its group.
                CategoryItem item = new CategoryItem(ProductSearchLevel.CATEGORY, values.size(), entry.getKey().toString(), false);
                items.add(item);

                for (DataDocuments document : values) {
                    DocumentItem subItem = new DocumentItem(ProductSearchLevel.RESULT, document);
                    // Each document row listens to its category row's expansionChanges through its
                    // expansionObserver and starts with visible set to false.
                    item.expansionChanges.subscribe(subItem.expansionObserver);
                    subItem.visible = false;
                    items.add(subItem);
                }
            }
        }

        // Add ungrouped docs
        int docsSize = docs.size();
        // Uncategorized documents go after all groups in input order. No category row is created
        // for them and visible is not changed here.
        if (docsSize > 0) {
            for (DataDocuments doc : docs) {
                DocumentItem subItem = new DocumentItem(ProductSearchLevel.RESULT, doc);
                items.add(subItem);
            }
        }

        return items;
    }

    /**
     * The sort container needs both the parameter and the visibility flag from the arguments. The
     * action text depends only on the parameter. Spacing is recomputed because the header's height
     * can change with either one.
     */
    private void updateHeaderVisibility(boolean visible) {
        this.sortContainer.setVisibility(visible && this.visible ? View.VISIBLE : View.GONE);
        this.actionText.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.adjustLayoutSpacing();
    }


    /**
     * The error text replaces the title. The description, header actions and search row are
     * hidden, and the list is left as it was.
     */
    private void showError(String message) {
        this.titleText.setText(message);
        this.messageText.setVisibility(View.GONE);
        this.updateHeaderVisibility(false);
        this.rootView.findViewById(R.id.docs_search_layout).setVisibility(View.GONE);
    }

    /**
     * Subscribes before notifying the listener, so results emitted from then on reach the
     * callbacks. The listener is told only when the fragment was added with a tag.
     */
    @Override
    public void onResume() {
        super.onResume();

        this.subscribe();

        if (this.getTag() != null) {
            this.listener.onSuccess(this.getTag());
        }

        Analytics.trackScreen("Document Details");
    }


    /**
     * Reports this class's name to the listener, then drops the subject and keyboard subscriptions
     * so no callback updates views while paused. subscribe in onResume sets them again.
     */
    public void onPause() {
        this.listener.onError2("ProductDetailsDocsFragment");

        super.onPause();
        this.unsubscribe();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Posted to the root view so it runs after layout, when heights are measured. The tab layout
     * is searched for in the whole window hierarchy, and the sort layout's top margin is set to
     * the tab layout's height. The spacer height becomes tab height plus the sort layout's current
     * measured height, for example 56 + 48 = 104. The header row is then given headerContainer's
     * height. The tabLayout and spacer fields are assigned here, and visibilityCallback and
     * computeScrollOffset depend on them.
     */
    private void adjustLayoutSpacing() {
        this.rootView.post(new Runnable() {
            @Override
            public void run() {
                // Obtain the reference to tab layout to process it at last
                tabLayout = rootView.getRootView().findViewById(R.id.tab_layout);

                int tabLayoutHeight = tabLayout != null ? tabLayout.getHeight() : 0;

                // Apply space to avoid the overlap of the separation line and tablayout
                LinearLayout sortLayout = rootView.findViewById(R.id.docs_sort_layout);
                LinearLayout.LayoutParams sortLayoutParams = (LinearLayout.LayoutParams) sortLayout.getLayoutParams();
                sortLayoutParams.setMargins(sortLayoutParams.leftMargin, tabLayoutHeight, sortLayoutParams.rightMargin, sortLayoutParams.bottomMargin);
                sortLayout.setLayoutParams(sortLayoutParams);

                // Adjust spacer distance
                int sortLayoutHeight = sortLayout.getHeight();
                int coordinatorOffset = tabLayoutHeight + sortLayoutHeight;
                spacer = (android.widget.Space) rootView.findViewById(R.id.docs_spacer);
                ViewGroup.LayoutParams spacerLayoutParams = spacer.getLayoutParams();
                spacerLayoutParams.height = coordinatorOffset;
                spacer.setLayoutParams(spacerLayoutParams);

                // Adjust heights of headerView to draw items under sticky header
                int headerHeight = headerContainer.getHeight();
                ViewGroup.LayoutParams headerParams = headerView.getLayoutParams();
                headerParams.height = headerHeight;
                headerView.setLayoutParams(headerParams);
            }
        });
    }

    /**
     * RxTextView.textChanges emits the current text on subscribe and on every change. Nothing
     * happens until an adapter exists. Text that is blank after trimming, such as "  ", resets the
     * filter and restores the hidden state. Other text first saves the hidden state, then filters
     * using the untrimmed text.
     */
    private void setupSearch() {
        this.messageText.setTypeface(this.primaryTypeface);
        this.searchBox.setTypeface(this.primaryTypeface);

        this.searchSubscription = com.jakewharton.rxbinding.widget.RxTextView.textChanges(this.searchBox);

        this.searchSubscription.subscribe(new Action1<CharSequence>() {
            public void call(CharSequence term) {
                if (ProductDetailsDocsFragment.this.adapter != null) {
                    String _term = term.toString().trim();
                    if (_term.length() > 0) {
                        ProductDetailsDocsFragment.this.adapter.saveHidden();
                        ProductDetailsDocsFragment.this.adapter.getFilter().filter(term.toString());
                        ProductDetailsDocsFragment.this.clearSearchButton.setVisibility(View.VISIBLE);
                        ProductDetailsDocsFragment.this.searchIcon.setVisibility(View.GONE);
                    } else {
                        ProductDetailsDocsFragment.this.adapter.resetFilter();
                        ProductDetailsDocsFragment.this.adapter.restoreHidden();
                        ProductDetailsDocsFragment.this.adapter.notifyDataSetChanged();
                        ProductDetailsDocsFragment.this.clearSearchButton.setVisibility(View.GONE);
                        ProductDetailsDocsFragment.this.searchIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The search box is looked up again here before its input type is set.
     */
    private void setupSearchBox() {
        this.searchBox = this.rootView.findViewById(R.id.docs_search_edit_text);
        // The text class with the no-suggestions flag is set, and it replaces the EditText's previous input type.
        this.searchBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Clearing the text makes textChanges emit an empty value, which runs the reset branch in
        // setupSearch.
        this.clearSearchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProductDetailsDocsFragment.this.searchBox.setText("");
            }
        });

        // Bringing the sticky header to the front makes it draw over the list rows, whose
        // positions the scroll listener moves it against.
        this.stickyHeader = this.rootView.findViewById(R.id.docs_sticky_header);
        this.stickyHeader.bringToFront();

        // The Done action hides the soft keyboard and returns true to consume the event. Any other
        // action returns false so default handling still runs.
        this.searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) ProductDetailsDocsFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Paired with unsubscribe. The keyboard listener is registered through AppUtils on the
     * activity, and the returned layout listener is kept so unsubscribe can remove it from the
     * decor view's tree observer.
     */
    private void subscribe() {
        this.documentsSubscription = this.documentsService.documentsSubject.subscribe(this.documentsCallback);
        this.errorSubscription = this.documentsService.documentsErrorSubject.subscribe(this.errorCallback);
        this.keyboardListener = AppUtils.addKeyboardVisibilityListener(this.getActivity(), this.visibilityCallback);
    }

    private void unsubscribe() {
        if (this.documentsSubscription != null) this.documentsSubscription.unsubscribe();
        if (this.errorSubscription != null) this.errorSubscription.unsubscribe();
        if (this.keyboardListener != null) this.getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this.keyboardListener);
    }

    /**
     * Receives a Boolean from the keyboard visibility listener. The changes are animated with a
     * delayed transition on the root layout. The spacer and tabLayout come from the posted spacing
     * runnable, and the spacer is dereferenced directly here.
     */
    private Action1 visibilityCallback = new Action1<Object>() {
        @Override
        public void call(Object visibilityEvent) {
            boolean visible = ((Boolean) visibilityEvent).booleanValue();
            ViewGroup rootLayout = rootView.findViewById(R.id.docs_root_layout);
            TransitionManager.beginDelayedTransition(rootLayout);

            // The local named sortLayout holds the search layout; its height sets the list's top
            // margin when the keyboard is shown.
            LinearLayout sortLayout = rootView.findViewById(R.id.docs_search_layout);

            // Adjust margin according to the visibility
            if (visible) {
                rootView.findViewById(R.id.docs_header_layout).setVisibility(View.GONE);
                ProductDetailsDocsFragment.this.headerContainer.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                spacer.setVisibility(View.GONE);

                // Adjust docs layout position
                LinearLayout docsLayout = rootView.findViewById(R.id.docs_list_layout);
                FrameLayout.LayoutParams docsLayoutParams = (FrameLayout.LayoutParams) docsLayout.getLayoutParams();
                docsLayoutParams.setMargins(docsLayoutParams.leftMargin, sortLayout.getHeight() + (tabLayout !=  null ? tabLayout.getHeight() : 0), docsLayoutParams.rightMargin, docsLayoutParams.bottomMargin);
                docsLayout.setLayoutParams(docsLayoutParams);
            }
            else {
                rootView.findViewById(R.id.docs_header_layout).setVisibility(View.VISIBLE);
                ProductDetailsDocsFragment.this.headerContainer.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                spacer.setVisibility(View.VISIBLE);

                // Adjust docs layout position
                LinearLayout docsLayout = rootView.findViewById(R.id.docs_list_layout);
                FrameLayout.LayoutParams docsLayoutParams = (FrameLayout.LayoutParams) docsLayout.getLayoutParams();
                docsLayoutParams.setMargins(docsLayoutParams.leftMargin, 0, docsLayoutParams.rightMargin, docsLayoutParams.bottomMargin);
                docsLayout.setLayoutParams(docsLayoutParams);
            }
        }
    };
}
