/*
 * Wraps a Dialog holding a date picker and a time picker on two pages of a ViewSwitcher, and
 * reports the chosen moment through DateTimeListener. Callers may set a start calendar and the
 * clock mode, then call show, which copies hour and minute from the calendar and wires the views.
 * Confirm writes the picked values back into that same calendar and hands it, with derived names
 * and numbers, to the listener. Every dismiss resets the calendar and the mode before the next
 * show.
 */
package com.es.CEdev.customViews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatButton;

import com.es.CEdev.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimePickerDialog implements View.OnClickListener {


    public interface DateTimeListener {

        /**
         * month is zero-based as in Calendar.MONTH and hour12 runs from 1 to 12. sec comes from
         * the calendar's existing seconds, since the pickers set none, and timeSet is either AM or
         * PM.
         */
        void onDateTimeSelected(Dialog dialog, Calendar calendar, Date dateSelected,
                                int year, String monthFullName, String monthShortName,
                                int monthNumber, int day, String weekDayFullName,
                                String weekDayShortName, int hour24, int hour12, int min,
                                int sec, String timeSet);

        void onClear();

        /**
         * Called both for the cancel button and when the dialog is cancelled by a back press or an
         * outside touch.
         */
        void onCancel();
    }


    private TimePicker timePicker;
    private DatePicker datePicker;
    private AppCompatButton timeTabButton;
    private AppCompatButton dateTabButton;
    private ViewSwitcher viewSwitcher;

    private Dialog dialog;
    private Calendar calendar = null;
    private DateTimeListener listener = null;
    private boolean is24Hour = true;
    private boolean closeOnConfirm = true;
    private int minuteOfHour;
    /**
     * Copied from calendar in show, pushed into the time picker by setupViews and overwritten from
     * the picker on confirm.
     */
    private int hourOfDay;


    public DateTimePickerDialog(Context context, DateTimeListener dateTimeListener) {

        this.listener = dateTimeListener;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_time_picker_dialog);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs after confirm, cancel or clear alike, clearing the calendar and restoring
                // 24-hour mode, so both settings must be given again before the next show.
                reset();
            }
        });
    }


    private String getAmPm(Calendar calendar) {

        int amPm = calendar.get(Calendar.AM_PM);
        if (amPm == 0) {
            return "AM";
        } else {
            return "PM";
        }
    }

    /**
     * The day of month is set to 1 before the month so that a short month does not roll over; on
     * January 31, setting February without it would land in March.
     */
    private String getMonthName(int month) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
        dateFormat.setCalendar(cal);
        return dateFormat.format(cal.getTime());
    }

    private String getShortMonthName(int month) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, month);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        dateFormat.setCalendar(cal);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Sets DAY_OF_WEEK within the current week and formats the full weekday name in the default
     * locale, so Calendar.MONDAY gives Monday in English.
     */
    private String getDayName(int day) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, day);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        dateFormat.setCalendar(cal);
        return dateFormat.format(cal.getTime());
    }

    private String getShortDayName(int day) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, day);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EE", Locale.getDefault());
        dateFormat.setCalendar(cal);
        return dateFormat.format(cal.getTime());
    }

    private DateTimePickerDialog reset() {

        calendar = null;
        is24Hour = true;
        return this;
    }

    /**
     * Needs a non-null calendar; show guarantees this by running the method only after it has
     * filled calendar and shown the dialog.
     */
    private void setupViews() {

        dateTabButton = dialog.findViewById(R.id.date_button);
        timeTabButton = dialog.findViewById(R.id.time_button);
        dialog.findViewById(R.id.confirm_button).setOnClickListener(this);
        dialog.findViewById(R.id.cancel_button).setOnClickListener(this);
        dialog.findViewById(R.id.clear_button).setOnClickListener(this);
        viewSwitcher = dialog.findViewById(R.id.view_switcher);
        datePicker = dialog.findViewById(R.id.date_picker);
        timePicker = dialog.findViewById(R.id.time_picker);
        dateTabButton.setOnClickListener(this);
        timeTabButton.setOnClickListener(this);

        // The mode is read only here, so setIs24HourView has an effect only when called before
        // show.
        timePicker.setIs24HourView(is24Hour);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minuteOfHour);

        datePicker.updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Simulates a tap on the date tab, so each show opens on the date page with the date tab
        // disabled and the time tab enabled.
        dateTabButton.performClick();
    }


    public DateTimePickerDialog setIs24HourView(boolean is24Hour) {

        this.is24Hour = is24Hour;
        return this;
    }

    /**
     * A null argument is ignored. A non-null one is kept by reference and later changed in place
     * on confirm, so the caller's object ends up holding the picked date and time.
     */
    public DateTimePickerDialog setCalendar(Calendar calendar) {

        if (calendar != null) {
            this.calendar = calendar;
        }
        return this;
    }


    public void show() {
        // A second show while the dialog is visible does nothing, so the pickers are not reset
        // under the user.
        if (!dialog.isShowing()) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            minuteOfHour = calendar.get(Calendar.MINUTE);
            dialog.show();
            setupViews();
        }
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.date_button) {

            timeTabButton.setEnabled(true);
            dateTabButton.setEnabled(false);

            // The switcher toggles between its two children, so showPrevious or showNext is only
            // needed when the other page is visible.
            if (viewSwitcher.getCurrentView() != datePicker) {
                viewSwitcher.showPrevious();
            }
        } else if (id == R.id.time_button) {

            timeTabButton.setEnabled(false);
            dateTabButton.setEnabled(true);

            if (viewSwitcher.getCurrentView() == datePicker) {
                viewSwitcher.showNext();
            }
        } else if (id == R.id.confirm_button) {

            if (listener != null) {

                int month = datePicker.getMonth();
                int year = datePicker.getYear();
                int day = datePicker.getDayOfMonth();

                // getHour and getMinute exist from API 23; older versions use the deprecated
                // getters, which return the same values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hourOfDay = timePicker.getHour();
                    minuteOfHour = timePicker.getMinute();
                }
                else {

                    hourOfDay = timePicker.getCurrentHour();
                    minuteOfHour = timePicker.getCurrentMinute();
                }

                // Only year, month, day, hour and minute are set; seconds and milliseconds stay
                // from the original calendar, so a calendar taken at 10:15:42 reports sec 42.
                calendar.set(year, month, day, hourOfDay, minuteOfHour);

                listener.onDateTimeSelected(dialog,
                        calendar,
                        calendar.getTime(),
                        calendar.get(Calendar.YEAR),
                        getMonthName(calendar.get(Calendar.MONTH)),
                        getShortMonthName(calendar.get(Calendar.MONTH)),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE),
                        getDayName(calendar.get(Calendar.DAY_OF_WEEK)),
                        getShortDayName(calendar.get(Calendar.DAY_OF_WEEK)),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        to12HourClock(calendar.get(Calendar.HOUR_OF_DAY)),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND),
                        getAmPm(calendar));
            }
            // Dismissing here also fires the dismiss listener, which resets the state only after
            // the listener has read the calendar.
            if (dialog.isShowing() && closeOnConfirm) {
                dialog.dismiss();
            }
        } else if (id == R.id.cancel_button) {

            if (listener != null) {
                listener.onCancel();
            }
            if (dialog.isShowing()) {
                // dismiss, unlike cancel, does not trigger the cancel listener, so onCancel runs
                // once for this button.
                dialog.dismiss();
            }
        } else if (id == R.id.clear_button) {

            if (listener != null) {
                listener.onClear();
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Maps hour 0 to 12 and hours 13 to 23 down by twelve, so 0 gives 12, 12 stays 12 and 15 gives
     * 3.
     */
    private int to12HourClock(int hour) {

        if (hour == 0) {
            hour = 12;
        } else if (hour > 12) {
            hour = hour - 12;
        }
        return hour;
    }
}
