package app.warranty.core;

/** View ids, by the names the code reads them by. */
public final class ViewIds {
  public static final int dialogButtonOne = com.es.CEdev.R.id.dialogButtonOne;
  public static final int dialogButtonTwo = com.es.CEdev.R.id.dialogButtonTwo;
}
