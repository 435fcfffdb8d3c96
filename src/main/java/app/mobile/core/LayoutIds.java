package app.mobile.core;

/** Layout resources, by the names the code reads them by. */
public final class LayoutIds {
  public static final int branch_tab = com.es.CEdev.R.layout.branch_tab;
}
