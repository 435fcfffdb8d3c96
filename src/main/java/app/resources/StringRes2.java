package app.resources;

/** String resources, by the names the code reads them by. */
public final class StringRes2 {
  public static final int homeDescription = com.es.CEdev.R.string.homeDescription;
  public static final int requestVideoChatTitle = com.es.CEdev.R.string.requestVideoChatTitle;
}
