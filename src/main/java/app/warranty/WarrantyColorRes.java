package app.warranty;

import com.es.CEdev.R;

/** Colour resources, by the names the code reads them by. */
public final class WarrantyColorRes {
  public static final int spinnerArrowTint = R.color.spinnerArrowTint;
}
