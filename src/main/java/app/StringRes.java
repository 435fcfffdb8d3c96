package app;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int errorGeneric = R.string.errorGeneric;
  public static final int errorNotFound = R.string.errorNotFound;
  public static final int errorUnauthorized = R.string.errorUnauthorized;
  public static final int mapsApiKey = R.string.mapsApiKey;
}
