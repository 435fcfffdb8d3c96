package feature.support.resources;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableRes {
  public static final int drawable_back = com.es.CEdev.R.drawable.drawable_back;
}
