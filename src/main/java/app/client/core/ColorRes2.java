package app.client.core;

import com.es.CEdev.R;

/** Colour resources, by the names the code reads them by. */
public final class ColorRes2 {
  public static final int notificationColor = R.color.notificationColor;
}
