package app.res.ids;

/** Raw resources, by the names the code reads them by. */
public final class AppRawResources {
  public static final int b = com.es.CEdev.R.raw.b;
  public static final int backdropImage = com.es.CEdev.R.raw.backdrop_image;
  public static final int notificationSound = com.es.CEdev.R.raw.notification_sound;
}
