package app.ui.core;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int EXPRESS_ORDER_JOB = com.es.CEdev.R.string.EXPRESS_ORDER_JOB;
  public static final int EXPRESS_ORDER_PO = com.es.CEdev.R.string.EXPRESS_ORDER_PO;
  public static final int NAV_MENU_CLEANUP = com.es.CEdev.R.string.NAV_MENU_CLEANUP;
  public static final int NAV_MENU_CONTACTS = com.es.CEdev.R.string.NAV_MENU_CONTACTS;
  public static final int NAV_MENU_HELP = com.es.CEdev.R.string.NAV_MENU_HELP;
  public static final int NAV_MENU_LEGAL = com.es.CEdev.R.string.NAV_MENU_LEGAL;
  public static final int NAV_MENU_PARTS = com.es.CEdev.R.string.NAV_MENU_PARTS;
  public static final int NAV_MENU_PROFILE = com.es.CEdev.R.string.NAV_MENU_PROFILE;
  public static final int NAV_MENU_QUICK_LINKS = com.es.CEdev.R.string.NAV_MENU_QUICK_LINKS;
  public static final int NAV_MENU_RESEND_BUNDLE = com.es.CEdev.R.string.NAV_MENU_RESEND_BUNDLE;
  public static final int NAV_MENU_SETTINGS = com.es.CEdev.R.string.NAV_MENU_SETTINGS;
  public static final int NAV_MENU_SMART_DIAG = com.es.CEdev.R.string.NAV_MENU_SMART_DIAG;
  public static final int NAV_MENU_SMART_DIAG_NEW = com.es.CEdev.R.string.NAV_MENU_SMART_DIAG_NEW;
  public static final int NAV_MENU_TRAINING = com.es.CEdev.R.string.NAV_MENU_TRAINING;
  public static final int NAV_MENU_WEB_ANALYTICS = com.es.CEdev.R.string.NAV_MENU_WEB_ANALYTICS;
  public static final int WARRANTY_EAN_DESC = com.es.CEdev.R.string.WARRANTY_EAN_DESC;
  public static final int WARRANTY_EAN_TITLE = com.es.CEdev.R.string.WARRANTY_EAN_TITLE;
}
