package core.app.base;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int backorderCountFormat = com.es.CEdev.R.string.backorderCountFormat;
  public static final int backorderText = com.es.CEdev.R.string.backorderText;
  public static final int backorderUnit = com.es.CEdev.R.string.backorderUnit;
  public static final int backorderUnitPlural = com.es.CEdev.R.string.backorderUnitPlural;
  public static final int backorderUnitSingular = com.es.CEdev.R.string.backorderUnitSingular;
  public static final int discontinuedText = com.es.CEdev.R.string.discontinuedText;
  public static final int highlightColor = com.es.CEdev.R.string.highlightColor;
  public static final int inStockUnit = com.es.CEdev.R.string.inStockUnit;
  public static final int loggedInAvailabilityText = com.es.CEdev.R.string.loggedInAvailabilityText;
  public static final int nearbyCountFormat = com.es.CEdev.R.string.nearbyCountFormat;
  public static final int nearbyUnit = com.es.CEdev.R.string.nearbyUnit;
  public static final int nearbyUnitPlural = com.es.CEdev.R.string.nearbyUnitPlural;
  public static final int nearbyUnitSingular = com.es.CEdev.R.string.nearbyUnitSingular;
  public static final int noAvailabilityText = com.es.CEdev.R.string.noAvailabilityText;
  public static final int noStockText = com.es.CEdev.R.string.noStockText;
  public static final int stockCountFormat = com.es.CEdev.R.string.stockCountFormat;
  public static final int stockUnitPlural = com.es.CEdev.R.string.stockUnitPlural;
  public static final int stockUnitSingular = com.es.CEdev.R.string.stockUnitSingular;
  public static final int unavailableLabel = com.es.CEdev.R.string.unavailableLabel;
  public static final int unavailableText = com.es.CEdev.R.string.unavailableText;
  public static final int warehouseUnit = com.es.CEdev.R.string.warehouseUnit;
}
