package app.core.main;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int branchRequired = R.string.branchRequired;
  public static final int selectBranch = R.string.selectBranch;
  public static final int stockOnlyPrefix = R.string.stockOnlyPrefix;
  public static final int stockOnlySuffix = R.string.stockOnlySuffix;
  public static final int viewAll = R.string.viewAll;
  public static final int viewAllColor = R.string.viewAllColor;
}
