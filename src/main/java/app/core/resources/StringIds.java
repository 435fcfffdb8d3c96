package app.core.resources;

/** String resources, by the names the code reads them by. */
public final class StringIds {
  public static final int dalratro_pickup_cancel_error = com.es.CEdev.R.string.dalratro_pickup_cancel_error;
  public static final int dalratro_pickup_order_guest_no_check_in_allowed = com.es.CEdev.R.string.dalratro_pickup_order_guest_no_check_in_allowed;
}
