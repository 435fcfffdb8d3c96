package app.warranty.core;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringIds {
  public static final int addressLine1 = R.string.addressLine1;
  public static final int addressLine2 = R.string.addressLine2;
  public static final int city = R.string.city;
  public static final int claimOptionsTitle = R.string.claimOptionsTitle;
  public static final int firstName = R.string.firstName;
  public static final int infoDialogTitle = R.string.infoDialogTitle;
  public static final int installationDate = R.string.installationDate;
  public static final int lastName = R.string.lastName;
  public static final int ordersLabel = R.string.ordersLabel;
  public static final int partsLabel = R.string.partsLabel;
  public static final int phone = R.string.phone;
  public static final int state = R.string.state;
  public static final int zipCode = R.string.zipCode;
}
