// Stand-in for the host framework's enum value: an ordinal and its tag within a range.
package javax.baja.sys;

public abstract class BEnum extends BSimple implements BIEnum
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnum.class);

  public abstract int getOrdinal();
  public abstract BEnumRange getRange();
  public String getTag() { return getRange().getTag(getOrdinal()); }
  public String getDisplayTag(Context cx) { return getRange().getDisplayTag(getOrdinal(), cx); }
  public boolean isActive() { return getOrdinal() != 0; }
  public BEnum getEnum() { return this; }
  public BFacets getEnumFacets() { return BFacets.makeEnum(getRange()); }
  public String toString(Context cx) { return getDisplayTag(cx); }
}
