package app.main.core;

/** String resources, by the names the code reads them by. */
public final class AppStrings {
  public static final int give_away_prizes = com.es.CEdev.R.string.give_away_prizes;
  public static final int title_activity_express_order_details = com.es.CEdev.R.string.title_activity_express_order_details;
  public static final int title_activity_give_away = com.es.CEdev.R.string.title_activity_give_away;
  public static final int title_activity_order_details = com.es.CEdev.R.string.title_activity_order_details;
  public static final int title_existing_duct = com.es.CEdev.R.string.title_existing_duct;
  public static final int title_newduct = com.es.CEdev.R.string.title_newduct;
}
