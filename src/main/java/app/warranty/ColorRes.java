package app.warranty;

/** Colour resources, by the names the code reads them by. */
public final class ColorRes {
  public static final int availability_all_branches = com.es.CEdev.R.color.availability_all_branches;
  public static final int availability_branch = com.es.CEdev.R.color.availability_branch;
  public static final int availability_nearby = com.es.CEdev.R.color.availability_nearby;
  public static final int availability_none = com.es.CEdev.R.color.availability_none;
}
