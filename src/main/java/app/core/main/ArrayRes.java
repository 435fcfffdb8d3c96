package app.core.main;

/** Array resources, by the names the code reads them by. */
public final class ArrayRes {
  public static final int ahri_options = com.es.CEdev.R.array.ahri_options;
  public static final int ahri_specifications = com.es.CEdev.R.array.ahri_specifications;
}
