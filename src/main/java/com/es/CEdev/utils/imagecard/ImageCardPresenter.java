/*
 * Feeds an ImageCardView from three sources. bindArguments copies image, link, height, aspect and
 * browser-target values from a Bundle. configureImageSize sends the display width with a chosen
 * height, and onImageSized supplies an 8:3 fallback aspect. The static helpers load a card's
 * picture into its card_image view with a new ImageLoader each time.
 */
package com.es.CEdev.utils.imagecard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.es.CEdev.utils.ImageLoader;

import com.es.CEdev.R;

import java.util.HashMap;

public class ImageCardPresenter {


    public ImageCardView view;

    public ImageCardPresenter(ImageCardView view) {
        this.view = view;
    }



    public static ImageView loadCardImage(Context ctx, ImageLoader imageCacheAPI, View cardView, ImageView imageView1, String imgStr) {
        ImageView imageView = cardView.findViewById(R.id.card_image);
        ImageLoader ImageLoader = new ImageLoader(ctx);

        // The literal "-1" marks a card with no picture and loads the placeholder drawable. The
        // image always goes into the card_image view found in cardView, and that view is returned.
        if  (imgStr.equals("-1")) {
            ImageLoader.loadResourceSafely(ctx, R.drawable.card_placeholder, imageView);
        } else {
            ImageLoader.loadUrl(ctx, imgStr, imageView);
        }

        return imageView;

    }

    public static ImageView loadCardImageWithSize(Context ctx, ImageLoader imageCacheAPI, View cardView, ImageView imageView1, String imgStr, int size) {
        ImageView imageView = cardView.findViewById(R.id.card_image);
        ImageLoader ImageLoader = new ImageLoader(ctx);

        if  (imgStr.equals("-1")) {
            ImageLoader.loadResourceSafely(ctx, R.drawable.card_placeholder, imageView);
        } else {
            // Same as loadCardImage, except the URL load is given size as its width.
            ImageLoader.loadUrlWithWidth(ctx, imgStr, imageView, size);
        }

        return imageView;

    }



    public void onImageSized(int actualWidth, int actualHeight) {
        // Only a missing size, with either dimension zero or negative, sets the 8:3 fallback; a
        // real size leaves the aspect as it is.
        if (actualWidth <= 0 || actualHeight <= 0) {
            view.setAspectWidth(8);
            view.setAspectHeight(3);
        }
    }


    public void bindArguments(Bundle listItem) {
        String imageUrl;
        String uri;
        int height;
        int aspectWidth;
        int aspectHeight;
        boolean isBrowserTargeted;
        // A null bundle changes nothing; missing keys give an empty image and uri, height 0,
        // aspect -1 and browser targeting false.
        if (listItem != null) {
            imageUrl = listItem.getString("image", "");
            view.setImage(imageUrl);
            uri = listItem.getString("uri", "");
            view.setUri(uri);
            height = listItem.getInt("height", 0);
            view.setHeight(height);
            aspectWidth = listItem.getInt("aspectWidth", -1);
            view.setAspectWidth(aspectWidth);
            aspectHeight = listItem.getInt("aspectHeight", -1);
            view.setAspectHeight(aspectHeight);
            isBrowserTargeted = listItem.getBoolean("isBrowserTargeted");
            view.setBrowserTargeted(isBrowserTargeted);
        }
    }


    public void configureImageSize(Activity activity, int imageHeight) {
        int width;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        width = metrics.widthPixels;

        HashMap<String, Integer> dimensions = new HashMap<>();
        dimensions.put("width", width);

        // A positive imageHeight is used as given; otherwise the card_default_height dimension is
        // used, truncated to whole pixels.
        if (imageHeight > 0)
        {
            dimensions.put("height", imageHeight);
        }
        else
        {
            dimensions.put("height", (int) view.getResources().getDimension(R.dimen.card_default_height));
        }

        view.setWidth(width);
        view.setDimensions(dimensions);
    }

}
