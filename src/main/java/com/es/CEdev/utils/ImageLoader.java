/*
 * Starts Glide image loads into an ImageView from a drawable resource id, a Bitmap, a byte array
 * or a URL. Every method except loadResource catches exceptions thrown while the load is being
 * started and logs them through a Logger fetched from Koin. Glide finishes loads asynchronously,
 * so failures after the start are not seen here. loadUrlWithWidth first adds a wid query parameter
 * capped at 1024.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.push.Logger;

import com.bumptech.glide.Glide;

import org.koin.java.KoinJavaComponent;

public class ImageLoader {

    private Logger logger;

    public ImageLoader(Context context) {
        // Koin must already be started, since the Logger is looked up here at construction.
        logger = KoinJavaComponent.get(Logger.class);
    }

    /**
     * There is no try block here, so an exception Glide raises while starting the load reaches the
     * caller; loadResourceSafely does the same load and logs the exception instead.
     */
    public void loadResource(Context context, int resource, ImageView imageView) {
        Glide.with(context)
                .load(resource)
                .into(imageView);
    }

    public void loadBitmap(Context context, Bitmap bitmap, ImageView imageView) {
        try {
            Glide.with(context)
                    .load(bitmap)
                    .into(imageView);
        } catch (Exception e) {
            logger.logTagged("ImageLoader",'e', "Glide could not reach image: " + e);
        }
    }

    public void loadBytes(Context context, byte[] bytes, ImageView imageView) {
        try {
            Glide.with(context)
                    .load(bytes)
                    .into(imageView);
        } catch (Exception e) {
            logger.logTagged("ImageLoader",'e', "Glide could not reach image: " + e);
        }
    }

    public void loadUrl(Context context, String url, ImageView imageView) {
        logger.logTagged("ImageLoader",'d', "Glide URL Loading: " + url);
        try {
            Glide.with(context)
                    .load(url)
                    .into(imageView);
        } catch (NullPointerException e) {
            logger.logTagged("ImageLoader",'e', "Glide could not reach image: " + e);
        } catch (Exception e) {
            logger.logTagged("ImageLoader",'e', "Glide could not reach image: " + e);
        }
    }

    public void loadUrlWithWidth(Context context, String url, ImageView imageView, int width) {

        if(!url.contains("?wid=") && !url.contains("&wid=")){
            String append = url.contains("?")?"&":"?";
            if (width < 1024 && width > 0) {
                url += append+"wid=" + width;
            } else {
                url += append+"wid=1024";
            }
        }
        logger.logTagged("ImageLoader",'d', "Glide URL Loading: " + url);
        try {
            Glide.with(context)
                    .load(url)
                    .into(imageView);
        } catch (NullPointerException e) {
            logger.logTagged("ImageLoader",'e', "Glide could not reach image: " + e);
        } catch (Exception e) {
            logger.logTagged("ImageLoader",'e', "Glide could not reach image: " + e);
        }
    }

    public void loadResourceSafely(Context context, int resource, ImageView imageView) {
        try {
            Glide.with(context)
                    .load(resource)
                    .into(imageView);
        } catch (Exception e) {
            logger.logTagged("ImageLoader",'e', "Glide could not reach image: " + e);
        }
    }
}
