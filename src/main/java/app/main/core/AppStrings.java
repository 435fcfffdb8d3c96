package app.main.core;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class AppStrings {
  public static final int give_away_prizes = R.string.give_away_prizes;
  public static final int title_activity_express_order_details = R.string.title_activity_express_order_details;
  public static final int title_activity_give_away = R.string.title_activity_give_away;
  public static final int title_activity_order_details = R.string.title_activity_order_details;
  public static final int title_existing_duct = R.string.title_existing_duct;
  public static final int title_newduct = R.string.title_newduct;
}
