/*
 * Shows one invite image in a RecyclerView row and makes a click area open a share action. All
 * setup happens once, in the constructor: the views are looked up, the image URL from AppConfig is
 * loaded through the Koin-provided ImageLoader, and the share listener is attached. There is no
 * bind step, so a recycled holder keeps showing the same image whatever its position.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.config2.AppConfig;

import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.ViewClickActions;

import org.koin.java.KoinJavaComponent;

public class AdImageViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;
    private LinearLayout clickArea;
    private Activity activity;

    public AdImageViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        // The activity must be assigned before bindViews runs, because bindViews uses it both to
        // load the image and to build the share listener.
        this.activity = activity;

        // Initialize views
        bindViews(itemView);
    }

    private void setClickListener() {
        // Set an OnClickListener on the clickArea
        clickArea.setOnClickListener(ViewClickActions.createShareListener(activity));
    }

    private void bindViews(View itemView) {
        imageView = itemView.findViewById(R.id.inviteImage);
        clickArea = itemView.findViewById(R.id.inviteClickArea);
        // The URL comes from a static config value rather than from row data, so it is loaded once
        // per holder instead of on each bind.
        KoinJavaComponent.get(ImageLoader.class).loadUrl(activity, AppConfig.dailyGiveawayInviteImage, imageView);
        setClickListener();
    }

}
