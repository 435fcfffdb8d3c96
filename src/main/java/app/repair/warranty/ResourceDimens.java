package app.repair.warranty;

import com.es.CEdev.R;

/** Dimension resources, by the names the code reads them by. */
public final class ResourceDimens {
  public static final int dialog_corner_radius = R.dimen.dialog_corner_radius;
}
