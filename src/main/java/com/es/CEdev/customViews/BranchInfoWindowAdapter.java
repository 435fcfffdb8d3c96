/*
 * Shows a Google Maps info window for a branch whose data travels in the marker's snippet as JSON.
 * The map calls getInfoWindow first, which parses the snippet into the shared branchInfo field and
 * returns null, so the map falls back to getInfoContents inside its default frame. getInfoContents
 * then inflates the layout and fills in the branch name, location, a distance label and today's
 * opening hours. Distance and time formatting go to a BranchInformationController resolved through
 * Koin.
 */
package com.es.CEdev.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.es.CEdev.utils.RobotoFonts;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.selveno.domain.models.branchInformation.DataBranchInformation;

import com.es.CEdev.R;
import app.controller.BranchInformationController;

import org.koin.java.KoinJavaComponent;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Method getInfoWindow stores the marker's branch in branchInfo and method getInfoContents builds the view from it. getInfoWindow must
 * have run for the same marker first, or getInfoContents reads a stale or null branch.
 */
public class BranchInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    LayoutInflater inflater;
    Context context;
    Typeface regularTypeface;
    Typeface boldTypeface;
    /**
     * Set by getInfoWindow and read by getInfoContents and showTodayHours; it holds only the
     * branch of the marker handled last.
     */
    DataBranchInformation branchInfo;

    public BranchInfoWindowAdapter(Context context) {
        this.context = context;
    }

    // Builds the info window view for the branch read from the marker.
    @Override
    public View getInfoContents(Marker marker) {

        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated on every call, so nothing from an earlier marker carries over.
        View v = inflater.inflate(R.layout.branch_info_window, null);

        regularTypeface = RobotoFonts.loadRobotoRegular(context);
        // The bold face goes on the location and distance text below; the branch name keeps the
        // layout's style.
        boldTypeface = RobotoFonts.loadRobotoBoldAlt(context);

        TextView branchName = v.findViewById(R.id.branch_name);
        // branchInfo must be non-null here, as must its location and hours, which are read below.
        branchName.setText(branchInfo.name);

        TextView locationName = v.findViewById(R.id.branch_location);
        locationName.setTypeface(boldTypeface);
        locationName.setText(branchInfo.location.getName());

        TextView distanceText = v.findViewById(R.id.branch_distance);
        // Looked up from Koin on each call and passed on to showTodayHours, so both labels use the
        // same controller.
        BranchInformationController branchController = KoinJavaComponent.get(BranchInformationController.class);
        distanceText.setText(branchController.formatDistanceLabel(branchInfo));

        distanceText.setTypeface(boldTypeface);

        TextView hoursText = v.findViewById(R.id.branch_hours);
        showTodayHours(branchController, hoursText);

        return v;
    }

    // Reads the branch carried by the marker as JSON.
    @Override
    public View getInfoWindow(Marker marker) {

        String itemJson = marker.getSnippet();
        Gson gson = new Gson();
        branchInfo = gson.fromJson(itemJson, DataBranchInformation.class);
        // Returns null after storing the branch in the field. The view itself comes from getInfoContents.
        return null;
    }

    /**
     * Picks the start and end getters for today from the device calendar in the default time zone.
     * For example, on a Wednesday DAY_OF_WEEK is Calendar.WEDNESDAY and the Wednesday pair is
     * formatted.
     */
    private void showTodayHours(BranchInformationController branchController, TextView textView) {

        Calendar rightNow = Calendar.getInstance();
        int dayInt = rightNow.get(Calendar.DAY_OF_WEEK);

        try {
            // The seven cases cover every DAY_OF_WEEK value, so exactly one branch runs.
            switch (dayInt) {
                case Calendar.SUNDAY:
                    setHoursText(branchController, textView, branchInfo.hours.getSundayStart(), branchInfo.hours.getSundayEnd());
                    break;
                case Calendar.MONDAY:
                    setHoursText(branchController, textView, branchInfo.hours.getMondayStart(), branchInfo.hours.getMondayEnd());
                    break;
                case Calendar.TUESDAY:
                    setHoursText(branchController, textView, branchInfo.hours.getTuesdayStart(), branchInfo.hours.getTuesdayEnd());
                    break;
                case Calendar.WEDNESDAY:
                    setHoursText(branchController, textView, branchInfo.hours.getWednesdayStart(), branchInfo.hours.getWednesdayEnd());
                    break;
                case Calendar.THURSDAY:
                    setHoursText(branchController, textView, branchInfo.hours.getThursdayStart(), branchInfo.hours.getThursdayEnd());
                    break;
                case Calendar.FRIDAY:
                    setHoursText(branchController, textView, branchInfo.hours.getFridayStart(), branchInfo.hours.getFridayEnd());
                    break;
                case Calendar.SATURDAY:
                    setHoursText(branchController, textView, branchInfo.hours.getSaturdayStart(), branchInfo.hours.getSaturdayEnd());
                    break;
            }

        } catch (ParseException p) {
            // If either time cannot be parsed, the text view keeps whatever the inflated layout
            // gave it.
            p.printStackTrace();
        }
    }

    /**
     * Both times are formatted before the text is set, so a parse failure on the end time leaves
     * the view untouched. The string resource receives start, then end, as its two arguments.
     */
    private void setHoursText(BranchInformationController branchController, TextView textView,
                              String startTime, String endTime) throws ParseException {

        String formattedStart = branchController.formatTime(startTime);
        String formattedEnd = branchController.formatTime(endTime);
        textView.setText(context.getString(R.string.branch_hours_range, formattedStart, formattedEnd));
    }
}
