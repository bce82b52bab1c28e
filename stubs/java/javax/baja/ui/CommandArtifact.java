// Stand-in for the host framework's command artifact: what a command leaves to be undone.
package javax.baja.ui;

public interface CommandArtifact
{
}
