package app.warranty;

/** Colour resources, by the names the code reads them by. */
public final class WarrantyColorRes {
  public static final int spinnerArrowTint = com.es.CEdev.R.color.spinnerArrowTint;
}
