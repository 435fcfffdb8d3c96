package app.repair.warranty;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableIds {
  public static final int home_as_up_indicator = com.es.CEdev.R.drawable.home_as_up_indicator;
}
