package app.res.ids;

/** Array resources, by the names the code reads them by. */
public final class ArrayRes2 {
  public static final int applicationTypeArray = com.es.CEdev.R.array.applicationTypeArray;
  public static final int countryArray = com.es.CEdev.R.array.countryArray;
}
