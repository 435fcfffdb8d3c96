package app.contractor.main;

import com.es.CEdev.R;

/** Array resources, by the names the code reads them by. */
public final class ArrayRes {
  public static final int environments = R.array.environments;
  public static final int sandbox_options = R.array.sandbox_options;
}
