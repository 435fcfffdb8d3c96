package app.core.main;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringIds {
  public static final int branch_hours_range = R.string.branch_hours_range;
}
