package app.main.core;

/** Dimension resources, by the names the code reads them by. */
public final class DimenRes2 {
  public static final int toolsGridSpacing = com.es.CEdev.R.dimen.toolsGridSpacing;
}
