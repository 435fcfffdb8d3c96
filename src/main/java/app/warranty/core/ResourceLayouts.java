package app.warranty.core;

import com.es.CEdev.R;

/** Layout resources, by the names the code reads them by. */
public final class ResourceLayouts {
  public static final int warrantyGeneralFragment = R.layout.warranty_general_fragment;
}
