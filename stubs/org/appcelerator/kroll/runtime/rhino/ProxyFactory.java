// Stand-in for the JavaScript app framework's Rhino proxy factory (a host program that no
// registry serves): builds a new JavaScript object of a registered proxy class.
package org.appcelerator.kroll.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public final class ProxyFactory
{
	public static Object createRhinoProxy(Context cx, Scriptable scope, String className, Object[] args)
	{
		return KrollBindings.getProxyBinding(cx, scope, className, null).jsConstructor(scope, args);
	}
}
