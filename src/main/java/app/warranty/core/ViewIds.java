package app.warranty.core;

import com.es.CEdev.R;

/** View ids, by the names the code reads them by. */
public final class ViewIds {
  public static final int dialogButtonOne = R.id.dialogButtonOne;
  public static final int dialogButtonTwo = R.id.dialogButtonTwo;
}
