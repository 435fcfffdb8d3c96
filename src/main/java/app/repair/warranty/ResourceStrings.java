package app.repair.warranty;

/** String resources, by the names the code reads them by. */
public final class ResourceStrings {
  public static final int leave_claim_dialog_message = com.es.CEdev.R.string.leave_claim_dialog_message;
  public static final int leave_claim_dialog_negative = com.es.CEdev.R.string.leave_claim_dialog_negative;
  public static final int leave_claim_dialog_positive = com.es.CEdev.R.string.leave_claim_dialog_positive;
  public static final int leave_claim_dialog_title = com.es.CEdev.R.string.leave_claim_dialog_title;
  public static final int mismatched_serial_number_message = com.es.CEdev.R.string.mismatched_serial_number_message;
  public static final int replacement_serial_number_format = com.es.CEdev.R.string.replacement_serial_number_format;
  public static final int select_parts_replaced_title = com.es.CEdev.R.string.select_parts_replaced_title;
  public static final int unit_info_error_positive = com.es.CEdev.R.string.unit_info_error_positive;
  public static final int unit_info_error_title = com.es.CEdev.R.string.unit_info_error_title;
  public static final int warranty_claim_title = com.es.CEdev.R.string.warranty_claim_title;
  public static final int warranty_status_message = com.es.CEdev.R.string.warranty_status_message;
}
