package app.res.ids;

import com.es.CEdev.R;

/** Dimension resources, by the names the code reads them by. */
public final class DimenRes {
  public static final int badge_text_size = R.dimen.badge_text_size;
  public static final int card_default_height = R.dimen.card_default_height;
  public static final int mediumPaddingMargin = R.dimen.mediumPaddingMargin;
  public static final int replenishment_item_icon_size = R.dimen.replenishment_item_icon_size;
  public static final int searchTextSize = R.dimen.searchTextSize;
  public static final int sectionTopMargin = R.dimen.sectionTopMargin;
  public static final int semiLargeTextSize = R.dimen.semiLargeTextSize;
  public static final int smallPaddingMargin = R.dimen.smallPaddingMargin;
  public static final int spinner_padding = R.dimen.spinner_padding;
  public static final int spinner_text_size = R.dimen.spinner_text_size;
  public static final int stock_item_action_margin = R.dimen.stock_item_action_margin;
  public static final int stock_item_action_width = R.dimen.stock_item_action_width;
  public static final int stock_item_icon_size = R.dimen.stock_item_icon_size;
  public static final int stock_item_name_width = R.dimen.stock_item_name_width;
  public static final int tinyPaddingMargin = R.dimen.tinyPaddingMargin;
}
