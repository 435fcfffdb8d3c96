package app.warranty;

/** Style resources, by the names the code reads them by. */
public final class ThemeRes {
  public static final int date_picker_dialog = com.es.CEdev.R.style.date_picker_dialog;
}
