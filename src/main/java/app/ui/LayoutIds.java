package app.ui;

import com.es.CEdev.R;

/** Layout resources, by the names the code reads them by. */
public final class LayoutIds {
  public static final int dalratroPickupItem = R.layout.dalratro_pickup_item;
  public static final int notificationCard = R.layout.notification_card;
  public static final int zalsaVanItem = R.layout.zalsa_van_item;
}
