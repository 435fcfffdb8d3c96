package app.core.main;

import com.es.CEdev.R;

/** View ids, by the names the code reads them by. */
public final class ViewIds {
  public static final int branch_distance = R.id.branch_distance;
  public static final int branch_hours = R.id.branch_hours;
  public static final int branch_location = R.id.branch_location;
  public static final int branch_name = R.id.branch_name;
  public static final int cancel_button = R.id.cancel_button;
  public static final int clear_button = R.id.clear_button;
  public static final int confirm_button = R.id.confirm_button;
  public static final int date_button = R.id.date_button;
  public static final int date_picker = R.id.date_picker;
  public static final int time_button = R.id.time_button;
  public static final int time_picker = R.id.time_picker;
  public static final int view_switcher = R.id.view_switcher;
}
