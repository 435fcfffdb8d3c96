package app.ui.form;

/** Layout resources, by the names the code reads them by. */
public final class LayoutIds {
  public static final int formLayout = com.es.CEdev.R.layout.form_layout;
}
