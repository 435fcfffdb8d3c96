package app.warranty.core;

/** String resources, by the names the code reads them by. */
public final class StringIds {
  public static final int addressLine1 = com.es.CEdev.R.string.addressLine1;
  public static final int addressLine2 = com.es.CEdev.R.string.addressLine2;
  public static final int city = com.es.CEdev.R.string.city;
  public static final int claimOptionsTitle = com.es.CEdev.R.string.claimOptionsTitle;
  public static final int firstName = com.es.CEdev.R.string.firstName;
  public static final int infoDialogTitle = com.es.CEdev.R.string.infoDialogTitle;
  public static final int installationDate = com.es.CEdev.R.string.installationDate;
  public static final int lastName = com.es.CEdev.R.string.lastName;
  public static final int ordersLabel = com.es.CEdev.R.string.ordersLabel;
  public static final int partsLabel = com.es.CEdev.R.string.partsLabel;
  public static final int phone = com.es.CEdev.R.string.phone;
  public static final int state = com.es.CEdev.R.string.state;
  public static final int zipCode = com.es.CEdev.R.string.zipCode;
}
