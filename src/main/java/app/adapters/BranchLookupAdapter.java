/*
 * Fills a list whose first row is a header for the saved branch and whose other rows each show one
 * branch from the supplied list, with name, address, distance label and today's hours. A single
 * BehaviorSubject carries the expanded or collapsed state. setExpanded records that state in mode
 * and pushes it to every attached row, and each row shows or hides its marker in response. Each
 * row holds its subscription only while it is attached to a window. Tapping the header's action
 * text toggles the state and also publishes the new mode constant on selectionSubject; tapping the
 * header row either opens the saved branch's details or collapses the list.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.BranchInformationController;
import app.push.Logger;
import app.ui.nav.NavigationActions;

import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.branchInformation.DataBranchInformation;

import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * getView never reuses the incoming convertView, so every row it returns is freshly inflated and
 * registers its own subscription on visibilitySubject.
 */
public class BranchLookupAdapter extends ArrayAdapter<DataBranchInformation> {
    private Context context;
    private int layoutResId;
    private Logger lookupService;
    private boolean isSelectable = false;
    /**
     * Receives MODE_EXPANDED or MODE_COLLAPSED from the header action click; subscribers always
     * get the mode that is being entered.
     */
    public PublishSubject selectionSubject;
    private ArrayList<DataBranchInformation> branches;
    /**
     * Replays the latest expanded flag to each new subscriber. It holds no value until the first
     * setExpanded call, so until then a branch row shows its marker only when isSelectable is
     * true.
     */
    private BehaviorSubject<Boolean> visibilitySubject;
    /**
     * Set by bindDetailsRow from the saved branch and sent as the details extra when the header
     * row is tapped in collapsed mode; it stays null while no branch is saved.
     */
    public DataBranchInformation selectedBranch;
    private LayoutInflater inflater;
    /**
     * Always MODE_COLLAPSED or MODE_EXPANDED; both the header row tap and the action text tap
     * branch on it.
     */
    private int mode;
    private Typeface typeface;
    /**
     * The same constants are published on selectionSubject, so subscribers compare against these
     * values.
     */
    private final static int MODE_COLLAPSED = 256, MODE_EXPANDED = 512;
    public BranchInformationController branchHelper;

    public BranchLookupAdapter(Context context, int resource, List<DataBranchInformation> objects, boolean isSelectable) {
        super(context, resource, objects);
        this.context = context;
        layoutResId = resource;
        // The cast requires objects to be an ArrayList; any other List implementation throws
        // ClassCastException here.
        branches = (ArrayList<DataBranchInformation>) objects;

        // Both the logger and the controller are resolved from the Koin container, so they must be
        // registered before this adapter is built.
        lookupService = org.koin.java.KoinJavaComponent.get(Logger.class);
        this.isSelectable = isSelectable;
        visibilitySubject = BehaviorSubject.create();
        branchHelper = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
        selectionSubject = PublishSubject.create();
        typeface = RobotoFonts.loadRobotoRegular(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only mode is set here; visibilitySubject stays empty, so the first marker state of
        // branch rows comes from isSelectable in createBranchView and not from an emission.
        if (!isSelectable) {
            mode = MODE_COLLAPSED;
        } else {
            mode = MODE_EXPANDED;
        }
    }

    /**
     * Records the state for the header click handlers, then pushes it to every attached row, which
     * shows or hides its marker in response.
     */
    public void setExpanded(boolean isExpanded) {
        mode = isExpanded ? MODE_EXPANDED : MODE_COLLAPSED;
        visibilitySubject.onNext(isExpanded);
    }

    /**
     * Position 0 is always the header. Position n shows branches.get(n - 1), so the branch at
     * index 0 appears as the second row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int pos = position;

        if (getItemViewType(position) == 0) {
            convertView = createDetailsView(parent, inflater);
        } else {
            convertView = createBranchView(parent, --pos);
        }

        return convertView;
    }

    /**
     * Builds one branch row from branches.get(position) after normalizeAddress. If the normalized
     * entry is null, the row is returned with only its marker looked up and no text bound.
     */
    private  View createBranchView(ViewGroup parent, int position) {
        final BranchViewHolder holder = new BranchViewHolder();

        final View convertView = inflater.inflate(layoutResId, parent, false);

        DataBranchInformation data = branches.get(position);
        data = branchHelper.normalizeAddress(data);
        holder.markerView = (ImageView) convertView.findViewById(R.id.branchMarker);

        if (data != null) {
            // Selectable lists show the marker from the start, before any expanded value has been
            // emitted.
            if (isSelectable) {
                holder.markerView.setVisibility(View.VISIBLE);
                holder.markerView.setImageResource(R.drawable.branch_row_marker);
            }

            // Keeps the marker in step with later setExpanded calls; because the subject replays
            // its last value, a row created after such a call matches it immediately.
            subscribeWhileAttached(convertView, new rx.functions.Action1<Boolean>() {
                @Override
                public void call(final Boolean visible) {
                    if (visible) {
                        holder.markerView = (ImageView) convertView.findViewById(R.id.branchMarker);
                        holder.markerView.setVisibility(View.VISIBLE);
                        holder.markerView.setImageResource(R.drawable.branch_row_marker);
                    } else {
                        holder.markerView = (ImageView) convertView.findViewById(R.id.branchMarker);
                        holder.markerView.setVisibility(View.GONE);
                    }
                }
            });

            holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.branchRow);

            // The description uses a one-based index, e.g. the branch at index 0 is announced as
            // position 1.
            String positionAsString = Integer.toString(position + 1);
            String ariaString = String.format(Locale.getDefault(), context.getString(R.string.branchPositionDescription), positionAsString);
            holder.rowLayout.setContentDescription(ariaString);

            holder.nameView = (TextView)convertView.findViewById(R.id.branchName);
            holder.nameView.setTypeface(RobotoFonts.loadRobotoRegular(convertView.getContext()));

            holder.addressView = (TextView)convertView.findViewById(R.id.branchAddress);
            holder.addressView.setTypeface(RobotoFonts.loadRobotoRegular(convertView.getContext()));

            holder.phoneView = (TextView)convertView.findViewById(R.id.branchPhone);
            holder.phoneView.setTypeface(RobotoFonts.loadRobotoRegular(convertView.getContext()));

            holder.hoursView = (TextView)convertView.findViewById(R.id.branchHours);
            holder.hoursView.setTypeface(RobotoFonts.loadRobotoRegular(convertView.getContext()));

            bindBranchRow(holder, data);
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Every position is its own view type, so the test against 0 in getView is what singles out
     * the header.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Subscribes at once, drops the subscription when the view leaves the window and subscribes
     * again on reattach. The one-element array lets the listener replace the subscription it
     * captured. On resubscribe the BehaviorSubject delivers its latest value, so a reattached row
     * catches up with changes made while it was detached.
     */
    private void subscribeWhileAttached(View view, final rx.functions.Action1<Boolean> action) {
        final rx.Subscription[] subscription = { visibilitySubject.subscribe(action) };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (subscription[0].isUnsubscribed()) {
                    subscription[0] = visibilitySubject.subscribe(action);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                subscription[0].unsubscribe();
            }
        });
    }

    /**
     * The phone view shows the distance label rather than a phone number. Hours are formatted for
     * today's Calendar.DAY_OF_WEEK (1 = Sunday to 7 = Saturday). A ParseException shows the
     * hoursUnavailable text and logs the message instead of failing the row.
     */
    private void bindBranchRow(BranchViewHolder holder, DataBranchInformation branch) {
        holder.nameView.setText(branch.branchName);
        holder.addressView.setText(branch.address.getFullAddress());
        holder.phoneView.setText(branchHelper.formatDistanceLabel(branch));

        try {
            Calendar cal = Calendar.getInstance();
            String hours = branchHelper.formatHours(context, cal.get(Calendar.DAY_OF_WEEK), branch, true);
            holder.hoursView.setText(hours);
        } catch (ParseException e) {
            holder.hoursView.setText(context.getResources().getString(R.string.hoursUnavailable));
            lookupService.logTagged("BranchLookupAdapter", 'e', "Failed to Parse Hours of Operation: " + e.getMessage());
        }
    }

    /**
     * Builds the header row. It holds a fixed title, saved-branch details from bindDetailsRow, an
     * action text that toggles expansion, and a marker that the visibility subscription shows with
     * the header drawable when the list is expanded.
     */
    private View createDetailsView(ViewGroup parent, LayoutInflater inflater) {
        final DetailsViewHolder holder = new DetailsViewHolder();

        final View convertView = inflater.inflate(ResourceIds.branchLookupHeader, parent, false);

        // The holder was just created, so this block runs for every header that is inflated and
        // attaches the shared clickListener each time.
        if (holder.actionText == null) {
            holder.actionText = (TextView)convertView.findViewById(R.id.branchAction);
            holder.actionText.setTypeface(typeface);
            holder.actionText.setOnClickListener(clickListener);
        }

        holder.nameView = (TextView)convertView.findViewById(R.id.branchName);
        holder.nameView.setTypeface(typeface);

        holder.addressView = (TextView)convertView.findViewById(R.id.branchAddress);
        holder.addressView.setTypeface(typeface);

        holder.hoursView = (TextView)convertView.findViewById(R.id.branchHours);
        holder.hoursView.setTypeface(typeface);

        holder.iconView = (ImageView) convertView.findViewById(R.id.branchMarker);

        // Switches the action label between the expanded and collapsed strings together with the
        // marker.
        subscribeWhileAttached(convertView, new rx.functions.Action1<Boolean>() {
            @Override
            public void call(final Boolean visible) {
                if (visible) {
                    holder.actionText.setText(context.getResources().getString(R.string.headerActionExpanded));
                    holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.branchMarker);
                    holder.favoriteIcon.setVisibility(View.VISIBLE);
                    holder.favoriteIcon.setImageResource(R.drawable.branch_header_marker);
                } else {
                    holder.actionText.setText(context.getResources().getString(R.string.headerActionCollapsed));
                    holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.branchMarker);
                    holder.favoriteIcon.setVisibility(View.GONE);
                }
            }
        });

        holder.markerIconView = (ImageView) convertView.findViewById(R.id.branchHeaderIcon);

        holder.titleView = (TextView)convertView.findViewById(R.id.branchHeaderTitle);
        holder.titleView.setTypeface(typeface);

        holder.phoneView = (TextView) convertView.findViewById(R.id.branchPhone);
        holder.phoneView.setTypeface(typeface);

        holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.branchRow);

        // In collapsed mode the tap opens the customer screen on its branchDetails fragment with
        // selectedBranch as data, and SINGLE_TOP reuses that activity if it is already on top. In
        // expanded mode the tap only collapses the list.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case MODE_COLLAPSED:
                        Intent intent = org.koin.java.KoinJavaComponent.get(NavigationActions.class).intentToCustomer(context);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("currentFragment", "branchDetails");
                        intent.putExtra("branchDetailsData", selectedBranch);
                        context.startActivity(intent);
                        break;
                    case MODE_EXPANDED:
                        setExpanded(false);
                        break;
                }
            }
        });

        bindDetailsRow(holder);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * With a saved branch, fills every field and enables the row so that a tap can open its
     * details. Without one, disables the row, shows the find-nearest prompt in upper case for the
     * default locale, and hides address, distance and hours.
     */
    private void bindDetailsRow(DetailsViewHolder holder) {
        holder.titleView.setText(context.getResources().getString(R.string.branchHeaderTitle));

        if (branchHelper.hasSavedBranch()) {
            selectedBranch = branchHelper.getSavedBranch();

            holder.nameView.setText(selectedBranch.branchName);
            holder.addressView.setText(selectedBranch.address.getFullAddress().trim());
            holder.phoneView.setText(branchHelper.formatDistanceLabel(selectedBranch));

            try {
                Calendar cal = Calendar.getInstance();
                String hours = branchHelper.formatHours(context, cal.get(Calendar.DAY_OF_WEEK), selectedBranch, true);
                holder.hoursView.setText(hours);
            } catch (ParseException e) {
                holder.hoursView.setText(context.getResources().getString(R.string.hoursUnavailable));
                lookupService.logTagged("BranchLookupAdapter", 'e', "Failed to Parse Hours of Operation: " + e.getMessage());
            }

            holder.rowLayout.setEnabled(true);
            String selectBranchAria = context.getString(R.string.selectedBranchDescription);
            holder.rowLayout.setContentDescription(selectBranchAria);
            holder.addressView.setVisibility(View.VISIBLE);
            holder.phoneView.setVisibility(View.VISIBLE);
            holder.hoursView.setVisibility(View.VISIBLE);
        } else {
            holder.rowLayout.setEnabled(false);
            holder.nameView.setText(context.getResources().getString(R.string.findNearestBranch).toUpperCase(Locale.getDefault()));
            String findNearestBranchAria = context.getString(R.string.findNearestBranchDescription);
            holder.nameView.setContentDescription(findNearestBranchAria);
            holder.addressView.setVisibility(View.GONE);
            holder.phoneView.setVisibility(View.GONE);
            holder.hoursView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles between the two modes from the action text. When expanding, rows are updated before
     * selectionSubject subscribers receive MODE_EXPANDED. When collapsing, subscribers receive
     * MODE_COLLAPSED before rows are updated.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (mode) {
                case MODE_COLLAPSED:
                    setExpanded(true);
                    selectionSubject.onNext(MODE_EXPANDED);
                    break;
                case MODE_EXPANDED:
                    selectionSubject.onNext(MODE_COLLAPSED);
                    setExpanded(false);
                    break;
            }
        }
    };

    /**
     * Views of the header row; iconView and favoriteIcon are both looked up from the same
     * branchMarker image.
     */
    static class DetailsViewHolder {
        public LinearLayout rowLayout;
        public ImageView iconView;
        public ImageView markerIconView;
        public TextView titleView;
        public TextView nameView;
        public TextView actionText;
        public ImageView favoriteIcon;
        public TextView addressView;
        public TextView hoursView;
        public TextView phoneView;
    }

    static class BranchViewHolder {
        public LinearLayout rowLayout;
        public TextView nameView;
        public ImageView markerView;
        public TextView addressView;
        public TextView phoneView;
        public TextView hoursView;
    }
}
