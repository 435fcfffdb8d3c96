package core.app.base;

/** View ids, by the names the code reads them by. */
public final class IdRes {
  public static final int availabilityInfo = com.es.CEdev.R.id.availabilityInfo;
}
