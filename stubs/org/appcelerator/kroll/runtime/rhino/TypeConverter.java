// Stand-in for the JavaScript app framework's Rhino type converter (a host program that no
// registry serves): the conversions that the generated prototypes ask for.
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public final class TypeConverter
{
	/** A JavaScript function that Java calls, from any thread, under the runtime's lock. */
	private static final class RhinoFunction implements KrollFunction
	{
		private final Function function;

		RhinoFunction(Function function)
		{
			this.function = function;
		}

		@Override
		public Object call(Object... args)
		{
			synchronized (RhinoRuntime.class) {
				Context cx = RhinoRuntime.enter();
				try {
					Scriptable scope = function.getParentScope();
					Object[] jsArgs = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						jsArgs[i] = javaObjectToJsObject(args[i], scope);
					}
					return jsObjectToJavaObject(function.call(cx, scope, scope, jsArgs), scope);
				} finally {
					Context.exit();
				}
			}
		}
	}

	public static String jsObjectToJavaString(Object value, Scriptable scope)
	{
		return (value == null || value instanceof Undefined) ? null : Context.toString(value);
	}

	public static int jsObjectToJavaInt(Object value, Scriptable scope)
	{
		return (int) Context.toNumber(value);
	}

	public static long jsObjectToJavaLong(Object value, Scriptable scope)
	{
		return (long) Context.toNumber(value);
	}

	public static Object jsObjectToJavaObject(Object value, Scriptable scope)
	{
		if (value instanceof Proxy) {
			return ((Proxy) value).getProxy();
		} else if (value instanceof Function) {
			return new RhinoFunction((Function) value);
		} else if (value instanceof NativeObject) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			NativeObject object = (NativeObject) value;
			for (Object id : object.getIds()) {
				map.put(id.toString(), jsObjectToJavaObject(ScriptableObject.getProperty(object, id.toString()), scope));
			}
			return map;
		} else if (value instanceof CharSequence) {
			return value.toString();
		} else if (value instanceof Undefined) {
			return null;
		}
		// A JavaScript array comes back unconverted in this stub, unlike Titanium, which turns it
		// into a Java Object[].
		return value;
	}

	public static Object javaObjectToJsObject(Object value, Scriptable scope)
	{
		if (value instanceof KrollProxy) {
			KrollProxy proxy = (KrollProxy) value;
			if (proxy.getRhinoObject() == null) {
				Scriptable global = RhinoRuntime.getGlobalScope();
				Proxy binding = KrollBindings.getProxyBinding(Context.getCurrentContext(), global, proxy.getClass().getName(), null);
				(binding != null ? binding : new KrollProxyPrototype()).wrap(proxy, global);
			}
			return proxy.getRhinoObject();
		} else if (value instanceof RhinoFunction) {
			return ((RhinoFunction) value).function;
		} else if (value instanceof Map) {
			Scriptable object = Context.getCurrentContext().newObject(scope);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				ScriptableObject.putProperty(object, entry.getKey().toString(), javaObjectToJsObject(entry.getValue(), scope));
			}
			return object;
		}
		// A Java array goes to JavaScript unconverted in this stub, unlike Titanium, which makes
		// it a JavaScript array.
		return value;
	}
}
