/*
 * Holds one int resource identifier, 0x7f050003 written in decimal.
 */
package app.res.ids;

/** Resource identifier. */
public final class MiscIds {
  public static final int res7f050003 = 2131034115;
}
