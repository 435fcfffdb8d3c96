package app.warranty.core;

import com.es.CEdev.R;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableIds {
  public static final int chevronDown = R.drawable.chevron_down;
  public static final int chevronUp = R.drawable.chevron_up;
  public static final int inputBackground = R.drawable.input_background;
}
