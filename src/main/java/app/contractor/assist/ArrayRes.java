package app.contractor.assist;

import com.es.CEdev.R;

/** Array resources, by the names the code reads them by. */
public final class ArrayRes {
  public static final int languageNames = R.array.languageNames;
}
