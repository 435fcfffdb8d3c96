package app.resources;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableRes2 {
  public static final int homeAsUpIndicator = com.es.CEdev.R.drawable.home_as_up_indicator;
}
