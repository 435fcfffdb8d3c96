package app.ui.core;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringRes {
  public static final int EXPRESS_ORDER_JOB = R.string.EXPRESS_ORDER_JOB;
  public static final int EXPRESS_ORDER_PO = R.string.EXPRESS_ORDER_PO;
  public static final int NAV_MENU_CLEANUP = R.string.NAV_MENU_CLEANUP;
  public static final int NAV_MENU_CONTACTS = R.string.NAV_MENU_CONTACTS;
  public static final int NAV_MENU_HELP = R.string.NAV_MENU_HELP;
  public static final int NAV_MENU_LEGAL = R.string.NAV_MENU_LEGAL;
  public static final int NAV_MENU_PARTS = R.string.NAV_MENU_PARTS;
  public static final int NAV_MENU_PROFILE = R.string.NAV_MENU_PROFILE;
  public static final int NAV_MENU_QUICK_LINKS = R.string.NAV_MENU_QUICK_LINKS;
  public static final int NAV_MENU_RESEND_BUNDLE = R.string.NAV_MENU_RESEND_BUNDLE;
  public static final int NAV_MENU_SETTINGS = R.string.NAV_MENU_SETTINGS;
  public static final int NAV_MENU_SMART_DIAG = R.string.NAV_MENU_SMART_DIAG;
  public static final int NAV_MENU_SMART_DIAG_NEW = R.string.NAV_MENU_SMART_DIAG_NEW;
  public static final int NAV_MENU_TRAINING = R.string.NAV_MENU_TRAINING;
  public static final int NAV_MENU_WEB_ANALYTICS = R.string.NAV_MENU_WEB_ANALYTICS;
  public static final int WARRANTY_EAN_DESC = R.string.WARRANTY_EAN_DESC;
  public static final int WARRANTY_EAN_TITLE = R.string.WARRANTY_EAN_TITLE;
}
