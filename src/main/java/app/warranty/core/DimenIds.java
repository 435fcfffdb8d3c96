package app.warranty.core;

/** Dimension resources, by the names the code reads them by. */
public final class DimenIds {
  public static final int dialogCornerRadius = com.es.CEdev.R.dimen.dialogCornerRadius;
}
