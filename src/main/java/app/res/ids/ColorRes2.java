package app.res.ids;

/** Colour resources, by the names the code reads them by. */
public final class ColorRes2 {
  public static final int spinnerDropDownBackground = com.es.CEdev.R.color.spinnerDropDownBackground;
  public static final int spinnerText = com.es.CEdev.R.color.spinnerText;
}
