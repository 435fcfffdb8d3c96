package app.core.main;

import com.es.CEdev.R;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableRes {
  public static final int banner = R.drawable.banner;
  public static final int close = R.drawable.close;
}
