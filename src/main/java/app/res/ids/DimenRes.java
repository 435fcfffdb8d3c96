package app.res.ids;

/** Dimension resources, by the names the code reads them by. */
public final class DimenRes {
  public static final int badge_text_size = com.es.CEdev.R.dimen.badge_text_size;
  public static final int card_default_height = com.es.CEdev.R.dimen.card_default_height;
  public static final int mediumPaddingMargin = com.es.CEdev.R.dimen.mediumPaddingMargin;
  public static final int replenishment_item_icon_size = com.es.CEdev.R.dimen.replenishment_item_icon_size;
  public static final int searchTextSize = com.es.CEdev.R.dimen.searchTextSize;
  public static final int sectionTopMargin = com.es.CEdev.R.dimen.sectionTopMargin;
  public static final int semiLargeTextSize = com.es.CEdev.R.dimen.semiLargeTextSize;
  public static final int smallPaddingMargin = com.es.CEdev.R.dimen.smallPaddingMargin;
  public static final int spinner_padding = com.es.CEdev.R.dimen.spinner_padding;
  public static final int spinner_text_size = com.es.CEdev.R.dimen.spinner_text_size;
  public static final int stock_item_action_margin = com.es.CEdev.R.dimen.stock_item_action_margin;
  public static final int stock_item_action_width = com.es.CEdev.R.dimen.stock_item_action_width;
  public static final int stock_item_icon_size = com.es.CEdev.R.dimen.stock_item_icon_size;
  public static final int stock_item_name_width = com.es.CEdev.R.dimen.stock_item_name_width;
  public static final int tinyPaddingMargin = com.es.CEdev.R.dimen.tinyPaddingMargin;
}
