package com.app.core;

/** Menu resources, by the names the code reads them by. */
public final class MenuRes {
  public static final int searchMenu = com.es.CEdev.R.menu.search_menu;
}
