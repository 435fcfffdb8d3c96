package app.core.main;

import com.es.CEdev.R;

/** Array resources, by the names the code reads them by. */
public final class ArrayRes {
  public static final int ahri_options = R.array.ahri_options;
  public static final int ahri_specifications = R.array.ahri_specifications;
}
