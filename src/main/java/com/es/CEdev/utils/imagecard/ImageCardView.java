/*
 * Display contract that ImageCardPresenter drives through setters for image source, link target,
 * size, aspect and font, and from whose Resources it reads the default card height.
 */
package com.es.CEdev.utils.imagecard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import app.push.Logger;

import java.util.HashMap;

public interface ImageCardView {
     void setImage(final String url);
     void setUri(final String uri);
     void setHeight(int pixels);
     void setAspectWidth(final int aspectWidth);
     void setAspectHeight(final int aspectHeight);
     void setBrowserTargeted(final boolean isBrowserTargeted);

     void setDimensions(HashMap<String, Integer> dimensions);
     void setActionTarget(final Logger actionTarget);

     void setWidth(int width);
     void setTypeface(Typeface typeface);
     void setContext(final Context context);
     Resources getResources();
}
