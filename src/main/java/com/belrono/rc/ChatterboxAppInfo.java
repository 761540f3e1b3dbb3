/*
 * Supplies the app's fixed identity and display metadata through ITiAppInfo: every getter returns
 * a constant, so nothing varies at run time, and the application passed to the constructor is not
 * used. ChatterboxApplication assigns an instance to appInfo during onCreate.
 */
package com.belrono.rc;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class ChatterboxAppInfo implements ITiAppInfo
{
    private static final String LCAT = "AppInfo";
	
    public ChatterboxAppInfo(TiApplication app)
    {
    }
    
	@Override
  	public String getDeployType()
	{
		return "production";
	}

	@Override
	public String getId()
	{
		return "com.belrono.rc";
	}

	@Override
	public String getName()
	{
		return "chatterbox";
	}

	@Override
	public String getVersion()
	{
		return "3.2";
	}

	@Override
	public String getPublisher()
	{
		return "Sampleapp Crew";
	}

	@Override
	public String getUrl()
	{
		return "http://sampleapp.example";
	}

	@Override
	public String getCopyright()
	{
		return "2012 by Sampleapp";
	}

	@Override
	public String getDescription()
	{
		return "Changing the way you watch TV with Sampleapp";
	}

	@Override
	public String getIcon()
	{
		return "appicon.png";
	}

	@Override
	public boolean isAnalyticsEnabled()
	{
		return true;
	}

	@Override
	public String getGUID()
	{
		return "00000000-0000-0000-0000-000000000000";
	}

	@Override
	public boolean isFullscreen()
	{
		return false;
	}

	@Override
	public boolean isNavBarHidden()
	{
		// The navigation bar is reported as hidden even though isFullscreen returns false, so the
		// two settings are independent.
		return true;
	}
}
