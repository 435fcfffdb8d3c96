package app.core.main;

import com.es.CEdev.R;

/** Colour resources, by the names the code reads them by. */
public final class ColorIds {
  public static final int readerPageNumberText = R.color.readerPageNumberText;
  public static final int readerTopBarBackground = R.color.readerTopBarBackground;
}
