// Stand-in for the host framework's call context: who calls and with which facets.
package javax.baja.sys;

import javax.baja.user.BUser;

public interface Context
{
  /**
   * Unlike the framework, where this constant is null, this stub makes it a real context, so a
   * null check never matches it.
   */
  Context NULL = new BasicContext();
  /** The context a value is set with while a station file is read. */
  Context decoding = new BasicContext() { public String toString() { return "Context.decoding"; } };

  BFacets getFacets();
  BObject getFacet(String name);
  BUser getUser();
}
