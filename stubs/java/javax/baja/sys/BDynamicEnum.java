// Stand-in for the host framework's dynamic enum: an ordinal with the range it is read in.
package javax.baja.sys;

public final class BDynamicEnum extends BEnum
{
  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal, BEnumRange.DEFAULT); }
  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range == null ? BEnumRange.DEFAULT : range); }
  public static BDynamicEnum make(BEnum e) { return new BDynamicEnum(e.getOrdinal(), e.getRange()); }
  /** The first ordinal of the range. */
  public static BDynamicEnum make(BEnumRange range) { int[] o = range.getOrdinals(); return make(o.length == 0 ? 0 : o[0], range); }
  private BDynamicEnum(int ordinal, BEnumRange range) { this.ordinal = ordinal; this.range = range; }

  public int getOrdinal() { return ordinal; }
  public BEnumRange getRange() { return range; }
  public String getTag() { return range.isOrdinal(ordinal) ? range.getTag(ordinal) : Integer.toString(ordinal); }
  public String getDisplayTag(Context cx) { return range.isOrdinal(ordinal) ? range.getDisplayTag(ordinal, cx) : Integer.toString(ordinal); }

  public boolean equals(Object o) { return o instanceof BDynamicEnum && ((BDynamicEnum)o).ordinal == ordinal && ((BDynamicEnum)o).range.equals(range); }
  public int hashCode() { return ordinal; }

  /** The ordinal, or the tag where the range names this ordinal. */
  public String encodeToString() { return range.isOrdinal(ordinal) ? range.getTag(ordinal) : Integer.toString(ordinal); }
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (range.isTag(s)) return range.get(s);
    return make(Integer.parseInt(s), range);
  }

  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.DEFAULT);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);
  private final int ordinal;
  private final BEnumRange range;
}
