// Stand-in for the JavaScript app framework's Rhino binding registry (a host program that no
// registry serves): proxy class names mapped to their generated prototypes.
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public final class KrollBindings
{
	private static final HashMap<String, Class<? extends Proxy>> externalBindings = new HashMap<String, Class<? extends Proxy>>();
	private static final HashMap<String, Proxy> bindings = new HashMap<String, Proxy>();

	public static void addExternalBinding(String name, Class<? extends Proxy> binding)
	{
		externalBindings.put(name, binding);
	}

	static Iterable<String> getExternalBindingNames()
	{
		return externalBindings.keySet();
	}

	/**
	 * The shared prototype of the named proxy class, its methods in place; null where no
	 * prototype is given or registered under the name.
	 */
	public static Proxy getProxyBinding(Context cx, Scriptable scope, String name, Class<? extends Proxy> binding)
	{
		Proxy prototype = bindings.get(name);
		if (prototype == null) {
			binding = (binding != null) ? binding : externalBindings.get(name);
			if (binding == null) {
				return null;
			}
			try {
				prototype = binding.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(name, e);
			}
			prototype.setParentScope(scope);
			prototype.activatePrototypeMap(prototype.getMaxPrototypeId());
			bindings.put(name, prototype);
		}
		return prototype;
	}

	/** Forgets the prototypes of a runtime that is started again. */
	static void dispose()
	{
		bindings.clear();
		KrollGeneratedBindings.dispose();
	}
}
