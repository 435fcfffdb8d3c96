package app.ui.core;

import com.es.CEdev.R;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableRes {
  public static final int FLASHLIGHT_OFF = R.drawable.flashlight_off;
}
