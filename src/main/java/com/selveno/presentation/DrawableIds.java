package com.selveno.presentation;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableIds {
  public static final int badgeApproved = com.es.CEdev.R.drawable.badge_approved;
  public static final int badgeNotApproved = com.es.CEdev.R.drawable.badge_not_approved;
  public static final int buttonBackgroundPrimary = com.es.CEdev.R.drawable.button_background_primary;
  public static final int buttonBackgroundSecondary = com.es.CEdev.R.drawable.button_background_secondary;
  public static final int closeIcon = com.es.CEdev.R.drawable.close_icon;
  public static final int ic_arrow_collapsed = com.es.CEdev.R.drawable.ic_arrow_collapsed;
  public static final int ic_arrow_expanded = com.es.CEdev.R.drawable.ic_arrow_expanded;
  public static final int ic_close = com.es.CEdev.R.drawable.ic_close;
  public static final int ic_error = com.es.CEdev.R.drawable.ic_error;
  public static final int ic_info = com.es.CEdev.R.drawable.ic_info;
  public static final int messageIcon = com.es.CEdev.R.drawable.message_icon;
  public static final int statusCompleted = com.es.CEdev.R.drawable.status_completed;
  public static final int statusEmpty = com.es.CEdev.R.drawable.status_empty;
  public static final int statusErrors = com.es.CEdev.R.drawable.status_errors;
  public static final int statusIncomplete = com.es.CEdev.R.drawable.status_incomplete;
}
