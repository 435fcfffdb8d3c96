package app.core.main;

/** View ids, by the names the code reads them by. */
public final class ViewIds {
  public static final int branch_distance = com.es.CEdev.R.id.branch_distance;
  public static final int branch_hours = com.es.CEdev.R.id.branch_hours;
  public static final int branch_location = com.es.CEdev.R.id.branch_location;
  public static final int branch_name = com.es.CEdev.R.id.branch_name;
  public static final int cancel_button = com.es.CEdev.R.id.cancel_button;
  public static final int clear_button = com.es.CEdev.R.id.clear_button;
  public static final int confirm_button = com.es.CEdev.R.id.confirm_button;
  public static final int date_button = com.es.CEdev.R.id.date_button;
  public static final int date_picker = com.es.CEdev.R.id.date_picker;
  public static final int time_button = com.es.CEdev.R.id.time_button;
  public static final int time_picker = com.es.CEdev.R.id.time_picker;
  public static final int view_switcher = com.es.CEdev.R.id.view_switcher;
}
