package com.app.core;

import com.es.CEdev.R;

/** Layout resources, by the names the code reads them by. */
public final class LayoutRes {
  public static final int activitySearch = R.layout.activity_search;
  public static final int footerLayout = R.layout.footer_layout;
  public static final int gridItemIcon = R.layout.grid_item_icon;
  public static final int gridItemIconSmall = R.layout.grid_item_icon_small;
  public static final int searchHeader = R.layout.search_header;
  public static final int searchTipDialog = R.layout.search_tip_dialog;
}
