// Stand-in for the JavaScript app framework's Rhino proxy object (a host program that no registry
// serves): a JavaScript object that holds a Java KrollProxy, with what the generated prototypes
// override and call.
package org.appcelerator.kroll.runtime.rhino;

import java.util.ArrayList;
import java.util.Arrays;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;

public abstract class Proxy extends IdScriptableObject
{
	protected boolean isModule = false;
	private KrollProxy proxy;

	protected abstract KrollProxySupport createProxy(String creationUrl, Object[] args);

	protected Class<? extends Proxy> getParent()
	{
		return null;
	}

	protected int getMaxPrototypeId()
	{
		return 0;
	}

	public KrollProxy getProxy()
	{
		return proxy;
	}

	public Scriptable getRhinoObject()
	{
		return this;
	}

	private Proxy newObject(Scriptable scope)
	{
		try {
			Proxy object = getClass().getDeclaredConstructor().newInstance();
			object.setParentScope(scope);
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(getClass().getName(), e);
		}
	}

	/** A new object of this prototype's class for a proxy that Java made. */
	Proxy wrap(KrollProxy proxy, Scriptable scope)
	{
		Proxy object = newObject(scope);
		object.proxy = proxy;
		proxy.setRhinoObject(object);
		return object;
	}

	/** Builds a new proxy object of this prototype's class, as JavaScript's new does. */
	protected Object jsConstructor(Scriptable scope, Object[] args)
	{
		Proxy object = newObject(getTopLevelScope(scope));
		object.proxy = (KrollProxy) object.createProxy(null, args);
		return object;
	}

	/** A property of the Java proxy, as JavaScript sees it. */
	public Object getProperty(String name)
	{
		return TypeConverter.javaObjectToJsObject(proxy.getProperties().get(name), this);
	}

	@Override
	public Object get(String name, Scriptable start)
	{
		Object value = super.get(name, start);
		if (value == NOT_FOUND && proxy != null && proxy.getProperties().containsKey(name)) {
			value = getProperty(name);
		}
		return value;
	}

	@Override
	public Object[] getIds()
	{
		ArrayList<Object> ids = new ArrayList<Object>(Arrays.asList(super.getIds()));
		if (proxy != null) {
			ids.addAll(proxy.getProperties().keySet());
		}
		return ids.toArray();
	}

	@Override
	protected final Object getInstanceIdValue(int id)
	{
		return getInstanceIdValue(id, this);
	}

	@Override
	protected final void setInstanceIdValue(int id, Object value)
	{
		setInstanceIdValue(id, this, value);
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		return super.getInstanceIdValue(id);
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		super.setInstanceIdValue(id, value);
	}
}
