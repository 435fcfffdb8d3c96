package app.core.main;

import com.es.CEdev.R;

/** Layout resources, by the names the code reads them by. */
public final class LayoutIds {
  public static final int branch_info_window = R.layout.branch_info_window;
  public static final int date_time_picker_dialog = R.layout.date_time_picker_dialog;
}
