package app.resources;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringRes2 {
  public static final int homeDescription = R.string.homeDescription;
  public static final int requestVideoChatTitle = R.string.requestVideoChatTitle;
}
