// Stand-in for the JavaScript app framework's proxy base (a host program that no registry
// serves): a Java object that JavaScript sees, with the properties that JavaScript reads.
package org.appcelerator.kroll;

import java.util.HashMap;

import org.mozilla.javascript.Scriptable;

public class KrollProxy implements KrollProxySupport
{
	protected final HashMap<String, Object> properties = new HashMap<String, Object>();
	private Scriptable rhinoObject;

	public static KrollProxy createProxy(Class<? extends KrollProxy> proxyClass, Scriptable rhinoObject, Object[] args, String creationUrl)
	{
		// Ignores args and creationUrl, which Titanium's createProxy hands to the new proxy.
		try {
			KrollProxy proxy = proxyClass.getDeclaredConstructor().newInstance();
			proxy.rhinoObject = rhinoObject;
			return proxy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(proxyClass.getName(), e);
		}
	}

	public Scriptable getRhinoObject()
	{
		return rhinoObject;
	}

	public void setRhinoObject(Scriptable rhinoObject)
	{
		this.rhinoObject = rhinoObject;
	}

	public HashMap<String, Object> getProperties()
	{
		return properties;
	}
}
