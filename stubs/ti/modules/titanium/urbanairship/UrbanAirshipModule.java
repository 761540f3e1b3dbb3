// Stand-in for the ti.urbanairship push-service module (outside code that no registry serves): its start hook does nothing.
package ti.modules.titanium.urbanairship;

import org.appcelerator.titanium.TiApplication;

public class UrbanAirshipModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
