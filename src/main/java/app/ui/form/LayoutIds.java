package app.ui.form;

import com.es.CEdev.R;

/** Layout resources, by the names the code reads them by. */
public final class LayoutIds {
  public static final int formLayout = R.layout.form_layout;
}
