// Stand-in for the dk.napp.drawer UI module (outside code that no registry serves): its start hook does nothing.
package dk.napp.drawer;

import org.appcelerator.titanium.TiApplication;

public class NappdrawerModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
