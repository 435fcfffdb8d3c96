/*
 * Builds click listeners and view setup for home, notification and share actions, resolving
 * navigation and logging services from Koin only when they are needed. It also drives a day, hour,
 * minute and second countdown. setupCountdown picks a target date, parses it and hands the
 * remaining milliseconds to startCountdown. Its timer splits each tick into whole units and writes
 * them into four labels as two-digit strings.
 */
package com.es.CEdev.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.push.Logger;
import com.es.CEdev.R;
import app.ui.nav.NavigationActions;

import com.es.CEdev.utils.imagecard.ImageCardPresenter;
import com.es.CEdev.utils.imagecard.ImageCardView;

import org.koin.java.KoinJavaComponent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewClickActions {
    public static String formatString(String value, Context context) {
        // Fills the formatTemplate resource, passing value as its format argument.
        return context.getResources().getString(R.string.formatTemplate, value);
    }

    /**
     * Clicking runs launchActivity, which only asks NavigationActions to clear its cache for the
     * context.
     */
    public static View.OnClickListener createHomeClickListener(final Context context) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                ViewClickActions.launchActivity(context);
            }
        };
    }

    public static View.OnClickListener createStartActivityListener(final Context context) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                // Resolved on each click rather than at creation, so the listener holds nothing
                // but the context.
                NavigationActions navigationActions = KoinJavaComponent.get(NavigationActions.class);

                Intent intent = navigationActions.intentToNotifications(context);
                context.startActivity(intent);
            }
        };
    }

    public static void launchActivity(Context context) {
        KoinJavaComponent.get(NavigationActions.class).clearCache(context);
    }

    /**
     * The presenter receives the bundle arguments, then the pixel size, then the activity and
     * rounded-image value, in that order. The card view then gets the Roboto regular typeface, a
     * Logger from Koin as its action target, and the activity.
     */
    public static void setupWithBundle(Activity activity, Bundle bundle,
                                       ImageCardPresenter imageCardPresenter, ImageCardView imageView,
                                       int heightPixels, int widthPixels, int roundedImage) {
        imageCardPresenter.bindArguments(bundle);
        imageCardPresenter.onImageSized(heightPixels, widthPixels);
        imageCardPresenter.configureImageSize(activity, roundedImage);


        Context context = activity;
        imageView.setTypeface(RobotoFonts.loadRobotoRegular(context));
        imageView.setActionTarget(KoinJavaComponent.get(Logger.class));
        imageView.setContext(activity);
    }

    /**
     * Returns at once for a null date. A non-empty preview date stored in PreferencesStore
     * overrides dateString. A blank result, or one that fails the yyyy-MM-dd parse, starts
     * nothing, and any error is logged under tag with level 'e'.
     */
    public static void setupCountdown(String dateString, String tag, Context context, TextView dayLabel, TextView hourLabel, TextView minuteLabel, TextView secondLabel, Logger logger) {
        String resultDate;
        if (dateString == null) {
            return;
        }

        PreferencesStore preferenceStore = KoinJavaComponent.get(PreferencesStore.class);
        String storedDate = preferenceStore.getShowPreviewDate(context);

        if (storedDate != null && !storedDate.isEmpty()) {
            resultDate = storedDate;
        } else {
            resultDate = dateString;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", AppUtils.getConfigLocale(context));

        if (!resultDate.trim().equalsIgnoreCase("")) {
            try {
                Date countdownDate = dateFormat.parse(resultDate);
                Date currentDate = new Date();

                // Milliseconds from now until the start of the target day in the formatter's time
                // zone; the value is negative once that day has begun.
                long time = countdownDate.getTime() - currentDate.getTime();

                startCountdown(time, dayLabel, hourLabel, minuteLabel, secondLabel);
            } catch (ParseException e) {
                logger.logTagged(tag, 'e', e.toString());
            } catch (Exception e) {
                logger.logTagged(tag, 'e', e.toString());
            }
        }
    }

    private static void startCountdown(final long time, final TextView dayLabel, final TextView hourLabel, final TextView minuteLabel, final TextView secondLabel) {

        // Times of one second or less, including dates already past, start no timer. Otherwise
        // each tick fires every second with the remaining time.
        if (time > 1000) {
            new CountDownTimer(time, 1000) {
                public void onTick(long millisUntilFinished) {

                    long days = AppUtils.msToDays(millisUntilFinished);
                    String dayString = formatTwoDigits(days);
                    long dayMillis = AppUtils.daysToMs(days);

                    dayLabel.setText(dayString);

                    // Each step subtracts the whole units already shown, converted back by
                    // AppUtils, so hours, minutes and seconds are remainders within the larger
                    // unit. Example, assuming the conversions truncate: 90061000 ms gives 1 day,
                    // leaving 3661000 ms for 1 hour, then 61000 ms for 1 minute, then 1 second.
                    long hourMillis = millisUntilFinished - dayMillis;

                    long hours = AppUtils.msToHours(hourMillis);
                    String hourString = formatTwoDigits(hours);
                    long hourMillisInHours = AppUtils.hoursToMs(hours);

                    hourLabel.setText(hourString);

                    long minuteMillis = hourMillis - hourMillisInHours;

                    long minutes = AppUtils.msToMinutes(minuteMillis);
                    String minuteString = formatTwoDigits(minutes);
                    long minuteMillisInMinutes = AppUtils.minutesToMs(minutes);

                    minuteLabel.setText(minuteString);

                    long secondMillis = minuteMillis - minuteMillisInMinutes;
                    long seconds = AppUtils.msToSeconds(secondMillis);
                    String secondString = formatTwoDigits(seconds);

                    secondLabel.setText(secondString);
                }

                public void onFinish() {

                }
            }.start();
        }
    }

    /**
     * Clamps negatives to 0 and prefixes a zero below 10: 7 gives "07", 12 gives "12", and 123
     * stays "123" because nothing is cut.
     */
    private static String formatTwoDigits(long i) {
        long number = i;
        String prefix;

        if (number < 0) {
            number = 0;
        }

        String numberStr = number < 10 ? "0" : "";

        prefix = numberStr;
        numberStr = prefix + number;
        return numberStr;
    }

    public static View.OnClickListener createShareListener(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares the registration link from DeepLinkUtils as plain text, with the
                // shareSubject resource as its subject, through a system chooser that has an empty
                // title.
                String shareLink = DeepLinkUtils.buildRegistrationLink(context);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.shareSubject));
                intent.putExtra(Intent.EXTRA_TEXT, shareLink);
                intent.setType("text/plain");

                Intent sendIntent = Intent.createChooser(intent, "");
                context.startActivity(sendIntent);
            }
        };
    }

    /**
     * With useShare the button gets the share label and the share listener. Otherwise its text is
     * left alone and clicking it opens notifications.
     */
    public static void bindActionButton(Button button, Activity activity, boolean useShare) {
        String shareText;

        if (useShare) {
            shareText = activity.getResources().getString(R.string.shareLabel);
            button.setText(shareText);
            button.setOnClickListener(createShareListener(activity));
        } else {
            button.setOnClickListener(createStartActivityListener(activity));
        }
    }
}
