package app.contractor.assist;

/** Array resources, by the names the code reads them by. */
public final class ArrayRes {
  public static final int languageNames = com.es.CEdev.R.array.languageNames;
}
