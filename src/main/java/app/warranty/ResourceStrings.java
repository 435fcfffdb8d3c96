package app.warranty;

/** String resources, by the names the code reads them by. */
public final class ResourceStrings {
  public static final int availability_all_branches = com.es.CEdev.R.string.availability_all_branches;
  public static final int availability_branch = com.es.CEdev.R.string.availability_branch;
  public static final int availability_nearby = com.es.CEdev.R.string.availability_nearby;
  public static final int availability_none = com.es.CEdev.R.string.availability_none;
  public static final int warranty_select_parts_inventory = com.es.CEdev.R.string.warranty_select_parts_inventory;
}
