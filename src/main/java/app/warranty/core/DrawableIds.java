package app.warranty.core;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableIds {
  public static final int chevronDown = com.es.CEdev.R.drawable.chevron_down;
  public static final int chevronUp = com.es.CEdev.R.drawable.chevron_up;
  public static final int inputBackground = com.es.CEdev.R.drawable.input_background;
}
