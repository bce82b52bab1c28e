// Stand-in for the host framework's view exporter: an exporter registered as an agent on a view
// type, which exports what the view shows.
package javax.baja.workbench.view;

import javax.baja.sys.BInterface;

public interface BIWbViewExporter extends BInterface
{
}
