package app.res.ids;

import com.es.CEdev.R;

/** Array resources, by the names the code reads them by. */
public final class ArrayRes2 {
  public static final int applicationTypeArray = R.array.applicationTypeArray;
  public static final int countryArray = R.array.countryArray;
}
