/*
 * Shows a product's availability screen: its description and product id, a thumbnail that opens a
 * full-screen image popup, and a list of branches split into an online section and a nearby
 * section. The public fields description, productId, imageUrl and inventoryData are read on
 * resume, so they must be set before then. Each onResume runs setupViews, which fills the views
 * and shows the online section with an empty nearby section, and then loadInventory, which
 * subscribes to the controller's success and error subjects and sends a request for all branches.
 * A successful result rebuilds the adapter with the returned branches in the nearby section, and
 * onPause ends both subscriptions.
 */
package com.lornelix.presentation.coreFragments.pagesForProductDetail;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.ImageLoader;
import com.selveno.domain.models.productDetail.inventorySuccess.BranchInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;

import app.core.main.R;
import app.controller.BranchInformationController;
import app.controller.ProductDetailsController;
import app.adapters.SectionedAdapter;
import app.callback.MessageCallback;
import app.manufacturer.ClaimsEntry;
import app.push.Logger;
import app.model.enums.InventoryType;

import org.koin.java.KoinJavaComponent;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AvailabilityFragment extends BaseFragment
{
    private View rootView;
    private FrameLayout overlayLayout;
    /**
     * setupViews and buildBranchRows read these with no null checks, so a null inventoryData or
     * description throws on resume.
     */
    public String description , productId ,imageUrl ;
    public DataInventory inventoryData ;
    private TextView availabilityLabel,descriptionView ;
    private LinearLayout headerLayout , footerLayout;
    private ImageView thumbnailView,secondaryImage;
    private RecyclerView branchList;
    private Typeface typeface;
    private Context context;
    private MessageCallback callbacks;
    private SectionedAdapter branchAdapter;

    private ProductDetailsController inventoryService;
    /**
     * Each resume replaces both with new subscriptions; they end after their first callback or in
     * onPause.
     */
    Subscription inventorySubscription , errorSubscription;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_availability;
    }
    /**
     *  Builds the rows of the list: createRows is called twice, once for the online section built from the
     *  inventory data and once for the nearby section built from the given branches.
     * @param inventory The branches for the nearby section
     */
    private List<ClaimsEntry> buildBranchRows(List<BranchInventory> inventory)
    {
        // Title of the online section: two string resources joined by a single space.
        String name = getActivity().getResources().getString(R.string.availableOnline) + " " + getActivity().getResources().getString (R.string.button_variable);
        // Every call puts the primary branch at the front of a copy of inventoryData.branches, so the
        // online section lists it first.
        List<BranchInventory> onlineBranches = new ArrayList<BranchInventory>(inventoryData.branches);
        onlineBranches.add (0, inventoryData.primaryBranch);

        // With two entries in inventoryData.branches and three nearby branches, claims1 holds 4
        // entries (header, primary, two branches) and claims2 holds 4 (header, three branches), 8
        // in all.
        List<ClaimsEntry> claims1 = createRows (onlineBranches, name, false, true, false);
        List<ClaimsEntry> claims2 = createRows(inventory, getActivity().getResources().getString(R.string.availableNearby),  true, false, true);

        // The set keeps insertion order, online entries first, and drops any entry equal to one
        // already added, so mergedList can be shorter than claims1 plus claims2.
        LinkedHashSet<ClaimsEntry> hashSet = new LinkedHashSet<ClaimsEntry>();
        hashSet.addAll (claims1);
        hashSet.addAll (claims2);
        List<ClaimsEntry> mergedList = new ArrayList<>();
        mergedList.addAll (hashSet);

        return mergedList;
    }

    /**
     *  Requests the inventory of all branches and shows the branches once it arrives.
     */
    private void loadInventory ()
    {
        // Each subscription is one-shot: its first result unsubscribes both, so a later emission
        // of the subject does not rebuild the list again.
        inventorySubscription = inventoryService.allBranchesInventorySubject.subscribe(new Action1<SuccessResultsInventory>() {
            @Override
            public void call(SuccessResultsInventory res) {
                inventorySubscription.unsubscribe();
                if (errorSubscription != null)
                {
                    errorSubscription.unsubscribe();
                }
                // Only the first element of res.data is used; an empty response or empty branch
                // list is only logged and leaves the current list on screen.
                if (!res.data.isEmpty())
                {
                    if (!res.data.get (0).branches.isEmpty())
                    {
                        showBranches (res.data.get (0).branches);
                    }
                    else
                    {
                        KoinJavaComponent.get(Logger.class).logTagged(getTag(), 'e', "Emtpy branches coming for all branches section");
                    }
                }
                else
                {
                    KoinJavaComponent.get(Logger.class).logTagged(getTag(), 'e', "Emtpy inventory response for all branches section");
                }
            }
        });

        errorSubscription = inventoryService.allBranchesInventoryErrorSubject.subscribe(new Action1<Throwable>() {
            @Override
            public void call(Throwable th) {
                // The error subscription also ends after its first call, and ends the inventory
                // subscription too.
                errorSubscription.unsubscribe();
                inventorySubscription.unsubscribe();
                KoinJavaComponent.get(Logger.class).logCaught(getTag(), 'e', "Emtpy inventory for all branches section", true);
            }
        });

        // Each filter array holds a single value: this product, the AVAILABLE inventory type, and
        // below, the user's branch.
        String[] productIds = new String[]{ productId };
        String[] regionMode = new String[] { InventoryType.AVAILABLE.toString() };
        Location loc = KoinJavaComponent.get(LocationHelper.class).getLastKnownLocation();
        BranchInformationController branchInfoService = KoinJavaComponent.get(BranchInformationController.class);
        // The app settings value under my_branch_id is cast to String; a value of another type
        // throws ClassCastException here.
        String myBranchId = (String) branchInfoService.getAppSettings().get ("my_branch_id");
        String[] branchWithHighest = new String[] { myBranchId };
        // Both subscriptions are already in place when the request is sent, so a result the
        // subjects publish in reply can reach them.
        inventoryService.requestInventoryAllBranches(loc, branchWithHighest, productIds, regionMode, true, true, false, 2000000000);
    }
    /**
     *  Builds one section of the list: a header row followed by one row per branch, all with the same section title.
     * @param inventory The inventory source from which the rows are created
     * @param status title of the section, set on the header and on every row
     * @param header flag set on the header row
     * @param includeLine flag set on the header row
     * @param includeBottom flag set on the header row, also stored as text
     */
    private List<ClaimsEntry> createRows(List<BranchInventory> inventory, String status, boolean header, boolean includeLine, boolean includeBottom)
    {
        ClaimsEntry header1 = new ClaimsEntry();
        // The header row uses the section title both as its title and as its group key, the same
        // key every branch row below gets.
        header1.groupKey = header1.title = status;
        header1.lineVisible = includeLine;
        header1.expandable = true;
        header1.visible = header;
        header1.bottomVisible = includeBottom;
        header1.summary = inventoryData.summary;
        // The header's availability holds the flag as text, "true" for the nearby section and
        // "false" for the online one, while branch rows hold the branch's own availability value.
        header1.availability = String.valueOf(includeBottom);
        List<ClaimsEntry> claimsList = new ArrayList<ClaimsEntry>();
        claimsList.add (0, header1);
        // An empty inventory gives a list holding only the header row.
        for (int i = 0; i < inventory.size(); i++)
        {
            ClaimsEntry claim = new ClaimsEntry();
            claim.groupKey = status;
            claim.expandable = false;
            claim.label = inventory.get (i).branchName;
            claim.count = inventory.get (i).quantity;
            claim.availability = inventory.get (i).availability;

            claimsList.add (claim);
        }

        return claimsList;
    }
    /**
     *  Fills the product description, id and image, and sets up the branch list.
     */
    private void setupViews()
    {
        // This replaces the HTML entity &quot; with a plain quote before display. A null
        // description throws here.
        descriptionView.setText(description.replace ("&quot;", "\""));
        String productIdDescriptor = context.getResources().getString (R.string.productIdLabel);
        // The label and id are joined with no separator, so any spacing must come from the string
        // resource.
        availabilityLabel.setText(productIdDescriptor + productId);

        ImageLoader loader = KoinJavaComponent.get(ImageLoader.class);
        loader.loadUrl(context, imageUrl, thumbnailView);

        thumbnailView.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePopup(thumbnailView);
            }
        });

        // This runs on every resume, so the layout manager, animator and adapter are created anew
        // each time.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        branchList.setLayoutManager (layoutManager);
        branchList.setItemAnimator (new DefaultItemAnimator());
        // An empty list here means the nearby section shows only its header until loadInventory
        // delivers branches.
        List<BranchInventory> inventory = new ArrayList();
        branchAdapter = new SectionedAdapter (getActivity(),buildBranchRows (inventory));
        branchList.setAdapter (branchAdapter);
    }

    private void showBranches (List<BranchInventory> branches)
    {
        // The whole adapter is replaced with one built from the fresh rows, including a rebuilt
        // online section, rather than updating the existing adapter.
        branchAdapter = new SectionedAdapter (getActivity(),buildBranchRows (branches));
        branchList.setAdapter (branchAdapter);
    }
    /**
     *  Applies the typeface to the labels and shows the product id label.
     */
    private void setTypefaceStyles()
    {
        descriptionView.setTypeface(typeface);
        availabilityLabel.setTypeface (typeface);
        availabilityLabel.setVisibility (View.VISIBLE);
    }

    public void showImagePopup (View anchorView)
    {
        // Drawable alpha runs from 0 to 255, so 120 dims the screen behind the popup to about
        // half; the dismiss listener sets it back to 0.
        overlayLayout.getForeground().setAlpha(120);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_layout, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            public void onDismiss()
            {
                overlayLayout.getForeground().setAlpha(0);
            }
        });

        LinearLayout crossLayout = popupView.findViewById(R.id.popupCrossLayout);
        crossLayout.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View view)
            {
                popup.dismiss();
            }
        });

        ImageView imageView = (ImageView) popupView.findViewById (R.id.popupImageView);
        ImageLoader loader = KoinJavaComponent.get (ImageLoader.class);
        loader.loadUrl (context, imageUrl, imageView);
        // A focusable popup takes key events, so the back key can dismiss it as well as the cross
        // button.
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        int[] anchorViewLocation = new int[2];
        anchorView.getLocationOnScreen (anchorViewLocation);
        // The popup fills the parent and is centred on the main container rather than placed at
        // the thumbnail.
        popup.showAtLocation((View) rootView.findViewById(R.id.main_fragment_container), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated (savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The hosting activity must implement MessageCallback, otherwise this cast throws
        // ClassCastException.
        callbacks = (MessageCallback) getActivity();
        inventoryService = KoinJavaComponent.get (ProductDetailsController.class);
    }

    /**
     *  Initialization of the layout view starts here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        typeface = RobotoFonts.loadRobotoRegular(getActivity().getApplicationContext());
        availabilityLabel = rootView.findViewById(R.id.label_productid);
        headerLayout = (LinearLayout) rootView.findViewById (R.id.headerLayout);
        footerLayout = (LinearLayout) rootView.findViewById (R.id.footerLayout);
        descriptionView = (TextView) rootView.findViewById (R.id.label_description);
        thumbnailView = (ImageView) rootView.findViewById (R.id.thumbnailImageView);
        secondaryImage = (ImageView) rootView.findViewById (R.id.secondaryImage);
        branchList = (RecyclerView) rootView.findViewById (R.id.branchAvailability);

        overlayLayout = (FrameLayout) rootView.findViewById (R.id.main_fragment_container);
        // The overlay starts undimmed; only showImagePopup raises its foreground alpha.
        overlayLayout.getForeground().setAlpha (0);
        overlayLayout.setOnTouchListener (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                overlayLayout.getForeground().setAlpha (0);
                // Returning false leaves the touch unconsumed, so other handlers still receive it
                // after the dim is cleared.
                return false;
            }
        });
        setTypefaceStyles();
        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ending both subscriptions here stops a late inventory result from rebuilding the list
        // while the fragment is paused.
        if (inventorySubscription != null)
        {
            inventorySubscription.unsubscribe();
        }
        if (errorSubscription != null)
        {
            errorSubscription.unsubscribe();
        }
        // The activity is told on every pause, paired with the onSuccess call made on each resume.
        callbacks.onError2 (getTag());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        callbacks.onSuccess(getTag());
        // setupViews must run before loadInventory so the first adapter is in place before a
        // result can replace it via showBranches.
        setupViews();
        loadInventory();
    }

}
