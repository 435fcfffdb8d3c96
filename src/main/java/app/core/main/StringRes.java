package app.core.main;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int branchRequired = com.es.CEdev.R.string.branchRequired;
  public static final int selectBranch = com.es.CEdev.R.string.selectBranch;
  public static final int stockOnlyPrefix = com.es.CEdev.R.string.stockOnlyPrefix;
  public static final int stockOnlySuffix = com.es.CEdev.R.string.stockOnlySuffix;
  public static final int viewAll = com.es.CEdev.R.string.viewAll;
  public static final int viewAllColor = com.es.CEdev.R.string.viewAllColor;
}
