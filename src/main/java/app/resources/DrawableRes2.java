package app.resources;

import com.es.CEdev.R;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableRes2 {
  public static final int homeAsUpIndicator = R.drawable.home_as_up_indicator;
}
