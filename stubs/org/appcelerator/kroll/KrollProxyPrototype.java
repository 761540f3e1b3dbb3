// Stand-in for the JavaScript app framework's proxy prototype (a host program that no registry
// serves). It has no methods of its own here: a proxy without a generated prototype is a plain
// KrollProxyPrototype object, which shows the proxy's properties, on the global Object prototype.
package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class KrollProxyPrototype extends Proxy
{
	public static Scriptable getProxyPrototype()
	{
		return ScriptableObject.getObjectPrototype(RhinoRuntime.getGlobalScope());
	}

	@Override
	public Scriptable getPrototype()
	{
		return getProxyPrototype();
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createProxy(KrollProxy.class, getRhinoObject(), args, creationUrl);
	}

	@Override
	public String getClassName()
	{
		return "KrollProxy";
	}
}
