/*
 * Binds one generic module card in a RecyclerView. bind() fetches the data for the holder's
 * current adapter position and then sets, in order, the content description, the tap handling, the
 * background colour, the title and subtitle block, and an image. The image layout depends on
 * viewType: 10 uses a full-width image, 9 uses a banner block, and any other value shows no image.
 * The tap listener opens the module's link with a section name that is fixed at construction from
 * viewType. The context passed in must be an Activity, because it is cast to one and used for the
 * window manager and image loading.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DarkModeChecker;
import com.es.CEdev.utils.DeepLinkLauncher;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.genericLayout.GenericModuleData;

import app.mobile.main.R;
import app.callback.ModuleDataProvider;

public class GenericModuleViewHolder2 extends RecyclerView.ViewHolder {

    private Activity activity;
    private Context context;
    private GenericModuleData moduleData;
    private ModuleDataProvider dataSource;
    private int viewType;

    private LinearLayout contentLayout;
    public CardView cardView;
    private RelativeLayout detailsLayout;
    private RelativeLayout mediaLayout;

    private TextView titleText;
    private TextView subtitleText;

    private String sectionName;

    /**
     * Reads moduleData when the tap happens, so it always uses the data from the most recent bind.
     * It is attached only when that data has a non-empty actionUrl.
     */
    private View.OnClickListener moduleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            DeepLinkLauncher.handleModuleLink(activity, moduleData, sectionName);

        }
    };

    public GenericModuleViewHolder2(int viewType, View itemView, Context context, ModuleDataProvider dataSource) {
        super(itemView);
        // The cast throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context;
        this.context = context;
        this.dataSource = dataSource;
        this.viewType = viewType;

        // For example, viewType 10 gives "Media", and 9 or any other value gives "Navigation".
        sectionName = viewType == 10 ? "Media" : "Navigation";
    }

    /**
     * Shows the image only when the URL for the current dark-mode setting is non-empty, loading it
     * at the full display width; otherwise it hides the image view. The layout params and aspect
     * ratio below are applied in both cases.
     */
    private void bindImage(boolean mediaDescription) {
        ImageView moduleImage = itemView.findViewById(R.id.module_2_image);
        if (!this.moduleData.getImageUrl(DarkModeChecker.isDarkMode(context)).isEmpty()) {
            moduleImage.setVisibility(View.VISIBLE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            new ImageLoader(activity).loadUrlWithWidth(activity.getApplicationContext(), this.moduleData.getImageUrl(DarkModeChecker.isDarkMode(context)), moduleImage, width);
            if(mediaDescription) {
                String mediaDescription2 = context.getString(R.string.module_image_description, moduleData.mediaDescription);
                moduleImage.setContentDescription(mediaDescription2);
            }
        } else {
            moduleImage.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams params = moduleImage.getLayoutParams();
        // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT. The params are
        // reassigned only when they differ, which avoids an extra layout request on every rebind.
        if (params.width != -1 || params.height != -2) {
            params.width = -1;
            params.height = -2;
            moduleImage.setLayoutParams(params);
        }
        // Aspect ratio is applied only when both dimensions are positive. For example, width 300
        // and height 0 leave the wrap_content height in place.
        if (moduleData.imageWidth > 0 && moduleData.imageHeight > 0) {
            AppUtils.setViewAspectRatioPadded(activity, moduleImage, moduleData.imageWidth, moduleData.imageHeight);
        }
    }

    /**
     * Shows the banner block and loads the URL for the current dark-mode setting into the banner
     * view, at its own size rather than the display width.
     */
    private void bindBannerImage(boolean mediaDescription){
        mediaLayout = itemView.findViewById(R.id.module_2_media_image_block);
        mediaLayout.setVisibility(View.VISIBLE);
        ImageView bannerImage = itemView.findViewById(R.id.module_2_banner_image);
        ImageLoader imageLoader = new ImageLoader(activity);
        imageLoader.loadUrl(activity.getApplicationContext(), moduleData.getImageUrl(DarkModeChecker.isDarkMode(context)), bannerImage);
        if(mediaDescription) {
            String mediaDescription2 = context.getString(R.string.module_image_description, moduleData.mediaDescription);
            bannerImage.setContentDescription(mediaDescription2);
        }
    }

    public void bind() {

        // The position is read at bind time, so bind must run while the holder is attached to an
        // adapter position.
        int position = getAdapterPosition();

        moduleData = dataSource.fetchModuleData(position);

        contentLayout = itemView.findViewById(R.id.module_2_contents);

        cardView = itemView.findViewById(R.id.module_2_cardview);

        detailsLayout = itemView.findViewById(R.id.module_2_media_details_block);

        titleText = itemView.findViewById(R.id.module_2_title);
        titleText.setTypeface(RobotoFonts.loadRobotoRegular(context));

        subtitleText = itemView.findViewById(R.id.module_2_subtitle);
        subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(context));

        // Each flag is true when its field is not the empty string. The fields must be non-null,
        // since equalsIgnoreCase is called on them.
        boolean mediaDescription = !moduleData.mediaDescription.equalsIgnoreCase("");
        boolean clickAction = !moduleData.actionUrl.equalsIgnoreCase("");
        boolean hasTitle = !moduleData.title.equalsIgnoreCase("");
        boolean hasSubtitle = !moduleData.subtitle.equalsIgnoreCase("");
        boolean titleColorHex = !moduleData.titleColor.equalsIgnoreCase("");
        boolean subtitleColorHex = !moduleData.subtitleColor.equalsIgnoreCase("");
        boolean backgroundColorHex = !moduleData.backgroundColor.equalsIgnoreCase("");
        // Derived from title, so the whole details block, subtitle included, stays hidden when the
        // title is empty.
        boolean details = !moduleData.title.equalsIgnoreCase("");

        if (mediaDescription){
            cardView.setContentDescription(moduleData.mediaDescription);
        }

        // Passing null clears a listener left by an earlier bind of this recycled holder, so a
        // module without an action is not tappable.
        if (clickAction) {
            contentLayout.setOnClickListener(moduleClickListener);
        } else {
            contentLayout.setOnClickListener(null);
        }

        if (backgroundColorHex) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for an unrecognised string.
            cardView.setBackgroundColor(Color.parseColor(moduleData.backgroundColor));
        }

        if (details) {
            detailsLayout.setVisibility(View.VISIBLE);
            if (hasTitle) {
                titleText.setText(moduleData.title);
                titleText.setVisibility(View.VISIBLE);
                if (titleColorHex) {
                    titleText.setTextColor(Color.parseColor(moduleData.titleColor));
                }
                if (mediaDescription) {
                    // Spoken descriptions are built from format strings around mediaDescription,
                    // so each view gets its own label.
                    String mediaDescription2 = context.getString(R.string.module_title_description, moduleData.mediaDescription);
                    titleText.setContentDescription(mediaDescription2);
                }
            } else {
                titleText.setVisibility(View.GONE);
            }
            if (hasSubtitle) {
                subtitleText.setText(moduleData.subtitle);
                subtitleText.setVisibility(View.VISIBLE);
                if (subtitleColorHex) {
                    subtitleText.setTextColor(Color.parseColor(moduleData.subtitleColor));
                }
                if(mediaDescription) {
                    String mediaDescription2 = context.getString(R.string.module_subtitle_description, moduleData.mediaDescription);
                    subtitleText.setContentDescription(mediaDescription2);
                }
            } else {
                subtitleText.setVisibility(View.GONE);
            }
        } else {
            detailsLayout.setVisibility(View.GONE);
        }

        // Runs last, once the text views are bound. A viewType other than 9 or 10 leaves the image
        // untouched.
        if(viewType == 10) {
            bindImage(mediaDescription);
        } else if(viewType == 9){
            bindBannerImage(mediaDescription);
        }
    }
}
