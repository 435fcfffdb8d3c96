package app.warranty;

import com.es.CEdev.R;

/** Colour resources, by the names the code reads them by. */
public final class ColorRes {
  public static final int availability_all_branches = R.color.availability_all_branches;
  public static final int availability_branch = R.color.availability_branch;
  public static final int availability_nearby = R.color.availability_nearby;
  public static final int availability_none = R.color.availability_none;
}
