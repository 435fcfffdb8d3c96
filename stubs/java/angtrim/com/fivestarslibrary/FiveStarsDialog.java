// Stand-in for the five-stars rating library's FiveStarsDialog (not served): after a number of launches asks for a 1-5 star rating; a rating at or above the upper bound opens the store page, a lower one goes to the negative-review listener (or an e-mail to support).
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class FiveStarsDialog {

    private static final String PREFERENCES = "angtrim.com.fivestarslibrary";
    private static final String KEY_DISABLED = "disabled";
    private static final String KEY_LAUNCHES = "launches";

    private final Context context;
    private final String supportEmail;
    private final SharedPreferences preferences;
    private String title;
    private String rateText;
    private boolean forceMode;
    private int upperBound = 4;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** In force mode every rating opens the store page. */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    /** The lowest rating that opens the store page. */
    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener negativeReviewListener) {
        this.negativeReviewListener = negativeReviewListener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener reviewListener) {
        this.reviewListener = reviewListener;
        return this;
    }

    /** Counts this launch and shows the dialog once the count reaches numberOfAccess, unless the user rated or said never. */
    public void showAfter(int numberOfAccess) {
        int launches = preferences.getInt(KEY_LAUNCHES, 0) + 1;
        preferences.edit().putInt(KEY_LAUNCHES, launches).apply();
        if (!preferences.getBoolean(KEY_DISABLED, false) && launches >= numberOfAccess) {
            show();
        }
    }

    public void show() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        LinearLayout ratingLayout = new LinearLayout(context);
        ratingLayout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rateText)
                .setView(ratingLayout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rated((int) ratingBar.getRating());
                    }
                })
                .setNeutralButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(KEY_DISABLED, true).apply();
                    }
                })
                .setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks again after as many launches as before.
                        preferences.edit().putInt(KEY_LAUNCHES, 0).apply();
                    }
                })
                .show();
    }

    private void rated(int stars) {
        preferences.edit().putBoolean(KEY_DISABLED, true).apply();
        if (reviewListener != null) {
            reviewListener.onReview(stars);
        }
        if (forceMode || stars >= upperBound) {
            openStorePage();
        } else if (negativeReviewListener != null) {
            negativeReviewListener.onNegativeReview(stars);
        } else {
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", supportEmail, null));
            context.startActivity(Intent.createChooser(email, null));
        }
    }

    private void openStorePage() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
