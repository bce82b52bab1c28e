// Stand-in for the host framework's plain context: a base context plus facets.
package javax.baja.sys;

import javax.baja.user.BUser;

public class BasicContext implements Context
{
  public BasicContext() { this(null, BFacets.NULL); }
  public BasicContext(Context base, BFacets facets) { this.base = base; this.facets = facets == null ? BFacets.NULL : facets; }
  public BasicContext(BUser user) { this(null, BFacets.NULL); this.user = user; }

  public BFacets getFacets() { return base == null ? facets : BFacets.make(base.getFacets(), facets); }
  public BObject getFacet(String name) { return getFacets().get(name); }
  public BUser getUser() { return user != null ? user : base == null ? null : base.getUser(); }

  private final Context base;
  private final BFacets facets;
  private BUser user;
}
