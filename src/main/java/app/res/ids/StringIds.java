package app.res.ids;

/** Resource identifiers, each named after its hexadecimal value. */
public final class StringIds {
  /**
   * 0x7f120000 is 2131886080, so this is +2 and the next is +0x3dd (989).
   */
  public static final int res7f120002 = 2131886082;
  public static final int res7f1203dd = 2131887069;
}
