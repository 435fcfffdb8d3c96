package app.repair.warranty;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class ResourceStrings {
  public static final int leave_claim_dialog_message = R.string.leave_claim_dialog_message;
  public static final int leave_claim_dialog_negative = R.string.leave_claim_dialog_negative;
  public static final int leave_claim_dialog_positive = R.string.leave_claim_dialog_positive;
  public static final int leave_claim_dialog_title = R.string.leave_claim_dialog_title;
  public static final int mismatched_serial_number_message = R.string.mismatched_serial_number_message;
  public static final int replacement_serial_number_format = R.string.replacement_serial_number_format;
  public static final int select_parts_replaced_title = R.string.select_parts_replaced_title;
  public static final int unit_info_error_positive = R.string.unit_info_error_positive;
  public static final int unit_info_error_title = R.string.unit_info_error_title;
  public static final int warranty_claim_title = R.string.warranty_claim_title;
  public static final int warranty_status_message = R.string.warranty_status_message;
}
