package com.selveno.presentation;

/** Colour resources, by the names the code reads them by. */
public final class ColorIds {
  public static final int accent = com.es.CEdev.R.color.accent;
  public static final int alertIconTint = com.es.CEdev.R.color.alertIconTint;
  public static final int buttonTextPrimary = com.es.CEdev.R.color.buttonTextPrimary;
  public static final int buttonTextSecondary = com.es.CEdev.R.color.buttonTextSecondary;
  public static final int messageBackground = com.es.CEdev.R.color.messageBackground;
  public static final int messageForeground = com.es.CEdev.R.color.messageForeground;
  public static final int messageIconTint = com.es.CEdev.R.color.messageIconTint;
  public static final int status_error_background = com.es.CEdev.R.color.status_error_background;
  public static final int status_error_text = com.es.CEdev.R.color.status_error_text;
  public static final int status_guest_background = com.es.CEdev.R.color.status_guest_background;
  public static final int status_info_background = com.es.CEdev.R.color.status_info_background;
  public static final int status_info_text = com.es.CEdev.R.color.status_info_text;
  public static final int tabTextNormal = com.es.CEdev.R.color.tabTextNormal;
}
