package core.app.base;

import com.es.CEdev.R;

/** View ids, by the names the code reads them by. */
public final class IdRes {
  public static final int availabilityInfo = R.id.availabilityInfo;
}
