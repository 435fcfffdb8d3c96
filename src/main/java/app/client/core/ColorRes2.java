package app.client.core;

/** Colour resources, by the names the code reads them by. */
public final class ColorRes2 {
  public static final int notificationColor = com.es.CEdev.R.color.notificationColor;
}
