package app.core.resources;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringIds {
  public static final int dalratro_pickup_cancel_error = R.string.dalratro_pickup_cancel_error;
  public static final int dalratro_pickup_order_guest_no_check_in_allowed = R.string.dalratro_pickup_order_guest_no_check_in_allowed;
}
