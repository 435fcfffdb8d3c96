package app.ui;

/** Layout resources, by the names the code reads them by. */
public final class LayoutIds {
  public static final int dalratroPickupItem = com.es.CEdev.R.layout.dalratro_pickup_item;
  public static final int notificationCard = com.es.CEdev.R.layout.notification_card;
  public static final int zalsaVanItem = com.es.CEdev.R.layout.zalsa_van_item;
}
