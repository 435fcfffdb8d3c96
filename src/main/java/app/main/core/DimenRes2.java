package app.main.core;

import com.es.CEdev.R;

/** Dimension resources, by the names the code reads them by. */
public final class DimenRes2 {
  public static final int toolsGridSpacing = R.dimen.toolsGridSpacing;
}
