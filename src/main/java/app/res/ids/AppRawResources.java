package app.res.ids;

import com.es.CEdev.R;

/** Raw resources, by the names the code reads them by. */
public final class AppRawResources {
  public static final int b = R.raw.b;
  public static final int backdropImage = R.raw.backdrop_image;
  public static final int notificationSound = R.raw.notification_sound;
}
