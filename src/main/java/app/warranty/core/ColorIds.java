package app.warranty.core;

import com.es.CEdev.R;

/** Colour resources, by the names the code reads them by. */
public final class ColorIds {
  public static final int disabledColor = R.color.disabledColor;
  public static final int editTextColor = R.color.editTextColor;
  public static final int labelColor = R.color.labelColor;
}
