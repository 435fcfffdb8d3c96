package app;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int errorGeneric = com.es.CEdev.R.string.errorGeneric;
  public static final int errorNotFound = com.es.CEdev.R.string.errorNotFound;
  public static final int errorUnauthorized = com.es.CEdev.R.string.errorUnauthorized;
  public static final int mapsApiKey = com.es.CEdev.R.string.mapsApiKey;
}
