package app.repair.warranty;

import com.es.CEdev.R;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableIds {
  public static final int home_as_up_indicator = R.drawable.home_as_up_indicator;
}
