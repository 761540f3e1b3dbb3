// Stand-in for the ti.urbanairship push-service module (outside code that no registry serves): its bootstrap registers nothing.
package ti.urbanairship;

public class UrbanAirshipBootstrap
{
}
