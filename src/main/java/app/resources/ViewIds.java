package app.resources;

/** View ids, by the names the code reads them by. */
public final class ViewIds {
  public static final int fragmentContainer = com.es.CEdev.R.id.fragmentContainer;
  public static final int toolbar = com.es.CEdev.R.id.toolbar;
}
