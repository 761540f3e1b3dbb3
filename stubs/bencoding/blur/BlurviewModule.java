// Stand-in for the bencoding.blur UI module (outside code that no registry serves): its start hook does nothing.
package bencoding.blur;

import org.appcelerator.titanium.TiApplication;

public class BlurviewModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
