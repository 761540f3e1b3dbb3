// Stand-in for the dk.napp.drawer UI module (outside code that no registry serves): its bootstrap registers nothing.
package dk.napp.drawer;

public class NappdrawerBootstrap
{
}
