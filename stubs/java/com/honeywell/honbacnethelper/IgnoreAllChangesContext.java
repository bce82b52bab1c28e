// Stand-in for the maker's BACnet helper module: the context of a change its listeners ignore (one
// the helper module makes itself).
package com.honeywell.honbacnethelper;

import javax.baja.sys.BasicContext;

public class IgnoreAllChangesContext extends BasicContext
{
}
