// Stand-in for the host framework's base of typed interfaces.
package javax.baja.sys;

public interface BInterface extends BIObject
{
}
