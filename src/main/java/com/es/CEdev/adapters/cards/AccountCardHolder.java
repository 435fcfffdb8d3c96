/*
 * Builds the account card at the top of the list. It reads session state from a Koin-provided
 * SessionViewModel, picks one of four layouts in refreshCard (empty, compact, full account,
 * details hidden), and shows or hides a banner in updateBanner. Three streams keep it current.
 * Session events re-run both binders on the UI thread, branch values rewrite the name line, and
 * remember-me changes rebuild the info label. The click listeners kept in fields are attached by
 * whichever binder ran last, so what the footer and action area open depends on the current state.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.AccountSwitcher;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.CommerceLinkSharer;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.userInfo.CustomerInfoData;

import com.es.CEdev.R;
import app.controller.ContractorAssistController;
import app.model.enums.UserRole;
import app.api.response.SessionViewModel;
import app.usecase.AccountListEmptyChecker;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AccountCardHolder extends RecyclerView.ViewHolder {

    private TextView nameText;
    private TextView infoText;
    private TextView detailText;
    private TextView avatarText;
    private TextView statusText;
    private TextView badgeText;
    private TextView linkText;
    private FrameLayout actionLayout;
    private FrameLayout footerLayout;
    private SessionViewModel userManager;
    /**
     * Snapshot of the session's customer info, taken only by bindAccountCard and bindCompactState;
     * the other methods read the session directly.
     */
    private CustomerInfoData customerInfo;

    private Activity activity;
    private Typeface primaryTypeface;
    private Typeface secondaryTypeface;

    /**
     * Handle for the session-event subscription made in the constructor.
     */
    private Subscription subscription;


    public AccountCardHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // Resolved before any view setup, because the subscribers and binders below all read it.
        userManager = KoinJavaComponent.get(SessionViewModel.class);
        primaryTypeface = RobotoFonts.loadRobotoRegular(activity);
        secondaryTypeface = RobotoFonts.loadRobotoBoldAlt(activity);

        nameText = itemView.findViewById(R.id.account_name);
        nameText.setTypeface(primaryTypeface);

        infoText = itemView.findViewById(R.id.account_info);
        infoText.setTypeface(primaryTypeface);

        detailText = itemView.findViewById(R.id.account_detail);

        avatarText = itemView.findViewById(R.id.account_avatar);
        avatarText.setTypeface(secondaryTypeface);

        actionLayout = itemView.findViewById(R.id.account_action_container);

        statusText = itemView.findViewById(R.id.account_status);
        statusText.setTypeface(primaryTypeface);

        footerLayout = itemView.findViewById(R.id.account_footer_container);

        badgeText = itemView.findViewById(R.id.account_badge);
        badgeText.setTypeface(primaryTypeface);

        linkText = itemView.findViewById(R.id.account_link);
        linkText.setTypeface(primaryTypeface);

        // Field initializers run right after super(), so refreshSubscriber already exists here.
        // Every session event rebinds the card through it on the UI thread.
        subscription = userManager.getEventSubject().subscribe(refreshSubscriber);
        // Initial bind: refreshCard sets the layout state and listeners, then updateBanner decides
        // whether the banner shows.
        refreshCard();
        updateBanner();
        KoinJavaComponent.get(ContractorAssistController.class).branchSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                // Values on this stream are cast to String, so any other type fails here; a null
                // value passes to the fallback below.
                String branchId = (String) obj;
                // Fall back to the session's display name when no value is given
                if (branchId == null || branchId.equals("")) {
                    branchId = userManager.getRegionName();
                }

                // This name stays until the next session event, when refreshCard writes the region
                // name again.
                nameText.setText(branchId);
            }
        });
        userManager.getRememberMeSubject().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enabled) {
                // The emitted flag is ignored; the label is rebuilt from whatever customer info
                // the session holds now.
                AccountSwitcher.setupAccountInfoLabel(infoText, userManager.getCustomerInfo(), activity);
            }
        });
    }


    /**
     * Attached to the footer only when bindAccountCard finds more than one account, sub-account or
     * region. The picker receives the detail and info labels.
     */
    private View.OnClickListener accountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AccountSwitcher.showAccountPicker(activity, userManager, detailText, infoText);
        }
    };

    /**
     * Used on the action area in every biometric-enabled state, and on the footer of
     * single-account cards.
     */
    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new CommerceLinkSharer().openWebView(activity);
        }
    };

    /**
     * Set by bindEmptyState on both the action area and the footer. The authentication dialog is
     * offered only when customer info exists, has expressAllowed set, and the user is not a guest;
     * otherwise the user goes straight to navigation.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (userManager.getCustomerInfo() != null && userManager.getCustomerInfo().expressAllowed && !userManager.isGuest()) {
                // The dialog is marked as shown before it appears, whatever the user then picks in it.
                userManager.clearNotifications();
                // retryAction is the dialog's callback and opens the same screen as the else
                // branch.
                DialogUtils.showAuthenticationDialog(activity,
                        R.string.auth_dialog_title,
                        R.string.auth_dialog_message,
                        retryAction);
            } else {
                ActivityNavigator.openMainScreenOrError(activity);
            }
        }
    };

    private Action1<Object> refreshSubscriber = new Action1<Object>() {
        @Override
        public void call(Object obj) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    itemView.findViewById(R.id.account_banner).setVisibility(View.GONE);
                    refreshCard();
                    updateBanner();
                }
            });
        }
    };

    /**
     * Kotlin callback handed to the authentication dialog; when invoked, it opens the main screen
     * or an error through ActivityNavigator.
     */
    @NonNull
    private Function0<Unit> retryAction = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            ActivityNavigator.openMainScreenOrError(activity);
            return null;
        }
    };

    /**
     * Full card for an e-commerce user. refreshCard calls this only after checking that customer
     * info is present, and this method dereferences it without a check.
     */
    private void bindAccountCard() {
        customerInfo = userManager.getCustomerInfo();
        boolean isMultiAccount;
        boolean hasSubAccount;
        boolean isMultiRegion;

        badgeText.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        detailText.setVisibility(View.VISIBLE);

        // Example: two accounts set isMultiAccount; one account with three sub-accounts sets
        // hasSubAccount; one account with one sub-account and one region sets none of the three.
        isMultiAccount = customerInfo.accounts != null && customerInfo.accounts.size() > 1;
        hasSubAccount = customerInfo.accounts != null && customerInfo.accounts.size() == 1 && customerInfo.accounts.get(0).subAccounts.size() > 1;
        isMultiRegion = customerInfo.accountRegions != null && customerInfo.accountRegions.size() > 1;
        AccountSwitcher.setupAccountInfoLabel(infoText, customerInfo, activity);
        AccountSwitcher.setupRegionLabel(detailText, customerInfo, activity);

        // With nothing to switch between, the link is hidden and the footer opens help instead of
        // the account picker.
        if (!(isMultiAccount || hasSubAccount || isMultiRegion)) {
            linkText.setVisibility(View.GONE);
            footerLayout.setOnClickListener(helpClickListener);
        } else {
            linkText.setVisibility(View.VISIBLE);
            footerLayout.setOnClickListener(accountClickListener);
        }
    }

    /**
     * Used when biometric login is off. The avatar becomes a blank placeholder, the badge is the
     * only secondary view shown, and both tappable areas start login.
     */
    private void bindEmptyState() {
        avatarText.setBackground(ContextCompat.getDrawable(activity, R.drawable.avatar_placeholder));
        avatarText.setText(null);
        infoText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
        linkText.setVisibility(View.GONE);

        badgeText.setVisibility(View.VISIBLE);

        actionLayout.setOnClickListener(loginClickListener);
        footerLayout.setOnClickListener(loginClickListener);
    }

    /**
     * Used for PROFILE users or when customer info is missing. Avatar and name stay, every
     * secondary line goes, and the footer stops responding.
     */
    private void hideDetails() {
        detailText.setVisibility(View.GONE);
        linkText.setVisibility(View.GONE);
        badgeText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        footerLayout.setOnClickListener(null);
    }


    /**
     * Used when the account list is empty. It replaces the initials that bindInitials just set
     * with the placeholder. refreshCard reaches this branch before checking customer info, so
     * customerInfo may be null when handed to the label setup.
     */
    private void bindCompactState() {
        avatarText.setBackground(ContextCompat.getDrawable(activity, R.drawable.avatar_placeholder));
        avatarText.setText(null);

        customerInfo = userManager.getCustomerInfo();

        badgeText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
        footerLayout.setOnClickListener(null);
        linkText.setVisibility(View.GONE);

        AccountSwitcher.setupAccountInfoLabel(infoText, customerInfo, activity);
        AccountSwitcher.setupRegionLabel(detailText, customerInfo, activity);
    }

    /**
     * Returns the banner text as HTML. Without biometric login it is the plain banner message.
     * With it, the result is the prefix, a space, the highlight word in bold inside a font colour
     * tag, and a trailing space.
     */
    private String buildSubtitle() {
        String subtitle = activity.getResources().getString(R.string.banner_message);
        if (userManager.isBiometricEnabled()) {
            String colorHex = activity.getResources().getString(R.string.banner_highlight_color);
            String color = "<font color=\"" + colorHex + "\">";
            String end = "</font>";
            String login = activity.getResources().getString(R.string.banner_highlight);
            String start = color + "<b>" + login + "</b>" + end;
            subtitle = activity.getResources().getString(R.string.banner_message_prefix) + " " + start + " ";
        }

        return subtitle;
    }

    /**
     * Example: first name "Alex" and user name "Brown" give "AB" on the initials background. If
     * either value is null or empty, the placeholder background is used and the text is left as it
     * was.
     */
    private void bindInitials() {
        String firstName = userManager.getUserFirstName();
        String lastName = userManager.getUserName();

        if ((firstName == null || firstName.isEmpty()) || (lastName == null || lastName.isEmpty())) {
            avatarText.setBackground(ContextCompat.getDrawable(activity, R.drawable.avatar_placeholder));
        } else {
            avatarText.setBackground(ContextCompat.getDrawable(activity, R.drawable.avatar_initials_background));
            avatarText.setText(String.format("%s%s", firstName.charAt(0), lastName.charAt(0)));
        }
    }

    private void updateBanner() {
        // This local shadows the field with its own Koin lookup; it is final because the click
        // listeners below capture it.
        final SessionViewModel userManager = KoinJavaComponent.get(SessionViewModel.class);
        final LinearLayout bannerView = itemView.findViewById(R.id.account_banner);

        if (userManager.isAuthenticatedUser()) {
            bannerView.setBackgroundColor(AppUtils.getColorCompat(activity, R.color.banner_background));
            bannerView.setVisibility(View.VISIBLE);

            TextView titleView = itemView.findViewById(R.id.account_banner_title);
            titleView.setTypeface(primaryTypeface);
            titleView.setTextColor(AppUtils.getColorCompat(activity, R.color.banner_foreground));

            ImageView iconView = itemView.findViewById(R.id.account_banner_icon);
            iconView.setImageResource(R.drawable.banner_icon);
            iconView.setVisibility(View.VISIBLE);
            iconView.setColorFilter(AppUtils.getColorCompat(activity, R.color.banner_foreground));

            ImageButton closeButton = itemView.findViewById(R.id.account_banner_close);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setColorFilter(AppUtils.getColorCompat(activity, R.color.banner_foreground));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing turns remember-me off and hides the banner directly; it is not
                    // re-evaluated until the next rebind.
                    userManager.setRememberMe(false);
                    bannerView.setVisibility(View.GONE);
                }
            });

            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the banner navigates only while biometric login is enabled;
                    // otherwise the tap does nothing.
                    if (userManager.isBiometricEnabled()) {
                        ActivityNavigator.openMainScreenOrError(activity);
                    }
                }
            });

            AppUtils.setHtmlText(titleView, buildSubtitle());
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the card state. With biometric off, the empty state is shown. With it on: an empty
     * list gives compact; an E_COMMERCE role with customer info gives the full card; a PROFILE
     * role or missing info hides details. Any other role with info present leaves the previous
     * views untouched.
     */
    private void refreshCard() {
        // Reset on each rebind, replacing any value the branch stream wrote.
        nameText.setText(userManager.getRegionName());
        boolean hasCustomerInfo = KoinJavaComponent.get(SessionViewModel.class).getCustomerInfo() != null;
        boolean biometricEnabled = KoinJavaComponent.get(SessionViewModel.class).isBiometricEnabled();
        boolean listEmpty = KoinJavaComponent.get(AccountListEmptyChecker.class).value();

        if (biometricEnabled) {
            // Set before the branches, so the action area opens help in every biometric state;
            // bindEmptyState instead gives it the login listener.
            actionLayout.setOnClickListener(helpClickListener);
            bindInitials();
            if (listEmpty) {
                bindCompactState();
            } else if (userManager.getUserRole() == UserRole.E_COMMERCE && hasCustomerInfo) {
                bindAccountCard();
            } else if (userManager.getUserRole() == UserRole.PROFILE || !hasCustomerInfo) {
                hideDetails();
            }
        } else {
            bindEmptyState();
        }
    }
}
