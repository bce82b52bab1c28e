// Stand-in for the host framework's frozen enum: one shared instance per ordinal, its range read
// from the class's own range annotation, else from its static instances named by their fields.
package javax.baja.sys;

public abstract class BFrozenEnum extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }
  protected BFrozenEnum() { this(0); }

  public int getOrdinal() { return ordinal; }
  public BEnumRange getRange() { return BEnumRange.frozen(getClass()); }
  public String encodeToString() { return getTag(); }
  public BObject decodeFromString(String s) { return getRange().get(s.trim()); }
  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal; }
  public int hashCode() { return ordinal; }
  /** Orders by ordinal. */
  public int compareTo(Object o) { return Integer.compare(ordinal, ((BEnum)o).getOrdinal()); }
  public boolean isNull() { return false; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);
  private final int ordinal;
}
