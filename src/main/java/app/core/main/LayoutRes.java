package app.core.main;

/** Layout resources, by the names the code reads them by. */
public final class LayoutRes {
  public static final int entry_entry_item = com.es.CEdev.R.layout.entry_entry_item;
  public static final int fragmentAhriResults = com.es.CEdev.R.layout.fragment_ahri_results;
}
