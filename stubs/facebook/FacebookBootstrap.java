// Stand-in for the facebook sign-in module (outside code that no registry serves): its bootstrap registers nothing.
package facebook;

public class FacebookBootstrap
{
}
