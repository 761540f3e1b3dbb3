// Stand-in for the JavaScript app framework's module prototype (a host program that no registry
// serves). It has no methods of its own here: modules chain to the proxy prototype.
package org.appcelerator.kroll;

import org.mozilla.javascript.Scriptable;

public abstract class KrollModulePrototype extends KrollProxyPrototype
{
	public static Scriptable getProxyPrototype()
	{
		return KrollProxyPrototype.getProxyPrototype();
	}
}
