package app.warranty;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class ResourceStrings {
  public static final int availability_all_branches = R.string.availability_all_branches;
  public static final int availability_branch = R.string.availability_branch;
  public static final int availability_nearby = R.string.availability_nearby;
  public static final int availability_none = R.string.availability_none;
  public static final int warranty_select_parts_inventory = R.string.warranty_select_parts_inventory;
}
