package app.core.main;

import com.es.CEdev.R;

/** Layout resources, by the names the code reads them by. */
public final class LayoutRes {
  public static final int entry_entry_item = R.layout.entry_entry_item;
  public static final int fragmentAhriResults = R.layout.fragment_ahri_results;
}
