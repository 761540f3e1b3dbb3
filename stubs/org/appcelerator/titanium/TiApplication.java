// Stand-in for the JavaScript app framework's application (a host program that no registry
// serves): only the members that this project calls.
package org.appcelerator.titanium;

import android.app.Application;

import org.appcelerator.kroll.common.Log;

public abstract class TiApplication extends Application
{
	private static final String TAG = "TiApplication";

	protected ITiAppInfo appInfo;
	protected TiStylesheet stylesheet;

	public ITiAppInfo getAppInfo()
	{
		return appInfo;
	}

	protected void postAppInfo()
	{
		Log.d(TAG, "Application: " + appInfo.getId() + " " + appInfo.getName() + " " + appInfo.getVersion());
	}

	protected void postOnCreate()
	{
		Log.d(TAG, "Application created");
	}

	public abstract void verifyCustomModules(TiRootActivity rootActivity);
}
