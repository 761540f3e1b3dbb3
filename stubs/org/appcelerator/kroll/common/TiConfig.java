// Stand-in for the JavaScript app framework's build settings (a host program that no registry
// serves).
package org.appcelerator.kroll.common;

public final class TiConfig
{
	public static boolean LOGD = false;
}
