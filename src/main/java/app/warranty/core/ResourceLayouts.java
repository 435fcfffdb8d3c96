package app.warranty.core;

/** Layout resources, by the names the code reads them by. */
public final class ResourceLayouts {
  public static final int warrantyGeneralFragment = com.es.CEdev.R.layout.warranty_general_fragment;
}
