package feature.support.resources;

import com.es.CEdev.R;

/** Drawable resources, by the names the code reads them by. */
public final class DrawableRes {
  public static final int drawable_back = R.drawable.drawable_back;
}
