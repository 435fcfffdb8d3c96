package app.res.ids;

/** Array resources, by the names the code reads them by. */
public final class ArrayRes {
  public static final int combo_fuel_type_ids = com.es.CEdev.R.array.combo_fuel_type_ids;
  public static final int combo_fuel_type_options = com.es.CEdev.R.array.combo_fuel_type_options;
  public static final int combo_location_ids = com.es.CEdev.R.array.combo_location_ids;
  public static final int combo_location_options = com.es.CEdev.R.array.combo_location_options;
  public static final int combo_orientation_ids = com.es.CEdev.R.array.combo_orientation_ids;
  public static final int combo_orientation_options = com.es.CEdev.R.array.combo_orientation_options;
  public static final int repair_category_options = com.es.CEdev.R.array.repair_category_options;
}
