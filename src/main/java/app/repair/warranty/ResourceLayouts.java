package app.repair.warranty;

/** Layout resources, by the names the code reads them by. */
public final class ResourceLayouts {
  public static final int available_part_to_replace = com.es.CEdev.R.layout.available_part_to_replace;
  public static final int eligible_parts_to_replace = com.es.CEdev.R.layout.eligible_parts_to_replace;
  public static final int no_available_part_to_replace = com.es.CEdev.R.layout.no_available_part_to_replace;
}
