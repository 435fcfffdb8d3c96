package app.ui.core;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableRes {
  public static final int FLASHLIGHT_OFF = com.es.CEdev.R.drawable.flashlight_off;
}
