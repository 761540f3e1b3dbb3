/*
 * Boots the app once under Robolectric and prints its id, name, version and activity class. It
 * then prints the runtime's external module ids and each custom module's id and version, marking
 * JavaScript modules. It asserts nothing, so it fails only if start-up throws.
 */
package com.belrono.rc;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the host's part, run by Robolectric, printing what started. */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start()
	{
		ChatterboxActivity activity = Robolectric.buildActivity(ChatterboxActivity.class).setup().get();
		ITiAppInfo info = ((TiApplication) activity.getApplication()).getAppInfo();
		System.out.println("Started " + info.getId() + " (" + info.getName() + " " + info.getVersion() + "), activity " + activity.getClass().getSimpleName());
		System.out.println("Runtime modules: " + ((RhinoRuntime) KrollRuntime.getInstance()).getExternalModules().keySet());
		for (KrollModuleInfo module : KrollModule.getCustomModuleInfoList()) {
			System.out.println("Module " + module.getId() + " " + module.getVersion() + (module.isJSModule() ? " (JavaScript)" : ""));
		}
	}
}
