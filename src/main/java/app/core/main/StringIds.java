package app.core.main;

/** String resources, by the names the code reads them by. */
public final class StringIds {
  public static final int branch_hours_range = com.es.CEdev.R.string.branch_hours_range;
}
