package app.warranty;

import com.es.CEdev.R;

/** Style resources, by the names the code reads them by. */
public final class ThemeRes {
  public static final int date_picker_dialog = R.style.date_picker_dialog;
}
