package app.contractor.main;

/** Array resources, by the names the code reads them by. */
public final class ArrayRes {
  public static final int environments = com.es.CEdev.R.array.environments;
  public static final int sandbox_options = com.es.CEdev.R.array.sandbox_options;
}
