package core.app.base;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int backorderCountFormat = R.string.backorderCountFormat;
  public static final int backorderText = R.string.backorderText;
  public static final int backorderUnit = R.string.backorderUnit;
  public static final int backorderUnitPlural = R.string.backorderUnitPlural;
  public static final int backorderUnitSingular = R.string.backorderUnitSingular;
  public static final int discontinuedText = R.string.discontinuedText;
  public static final int highlightColor = R.string.highlightColor;
  public static final int inStockUnit = R.string.inStockUnit;
  public static final int loggedInAvailabilityText = R.string.loggedInAvailabilityText;
  public static final int nearbyCountFormat = R.string.nearbyCountFormat;
  public static final int nearbyUnit = R.string.nearbyUnit;
  public static final int nearbyUnitPlural = R.string.nearbyUnitPlural;
  public static final int nearbyUnitSingular = R.string.nearbyUnitSingular;
  public static final int noAvailabilityText = R.string.noAvailabilityText;
  public static final int noStockText = R.string.noStockText;
  public static final int stockCountFormat = R.string.stockCountFormat;
  public static final int stockUnitPlural = R.string.stockUnitPlural;
  public static final int stockUnitSingular = R.string.stockUnitSingular;
  public static final int unavailableLabel = R.string.unavailableLabel;
  public static final int unavailableText = R.string.unavailableText;
  public static final int warehouseUnit = R.string.warehouseUnit;
}
