// Stand-in for the JavaScript app framework's log (a host program that no registry serves):
// it writes to the Android log.
package org.appcelerator.kroll.common;

public final class Log
{
	public static void d(String tag, String message)
	{
		android.util.Log.d(tag, message);
	}

	public static void e(String tag, String message, Throwable t)
	{
		android.util.Log.e(tag, message, t);
	}
}
