package app.repair.warranty;

/** Dimension resources, by the names the code reads them by. */
public final class ResourceDimens {
  public static final int dialog_corner_radius = com.es.CEdev.R.dimen.dialog_corner_radius;
}
