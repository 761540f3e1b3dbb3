// Stand-in for the bencoding.blur UI module (outside code that no registry serves): its bootstrap registers nothing.
package bencoding.blur;

public class BlurviewBootstrap
{
}
