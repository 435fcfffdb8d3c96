package app.contractor.assist;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int retryDialogButton = com.es.CEdev.R.string.retryDialogButton;
  public static final int retryDialogMessage = com.es.CEdev.R.string.retryDialogMessage;
  public static final int retryDialogTitle = com.es.CEdev.R.string.retryDialogTitle;
}
