// Stand-in for the ti.cloudpush push-service module (outside code that no registry serves): its bootstrap registers nothing.
package ti.cloudpush;

public class CloudpushBootstrap
{
}
