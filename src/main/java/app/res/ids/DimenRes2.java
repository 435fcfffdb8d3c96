package app.res.ids;

import com.es.CEdev.R;

/** Dimension resources, by the names the code reads them by. */
public final class DimenRes2 {
  public static final int spinnerPadding = R.dimen.spinnerPadding;
  public static final int spinnerTextSize = R.dimen.spinnerTextSize;
}
