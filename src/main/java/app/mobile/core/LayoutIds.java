package app.mobile.core;

import com.es.CEdev.R;

/** Layout resources, by the names the code reads them by. */
public final class LayoutIds {
  public static final int branch_tab = R.layout.branch_tab;
}
