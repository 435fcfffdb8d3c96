package app.warranty.core;

/** Colour resources, by the names the code reads them by. */
public final class ColorIds {
  public static final int disabledColor = com.es.CEdev.R.color.disabledColor;
  public static final int editTextColor = com.es.CEdev.R.color.editTextColor;
  public static final int labelColor = com.es.CEdev.R.color.labelColor;
}
