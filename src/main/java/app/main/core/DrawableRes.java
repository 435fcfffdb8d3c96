package app.main.core;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableRes {
  public static final int bonusEntryAvailableIcon = com.es.CEdev.R.drawable.bonus_entry_available_icon;
  public static final int bonusEntryDoneIcon = com.es.CEdev.R.drawable.bonus_entry_done_icon;
}
