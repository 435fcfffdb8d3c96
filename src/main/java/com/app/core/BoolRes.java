package com.app.core;

/** Boolean resources, by the names the code reads them by. */
public final class BoolRes {
  public static final int hideSearchOption = com.es.CEdev.R.bool.hideSearchOption;
}
