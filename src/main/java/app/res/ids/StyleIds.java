package app.res.ids;

/** Resource identifiers, each named after its hexadecimal value. */
public final class StyleIds {
  /**
   * 0x7f0d0000 is 2131558400, and the three below add 3, 4 and 5.
   */
  public static final int res7f0d0000 = 2131558400;
  public static final int res7f0d0003 = 2131558403;
  public static final int res7f0d0004 = 2131558404;
  public static final int res7f0d0005 = 2131558405;

  /** Menu resources, by the names the code reads them by. */
  public static final int mainMenu = com.es.CEdev.R.menu.main_menu;
  public static final int options_menu = com.es.CEdev.R.menu.options_menu;
  public static final int styleIdB = com.es.CEdev.R.menu.style_id_b;
}
