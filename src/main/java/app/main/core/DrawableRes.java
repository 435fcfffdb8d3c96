package app.main.core;

import com.es.CEdev.R;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableRes {
  public static final int bonusEntryAvailableIcon = R.drawable.bonus_entry_available_icon;
  public static final int bonusEntryDoneIcon = R.drawable.bonus_entry_done_icon;
}
