package com.app.core;

/** Layout resources, by the names the code reads them by. */
public final class LayoutRes {
  public static final int activitySearch = com.es.CEdev.R.layout.activity_search;
  public static final int footerLayout = com.es.CEdev.R.layout.footer_layout;
  public static final int gridItemIcon = com.es.CEdev.R.layout.grid_item_icon;
  public static final int gridItemIconSmall = com.es.CEdev.R.layout.grid_item_icon_small;
  public static final int searchHeader = com.es.CEdev.R.layout.search_header;
  public static final int searchTipDialog = com.es.CEdev.R.layout.search_tip_dialog;
}
