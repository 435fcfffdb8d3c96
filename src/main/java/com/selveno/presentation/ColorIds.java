package com.selveno.presentation;

import com.es.CEdev.R;

/** Colour resources, by the names the code reads them by. */
public final class ColorIds {
  public static final int accent = R.color.accent;
  public static final int alertIconTint = R.color.alertIconTint;
  public static final int buttonTextPrimary = R.color.buttonTextPrimary;
  public static final int buttonTextSecondary = R.color.buttonTextSecondary;
  public static final int messageBackground = R.color.messageBackground;
  public static final int messageForeground = R.color.messageForeground;
  public static final int messageIconTint = R.color.messageIconTint;
  public static final int status_error_background = R.color.status_error_background;
  public static final int status_error_text = R.color.status_error_text;
  public static final int status_guest_background = R.color.status_guest_background;
  public static final int status_info_background = R.color.status_info_background;
  public static final int status_info_text = R.color.status_info_text;
  public static final int tabTextNormal = R.color.tabTextNormal;
}
