package app.res.ids;

/** Dimension resources, by the names the code reads them by. */
public final class DimenRes2 {
  public static final int spinnerPadding = com.es.CEdev.R.dimen.spinnerPadding;
  public static final int spinnerTextSize = com.es.CEdev.R.dimen.spinnerTextSize;
}
