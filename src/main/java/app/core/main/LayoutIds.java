package app.core.main;

/** Layout resources, by the names the code reads them by. */
public final class LayoutIds {
  public static final int branch_info_window = com.es.CEdev.R.layout.branch_info_window;
  public static final int date_time_picker_dialog = com.es.CEdev.R.layout.date_time_picker_dialog;
}
