package feature.support.resources;

/** View ids, by the names the code reads them by. */
public final class ViewIds {
  public static final int fragment_container = com.es.CEdev.R.id.fragment_container;
  public static final int toolbar = com.es.CEdev.R.id.toolbar;
}
