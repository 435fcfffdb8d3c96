package app.resources;

import com.es.CEdev.R;

/** View ids, by the names the code reads them by. */
public final class ViewIds {
  public static final int fragmentContainer = R.id.fragmentContainer;
  public static final int toolbar = R.id.toolbar;
}
