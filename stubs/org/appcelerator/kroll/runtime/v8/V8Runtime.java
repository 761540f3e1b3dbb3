// Stand-in for the JavaScript app framework's V8 runtime (a host program that no registry serves;
// V8 is native and can't run here): it runs the app's JavaScript on Rhino.
package org.appcelerator.kroll.runtime.v8;

import org.appcelerator.kroll.common.KrollSourceCodeProvider;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;

public final class V8Runtime extends RhinoRuntime
{
	public void addExternalModule(String id, Class<?> bootstrap)
	{
		externalModules.put(id, bootstrap);
	}

	public static void addExternalCommonJsModule(String id, Class<? extends KrollSourceCodeProvider> provider)
	{
		externalCommonJsModules.put(id, provider);
	}
}
