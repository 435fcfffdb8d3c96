package app.core.main;

import com.es.CEdev.R;

/** View ids, by the names the code reads them by. */
public final class IdRes {
  public static final int allButton = R.id.allButton;
  public static final int altCheckBox = R.id.altCheckBox;
  public static final int bannerClose = R.id.bannerClose;
  public static final int bannerIcon = R.id.bannerIcon;
  public static final int bannerLayout = R.id.bannerLayout;
  public static final int bannerText = R.id.bannerText;
  public static final int emptyText = R.id.emptyText;
  public static final int filterPanel = R.id.filterPanel;
  public static final int filterPanelAltLabel = R.id.filterPanelAltLabel;
  public static final int filterPanelMainLabel = R.id.filterPanelMainLabel;
  public static final int filterPanelTitle = R.id.filterPanelTitle;
  public static final int mainCheckBox = R.id.mainCheckBox;
  public static final int overlay = R.id.overlay;
  public static final int resultsList = R.id.resultsList;
  public static final int spinner = R.id.spinner;
  public static final int stockOnlyButton = R.id.stockOnlyButton;
}
