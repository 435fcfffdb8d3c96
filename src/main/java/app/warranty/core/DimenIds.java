package app.warranty.core;

import com.es.CEdev.R;

/** Dimension resources, by the names the code reads them by. */
public final class DimenIds {
  public static final int dialogCornerRadius = R.dimen.dialogCornerRadius;
}
