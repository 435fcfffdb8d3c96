package app.repair.warranty;

import com.es.CEdev.R;

/** Layout resources, by the names the code reads them by. */
public final class ResourceLayouts {
  public static final int available_part_to_replace = R.layout.available_part_to_replace;
  public static final int eligible_parts_to_replace = R.layout.eligible_parts_to_replace;
  public static final int no_available_part_to_replace = R.layout.no_available_part_to_replace;
}
