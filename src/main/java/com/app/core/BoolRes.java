package com.app.core;

import com.es.CEdev.R;

/** Boolean resources, by the names the code reads them by. */
public final class BoolRes {
  public static final int hideSearchOption = R.bool.hideSearchOption;
}
