package app.core.main;

/** View ids, by the names the code reads them by. */
public final class IdRes {
  public static final int allButton = com.es.CEdev.R.id.allButton;
  public static final int altCheckBox = com.es.CEdev.R.id.altCheckBox;
  public static final int bannerClose = com.es.CEdev.R.id.bannerClose;
  public static final int bannerIcon = com.es.CEdev.R.id.bannerIcon;
  public static final int bannerLayout = com.es.CEdev.R.id.bannerLayout;
  public static final int bannerText = com.es.CEdev.R.id.bannerText;
  public static final int emptyText = com.es.CEdev.R.id.emptyText;
  public static final int filterPanel = com.es.CEdev.R.id.filterPanel;
  public static final int filterPanelAltLabel = com.es.CEdev.R.id.filterPanelAltLabel;
  public static final int filterPanelMainLabel = com.es.CEdev.R.id.filterPanelMainLabel;
  public static final int filterPanelTitle = com.es.CEdev.R.id.filterPanelTitle;
  public static final int mainCheckBox = com.es.CEdev.R.id.mainCheckBox;
  public static final int overlay = com.es.CEdev.R.id.overlay;
  public static final int resultsList = com.es.CEdev.R.id.resultsList;
  public static final int spinner = com.es.CEdev.R.id.spinner;
  public static final int stockOnlyButton = com.es.CEdev.R.id.stockOnlyButton;
}
