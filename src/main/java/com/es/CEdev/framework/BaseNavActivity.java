/*
 * Base activity for navigation screens that ties a shared options menu, cart badge, message
 * dialogs, region picker, overlay and backdrop to streams from controllers fetched through Koin.
 * onCreate resolves the dependencies, finds the overlay and backdrop containers and builds the
 * error and retry dialogs once. onCreateOptionsMenu inflates the menu, applies the show flags and
 * starts the cart-count subscriptions. onResume subscribes to sign-out, reset, connectivity, cart
 * and region streams, and onPause drops them all, so callbacks run only while the activity is
 * resumed. A region list from the session opens a picker whose choice goes back through
 * session.selectRegion.
 */
package com.es.CEdev.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.model.enums.AppSection;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.res.ids.StyleIds;
import app.controller.ContractorAssistController;
import app.controller.ProductDetailsController;
import app.push.Logger;
import app.common.core.network.ConnectivityRepository;

import com.es.CEdev.activities.landingPages.LandingPageActivity;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.CartNavigation;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.PreferencesStore;
import com.selveno.domain.models.userInfo.AccountRegion;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class BaseNavActivity extends NavigationBaseActivity {

    public boolean keepAlive = false;
    /**
     * When true, onCreateOptionsMenu inflates nothing, so the menu item fields stay null and cart
     * counts are not subscribed from the menu.
     */
    protected boolean menuLocked = false;
    private Context appContext3;
    /**
     * Visibility flags read by configureMenuItems when the menu is built, so subclasses must set
     * them before then; only the cart is shown by default.
     */
    protected boolean showCart = true;
    protected boolean showSupport = false;
    protected boolean showHome = false;
    protected boolean showSearch = false;
    protected boolean showProfile = false;
    protected boolean showContact = false;
    protected boolean showStatus = false;
    protected boolean showAccount = false;
    protected boolean showSignOut = false;
    protected boolean showReorder = false;
    protected boolean showOffers = false;
    protected boolean showWishlist = false;
    protected boolean showHelp = false;
    protected PreferencesStore accountHelper;
    protected ConnectivityRepository connectivityRepo;
    ProductDetailsController cartRepo;
    private ContractorAssistController userRepo;
    /**
     * Receives each connectivity Boolean forwarded by subscribeConnectivity.
     */
    protected PublishSubject<Object> connectionSubject;
    protected PublishSubject<Object> cartCountSubject;
    /**
     * Last value from the cart count stream; updateCartBadge draws it on the cart icon.
     */
    private int cartCount = 0;
    Logger logger2;
    /**
     * Built once in onCreate and reused; errorDialogAction and retryDialogAction only show them.
     */
    private AlertDialog errorDialog;
    private AlertDialog retryDialog;
    /**
     * These six subscriptions and regionsSub are released by unsubscribeAll on every pause and
     * recreated on resume, the cart ones only once the menu exists.
     */
    private Subscription connectionSub;
    private Subscription cartChangeSub;
    private Subscription sessionSub;
    private Subscription cartCountSub;
    private Subscription cartErrorSub;
    private Subscription cartUnauthSub;
    protected Toolbar toolbar3;
    private Bundle savedState;
    FrameLayout backdropContainer;
    protected ImageView backdrop;

    protected MenuItem homeItem;
    protected MenuItem searchItem;
    protected MenuItem cartItem;
    protected MenuItem profileItem;
    protected MenuItem contactItem;
    protected MenuItem supportItem;
    protected MenuItem accountItem;
    protected MenuItem signOutItem;
    protected MenuItem reorderItem;
    protected MenuItem offersItem;
    protected MenuItem wishlistItem;
    protected MenuItem helpItem;
    /**
     * Found in onCreate; setOverlayVisible shows it above its sibling views.
     */
    private RelativeLayout overlayLayout;
    public InputMethodManager inputMethodManager;

    private Subscription regionsSub;

    /**
     * Only a LandingPageActivity of type RALDALIX shows the overlay after a region is picked.
     */
    private void checkRaldalix() {
        if((this instanceof LandingPageActivity)) {
            LandingPageActivity lpActivity = (LandingPageActivity)this;
            if(lpActivity.getLandingType().equals(AppSection.RALDALIX)) {
                setOverlayVisible(true);
            }
        }
    }

    /**
     * index must be a valid position in regions, or get throws. The picked region'Unit code is passed
     * to session.selectRegion. Returns null.
     */
    private Function1<Integer, Unit> regionPickerCallback(final List<AccountRegion> regions) {
        return new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer index) {
                String branch = regions.get(index).regionCode;
                session.selectRegion(false, branch);
                checkRaldalix();
                return null;
            }
        };
    }

    /**
     * onCreateOptionsMenu subscribes when the menu is built. onResume re-subscribes only once
     * cartItem exists, since onPause drops these subscriptions. Each call unsubscribes and replaces
     * the stored subscriptions.
     */
    private void subscribeCartCounts() {
        if (cartCountSub != null) {
            cartCountSub.unsubscribe();
        }
        if (cartErrorSub != null) {
            cartErrorSub.unsubscribe();
        }
        if (cartUnauthSub != null) {
            cartUnauthSub.unsubscribe();
        }
        // The update is posted to the activity's UI thread because the badge is a view; if
        // activity is null the value is dropped. Values must be Integers, or the cast throws
        // ClassCastException on the UI thread.
        cartCountSub = cartRepo.cartCountSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(final Object value) {
                if (BaseNavActivity.this.activity != null) {
                    BaseNavActivity.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cartCount = (Integer) value;
                            BaseNavActivity.this.updateCartBadge();
                        }
                    });
                }
            }
        });

        // Both error streams only log, so the badge keeps its last count.
        cartErrorSub = cartRepo.cartCountErrorSubject.subscribe(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                logger2.logTagged("cartItemCount/Failure", 'e', e.getMessage());
            }
        });

        cartUnauthSub = cartRepo.cartErrorSubject.subscribe(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                logger2.logTagged("cartItemCount/Failure/Unauthorized", 'e', e.getMessage());
            }
        });
    }

    /**
     * Dialogs must be shown on the UI thread, so each emission is posted there and its value
     * ignored; onResume binds this to signOutSubject.
     */
    private Action1<Object> errorDialogAction = new Action1<Object>() {
        @Override
        public void call(Object value) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    errorDialog.show();
                }
            });
        }
    };

    /**
     * Bound to resetSubject in onResume; shows the retry dialog once per emission.
     */
    private Action1<Object> retryDialogAction = new Action1<Object>() {
        @Override
        public void call(Object value) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    retryDialog.show();
                }
            });
        }
    };

    /**
     * Called from onPause. The cart subscriptions exist only once the menu is built, so they are
     * null-checked; regionsSub is assigned in each onResume, which comes before onPause.
     */
    private void unsubscribeAll() {
        if (connectionSub != null) {
            connectionSub.unsubscribe();
        }
        if (cartChangeSub != null) {
            cartChangeSub.unsubscribe();
        }
        if (sessionSub != null) {
            sessionSub.unsubscribe();
        }
        if (cartCountSub != null) {
            cartCountSub.unsubscribe();
        }
        if (cartErrorSub != null) {
            cartErrorSub.unsubscribe();
        }
        if(cartUnauthSub != null) {
            cartUnauthSub.unsubscribe();
        }
        regionsSub.unsubscribe();
    }

    private void subscribeRegions() {
        // Each emitted value is cast to List and handed to showRegionPicker on the UI thread,
        // which opens a dialog only when the list yields names.
        regionsSub = session.getRegionListSubject().subscribe(new Action1<Object>() {
            @Override
            public void call(Object value) {
                final List regions = (List) value;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRegionPicker(regions);
                    }
                });
            }
        }) ;
    }

    /**
     * Every id looked up here must exist in the inflated main menu; findItem returns null
     * otherwise and the following setVisible throws.
     */
    private void configureMenuItems(Menu menu) {
        homeItem = menu.findItem(R.id.menuHome);
        homeItem.setVisible(showHome);

        // The hook runs after the home item is set up and before the other items, so an override
        // sees homeItem already taken from this menu but not the rest.
        onExtraMenuItems();

        searchItem = menu.findItem(R.id.menuSearch);
        searchItem.setVisible(showSearch);

        profileItem = menu.findItem(R.id.menuProfile);
        profileItem.setVisible(showProfile);

        contactItem = menu.findItem(R.id.menuContact);
        contactItem.setVisible(showContact);

        cartItem = menu.findItem(R.id.menuCart);
        cartItem.setVisible(showCart);

        supportItem = menu.findItem(R.id.menuSupport);
        supportItem.setVisible(showSupport);

        reorderItem = menu.findItem(R.id.menuReorder);
        reorderItem.setVisible(showReorder);

        accountItem = menu.findItem(R.id.menuAccount);
        accountItem.setVisible(showAccount);

        signOutItem = menu.findItem(R.id.menuSignOut);
        signOutItem.setVisible(showSignOut);

        offersItem = menu.findItem(R.id.menuOffers);
        offersItem.setVisible(showOffers);

        Drawable wrappedIcon = DrawableCompat.wrap(offersItem.getIcon());
        DrawableCompat.setTint(wrappedIcon, ContextCompat.getColor(this, R.color.menuIconTint));

        wishlistItem = menu.findItem(R.id.menuWishlist);
        Drawable wrappedIcon2 = DrawableCompat.wrap(wishlistItem.getIcon());
        DrawableCompat.setTint(wrappedIcon2, ContextCompat.getColor(this, R.color.menuIconTint));
        wishlistItem.setVisible(showWishlist);

        helpItem = menu.findItem(R.id.menuHelp);
        helpItem.setVisible(showHelp);

        // torchMenuItem is a field of the parent class; it is only looked up here, with no
        // visibility or listener set.
        torchMenuItem = menu.findItem(com.es.CEdev.R.id.menuTorch);

        if (!menuLocked) {
            homeItem.setVisible(showHome);
            // Opens the cart for the session's user role on the UI thread; returning false lets
            // the click continue through normal menu dispatch.
            cartItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    BaseNavActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CartNavigation.navigateToCart(BaseNavActivity.this.activity, BaseNavActivity.this.session.getUserRole());
                        }
                    });
                    return false;
                }
            });

            // Returns false without acting, so support clicks go through normal menu item
            // dispatch.
            supportItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return false;
                }
            });
        }
    }

    /**
     * True creates and loads a new full-screen ImageView on every call and adds it to
     * backdropContainer, so two true calls add two views. False hides the container, removes only
     * the view held in backdrop and replaces the field with a fresh, detached ImageView.
     */
    public void setBackdropVisible(boolean visible) {
        if (visible) {
            backdrop = new ImageView(this);
            ImageLoader loader = KoinJavaComponent.get(ImageLoader.class);
            loader.loadResource(this, R.raw.backdrop_image, backdrop);

            FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            backdrop.setScaleType(ImageView.ScaleType.FIT_XY);
            backdropContainer.addView(backdrop, parms);
            backdropContainer.setVisibility(View.VISIBLE);
        } else {
            backdropContainer.setVisibility(View.GONE);
            backdropContainer.removeView(backdrop);
            backdrop = new ImageView(this);
        }
    }

    /**
     * Posted to the UI thread so stream callbacks, such as the region picker's, can call it from
     * any thread. A null argument throws when unboxed.
     */
    public void setOverlayVisible(final Boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    ImageView logoHeader = overlayLayout.findViewById(R.id.overlayImage);
                    ImageLoader loader = KoinJavaComponent.get(ImageLoader.class);
                    loader.loadResource(appContext3, R.drawable.overlay_logo, logoHeader);
                    // Bringing the logo forward and then the overlay keeps the logo on top inside
                    // the overlay and the overlay on top of its siblings.
                    logoHeader.bringToFront();
                    overlayLayout.setVisibility(View.VISIBLE);
                    overlayLayout.bringToFront();
                } else {
                    overlayLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * No-op until the menu has been built; the cart icon must be a LayerDrawable or the cast
     * throws. Example: after the stream emits 3, cartCount is 3 and AppUtils.setBadgeCount
     * receives 3.
     */
    protected void updateCartBadge() {
        if (cartItem != null) {
            LayerDrawable icon = (LayerDrawable) cartItem.getIcon();
            AppUtils.setBadgeCount(getApplicationContext(), icon, cartCount);
        }
    }

    /**
     * Empty hook for subclasses, called from configureMenuItems.
     */
    protected void onExtraMenuItems() {
    }

    protected void subscribeConnectivity() {
        // Each Boolean is logged and pushed to connectionSubject; the subscription is stored so
        // onPause can release it.
        connectionSub = KoinJavaComponent.get(ConnectivityRepository.class).observeConnection(getApplicationContext()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean connection) {
                BaseNavActivity.this.logger.logTagged(NavigationBaseActivity.TAG, 'e', "connection = " + connection);
                BaseNavActivity.this.connectionSubject.onNext(connection);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // Layout id handed to the parent class.
        return ResourceIds.navigationActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context used later by setOverlayVisible to load the overlay logo.
        appContext3 = getApplicationContext();
        savedState = savedInstanceState;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        connectivityRepo = KoinJavaComponent.get(ConnectivityRepository.class);
        userRepo = KoinJavaComponent.get(ContractorAssistController.class);
        accountHelper = KoinJavaComponent.get(PreferencesStore.class);
        cartCountSubject = PublishSubject.create();
        connectionSubject = PublishSubject.create();
        cartRepo = KoinJavaComponent.get(ProductDetailsController.class);
        logger2 = KoinJavaComponent.get(Logger.class);
        overlayLayout = findViewById(R.id.overlay);
        backdropContainer = findViewById(R.id.backdropContainer);

        // Both dialogs are built once here; the error and retry actions only show them.
        createErrorDialog();
        createRetryDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A locked menu stays empty, but returning true still lets it be displayed.
        if (!menuLocked) {
            MenuInflater inflater = this.getMenuInflater();
            inflater.inflate(StyleIds.mainMenu, menu);
            configureMenuItems(menu);
            subscribeCartCounts();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every stream subscription so no callback reaches a paused activity.
        this.unsubscribeAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreated on every resume because onPause released them.
        cartChangeSub = userRepo.signOutSubject.subscribe(errorDialogAction);
        sessionSub = userRepo.resetSubject.subscribe(retryDialogAction);
        subscribeConnectivity();
        // Before the first onCreateOptionsMenu cartItem is null, and the cart subscriptions are
        // started from there instead.
        if (cartItem != null) {
            subscribeCartCounts();
        }
        subscribeRegions();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The close button and OK both only dismiss the dialog; the layout must contain the toolbar,
     * title, close and OK ids.
     */
    void bindDialog(View layout, final AlertDialog dialog, String title) {
        View toolbar = layout.findViewById(R.id.dialogToolbar);
        TextView tv = toolbar.findViewById(R.id.dialogTitle);
        tv.setText(title);
        ImageButton backBtn = layout.findViewById(R.id.dialogClose);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnOk = layout.findViewById(R.id.dialogOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Both dialogs share the messageDialog layout and differ only by title.
     */
    void createErrorDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(ResourceIds.messageDialog, null);
        AlertDialog dialog = DialogUtils.createViewDialog(this, layout);
        errorDialog = dialog;
        String title = getResources().getString(R.string.errorDialogTitle);
        bindDialog(layout, errorDialog, title);
    }

    void createRetryDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(ResourceIds.messageDialog, null);
        AlertDialog dialog = DialogUtils.createViewDialog(this, layout);
        retryDialog = dialog;
        String title = getResources().getString(R.string.retryDialogTitle);
        bindDialog(layout, retryDialog, title);
    }

    /**
     * An empty name list shows nothing. The picker callback uses the chosen position to index
     * regions, so the names must come back in the same order as regions.
     */
    protected void showRegionPicker(final List<AccountRegion> regions) {
        List<String> regionNames = session.getRegionNames(regions);
        if (!regionNames.isEmpty()) {
            DialogUtils.showCustomerInfoDialog(this, regionNames, R.string.regionPickerTitle, this.regionPickerCallback(regions));
        }
    }
}
