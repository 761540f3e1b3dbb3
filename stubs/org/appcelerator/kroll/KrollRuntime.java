// Stand-in for the JavaScript app framework's runtime base (a host program that no registry
// serves): the app hands its runtime to init, which starts it.
package org.appcelerator.kroll;

import android.content.Context;

public abstract class KrollRuntime
{
	private static KrollRuntime instance;

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
		runtime.initRuntime();
	}

	public static KrollRuntime getInstance()
	{
		return instance;
	}

	protected abstract void initRuntime();
}
