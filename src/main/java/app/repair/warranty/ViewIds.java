package app.repair.warranty;

import com.es.CEdev.R;

/** View ids, by the names the code reads them by. */
public final class ViewIds {
  public static final int fragment_container = R.id.fragment_container;
  public static final int toolbar = R.id.toolbar;
}
