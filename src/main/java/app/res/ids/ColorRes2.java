package app.res.ids;

import com.es.CEdev.R;

/** Colour resources, by the names the code reads them by. */
public final class ColorRes2 {
  public static final int spinnerDropDownBackground = R.color.spinnerDropDownBackground;
  public static final int spinnerText = R.color.spinnerText;
}
