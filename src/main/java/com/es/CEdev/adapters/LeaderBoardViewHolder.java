/*
 * Shows a daily-giveaway leaderboard row whose layout and request size depend on isMember, which
 * comes from gallery access and is fixed at construction. bind first renders the join status from
 * an empty leaderboard for members. loadData then shows the loading indicator, subscribes to the
 * controller's success and error streams and requests 5 or 50 participants. On success, the
 * callback drops both subscriptions; for members it also updates the join status and the "view
 * all" link, and then it renders the member rows into the container. On error, it drops the
 * subscriptions and shows a toast. unsubscribeAll hides the indicator and releases both
 * subscriptions, so it relies on loadData having created them.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.DailyGiveawayController;
import app.controller.LoadingIndicator;
import app.model.enums.AppSection;
import app.api.response.SessionViewModel;
import app.ui.nav.NavigationActions;

import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ViewClickActions;
import com.selveno.domain.models.giveaway.DailyGiveawayLeaderBoard;
import com.selveno.domain.models.giveaway.DailyGiveawayLeaderBoardMember;
import com.selveno.domain.models.giveaway.DailyGiveawayLeaderBoardResponse;

import org.koin.java.KoinJavaComponent;

import java.util.List;

public class LeaderBoardViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    /**
     * Chooses the request size, the row layout (compact or full), the numbering of rows and
     * whether the join status and "view all" parts are rendered.
     */
    private boolean isMember;
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private Activity activity;
    private TextView viewAllButton;
    private TextView statusText;
    private LinearLayout membersContainer;
    private rx.Subscription firstSubscription;
    private rx.Subscription secondSubscription;

    /**
     * The section travels inside a nested Bundle under "bundleKey" rather than as a direct extra,
     * so the detail screen reads it from there.
     */
    @NonNull
    private View.OnClickListener openLeaderBoardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NavigationActions navigationActions = KoinJavaComponent.get(NavigationActions.class);
            Intent intent = navigationActions.intentToItemDetail(activity);
            Bundle bundle = new Bundle();
            bundle.putSerializable("landingTypeKey", AppSection.LEADER_BOARD);
            intent.putExtra("bundleKey", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    };

    private View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator.openMainScreen(activity);
        }
    };

    private rx.functions.Action1<DailyGiveawayLeaderBoardResponse> leaderBoardCallback =
            new rx.functions.Action1<DailyGiveawayLeaderBoardResponse>() {
                @Override
                public void call(DailyGiveawayLeaderBoardResponse dailyGiveawayLeaderBoardResponse) {
                    // Both subscriptions are released on the first response, so later emissions on
                    // the same streams do not re-render this row.
                    unsubscribeAll();

                    DailyGiveawayLeaderBoard leaderboard = dailyGiveawayLeaderBoardResponse.leaderBoard;

                    // Non-members skip the status text and the "view all" link; they get only the
                    // member list.
                    if (isMember) {
                        renderJoinStatus(leaderboard);
                        renderViewAll(dailyGiveawayLeaderBoardResponse);
                    }

                    renderBoard(leaderboard);
                }
            };

    private rx.functions.Action1<Object> errorCallback = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object o) {
            unsubscribeAll();
            // On error, rows rendered earlier are left as they were and only the toast is shown.
            Toast.makeText(activity, activity.getString(R.string.leaderBoardLoadError), Toast.LENGTH_SHORT).show();
        }
    };

    public LeaderBoardViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.rootView = itemView;
        this.activity = activity;
        NavigationActions nav = KoinJavaComponent.get(NavigationActions.class);
        // Gallery access is checked once here, so later changes do not affect a holder that
        // already exists. renderViewAll checks it again on each response.
        isMember = nav.canOpenGallery(activity);
        regularTypeface = RobotoFonts.loadRobotoRegular(activity);
        boldTypeface = RobotoFonts.loadRobotoBold(activity);

        bindViews(itemView);
    }

    private void loadData() {
        DailyGiveawayController dailyGiveawayController = KoinJavaComponent.get(DailyGiveawayController.class);
        LoadingIndicator tracker = KoinJavaComponent.get(LoadingIndicator.class);
        tracker.show(activity);

        String showPreviewDate;
        // Example: a member asks for a 5-row preview with compact rows, while a non-member asks
        // for 50 numbered rows.
        Integer requestSize = isMember ? 5 : 50;

        // Releasing the old pair before subscribing again means a rebound or recycled holder never
        // has more than one pair of callbacks.
        if (firstSubscription != null) firstSubscription.unsubscribe();
        if (secondSubscription != null) secondSubscription.unsubscribe();
        firstSubscription = dailyGiveawayController.leaderboardSuccess.subscribe(leaderBoardCallback);
        secondSubscription = dailyGiveawayController.leaderboardError.subscribe(errorCallback);

        showPreviewDate = KoinJavaComponent.get(PreferencesStore.class).getShowPreviewDate(activity);

        // An empty stored date is sent as null, so the controller gets either a date or no date at
        // all.
        if (showPreviewDate.isEmpty()) showPreviewDate = null;
        else
            showPreviewDate = KoinJavaComponent.get(PreferencesStore.class).getShowPreviewDate(activity);
        dailyGiveawayController.getLeaderBoardParticipants(requestSize, showPreviewDate);
    }

    private void renderMembers(List<DailyGiveawayLeaderBoardMember> members) {
        // Rows are rebuilt from scratch on every response; clearing first keeps a reload from
        // duplicating them.
        membersContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < members.size(); i++) {
            DailyGiveawayLeaderBoardMember member = members.get(i);
            // Inflating with a null parent means the row's XML layout_ attributes are not applied
            // before addView gives the row the container's defaults.
            View rowView = inflater.inflate(isMember ? ResourceIds.leaderBoardMemberCompactRow : ResourceIds.leaderBoardMemberRow, null, false);

            if (!isMember) {
                TextView position = rowView.findViewById(R.id.leaderBoardMemberPosition);
                position.setTypeface(boldTypeface);
                // The position is the index plus one: i = 0 shows "1." and i = 2 shows "3.".
                position.setText(String.format("%s.", String.valueOf(i + 1)));
            }

            TextView name = rowView.findViewById(R.id.leaderBoardMemberName);
            name.setTypeface(regularTypeface);

            Button shareButton = rowView.findViewById(R.id.leaderBoardMemberShareButton);
            shareButton.setTypeface(regularTypeface);

            TextView entries = rowView.findViewById(R.id.leaderBoardMemberEntries);
            entries.setTypeface(boldTypeface);

            name.setText(member.memberName);

            Integer points = member.grandPrizePoints;

            // A null grandPrizePoints switches the row from an entries count to a share button.
            // Example: points 12 formats 12 into the leaderBoardEntries string, and null hides the
            // entries and shows the share button.
            if (points != null) {
                entries.setText(activity.getString(R.string.leaderBoardEntries, points));
            } else {
                entries.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                View.OnClickListener shareClickListener = ViewClickActions.createShareListener(activity);
                shareButton.setOnClickListener(shareClickListener);
            }

            membersContainer.addView(rowView);
        }
    }


    private void renderJoinStatus(DailyGiveawayLeaderBoard leaderBoard) {
        SessionViewModel session = KoinJavaComponent.get(SessionViewModel.class);
        // The first branch runs when biometric login is not enabled. It shows a clickable join
        // prompt that opens the main screen.
        boolean isUserLoggedIn = !session.isBiometricEnabled();
        Boolean checkedIn = leaderBoard.checkedIn;
        // A null checkedIn counts as not checked in, and a null points value counts as 0 in the
        // checked-in text.
        boolean userCheckedIn = checkedIn != null ? checkedIn : false;
        Resources res = activity.getResources();
        Spanned htmlText;

        if (isUserLoggedIn) {
            statusText.setText(activity.getResources().getString(R.string.leaderBoardJoin));
            statusText.setTextColor(ContextCompat.getColor(activity, R.color.leaderBoardJoinText));
            statusText.setOnClickListener(joinClickListener);
            statusText.setEnabled(true);
        } else if (userCheckedIn) {
            Integer preRegDays = leaderBoard.points;
            int totalPoints = preRegDays != null ? preRegDays : 0;
            String htmlString = res.getString(R.string.leaderBoardCheckedIn, totalPoints);

            // Html.fromHtml with a mode flag exists only from API 24 (N); older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                htmlText = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
            } else {
                htmlText = Html.fromHtml(htmlString);
            }

            statusText.setText(htmlText);
            statusText.setTextColor(ContextCompat.getColor(activity, R.color.leaderBoardStatusText));
            // Disabling the text means a join listener set by an earlier render does not fire
            // while the checked-in or not-checked-in text is shown.
            statusText.setEnabled(false);
        } else {
            statusText.setText(activity.getResources().getString(R.string.leaderBoardNotCheckedIn));
            statusText.setTextColor(ContextCompat.getColor(activity, R.color.leaderBoardStatusText));
            statusText.setEnabled(false);
        }
    }

    private void bindViews(View itemView) {
        statusText = itemView.findViewById(R.id.leaderBoardStatus);
        viewAllButton = itemView.findViewById(R.id.leaderBoardViewAll);
        membersContainer = itemView.findViewById(R.id.leaderBoardMembersContainer);
    }

    private void renderBoard(DailyGiveawayLeaderBoard leaderBoard) {
        // members must be non-null. An empty list leaves the earlier rows and the row height
        // unchanged.
        int membersSize = leaderBoard.members.size();

        if (membersSize > 0) {
            renderMembers(leaderBoard.members);
            setListHeight(membersSize);
        }
    }

    private void renderViewAll(DailyGiveawayLeaderBoardResponse response) {
        boolean canOpenGallery = KoinJavaComponent.get(NavigationActions.class).canOpenGallery(activity);
        // Example: gallery access and exactly 5 members returned shows "view all"; 4 members hides
        // it. The link therefore appears only when the member preview came back full.
        boolean showViewAll = canOpenGallery &&
                response.leaderBoard.members.size() == 5;
        viewAllButton.setVisibility(showViewAll ? View.VISIBLE : View.GONE);
        viewAllButton.setOnClickListener(openLeaderBoardListener);
    }

    /**
     * The update is posted to the UI thread. The cast assumes the row already has RecyclerView
     * layout params, that is, it has been attached to the list. A size of 0 would collapse the row
     * to zero height; any other size wraps its content.
     */
    private void setListHeight(final int size) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                params.height = size == 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
                rootView.setLayoutParams(params);
            }
        });
    }

    public void bind() {
        // Rendering an empty leaderboard gives members an immediate status, either the join prompt
        // or the not-checked-in text, before the request returns.
        DailyGiveawayLeaderBoard emptyLeaderBoard = new DailyGiveawayLeaderBoard();
        if (isMember)
            renderJoinStatus(emptyLeaderBoard);

        loadData();
    }

    /**
     * This is called from both callbacks. Both subscriptions are dereferenced without a null
     * check, which holds once loadData has assigned them.
     */
    public void unsubscribeAll() {
        LoadingIndicator tracker = KoinJavaComponent.get(LoadingIndicator.class);
        tracker.hide();
        secondSubscription.unsubscribe();
        firstSubscription.unsubscribe();
    }
}
