package app.core.main;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableRes {
  public static final int banner = com.es.CEdev.R.drawable.banner;
  public static final int close = com.es.CEdev.R.drawable.close;
}
