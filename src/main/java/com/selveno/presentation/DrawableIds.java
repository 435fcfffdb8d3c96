package com.selveno.presentation;

import com.es.CEdev.R;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableIds {
  public static final int badgeApproved = R.drawable.badge_approved;
  public static final int badgeNotApproved = R.drawable.badge_not_approved;
  public static final int buttonBackgroundPrimary = R.drawable.button_background_primary;
  public static final int buttonBackgroundSecondary = R.drawable.button_background_secondary;
  public static final int closeIcon = R.drawable.close_icon;
  public static final int ic_arrow_collapsed = R.drawable.ic_arrow_collapsed;
  public static final int ic_arrow_expanded = R.drawable.ic_arrow_expanded;
  public static final int ic_close = R.drawable.ic_close;
  public static final int ic_error = R.drawable.ic_error;
  public static final int ic_info = R.drawable.ic_info;
  public static final int messageIcon = R.drawable.message_icon;
  public static final int statusCompleted = R.drawable.status_completed;
  public static final int statusEmpty = R.drawable.status_empty;
  public static final int statusErrors = R.drawable.status_errors;
  public static final int statusIncomplete = R.drawable.status_incomplete;
}
