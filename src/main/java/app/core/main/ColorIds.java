package app.core.main;

/** Colour resources, by the names the code reads them by. */
public final class ColorIds {
  public static final int readerPageNumberText = com.es.CEdev.R.color.readerPageNumberText;
  public static final int readerTopBarBackground = com.es.CEdev.R.color.readerTopBarBackground;
}
