package com.app.core;

import com.es.CEdev.R;

/** Menu resources, by the names the code reads them by. */
public final class MenuRes {
  public static final int searchMenu = R.menu.search_menu;
}
