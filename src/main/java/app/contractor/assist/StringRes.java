package app.contractor.assist;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int retryDialogButton = R.string.retryDialogButton;
  public static final int retryDialogMessage = R.string.retryDialogMessage;
  public static final int retryDialogTitle = R.string.retryDialogTitle;
}
