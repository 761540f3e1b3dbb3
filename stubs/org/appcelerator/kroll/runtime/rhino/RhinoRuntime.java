// Stand-in for the JavaScript app framework's Rhino runtime (a host program that no registry
// serves): a global scope whose require('<module id>') gives an external module's object.
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.common.KrollSourceCodeProvider;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public abstract class RhinoRuntime extends KrollRuntime
{
	protected static final Map<String, Class<? extends KrollSourceCodeProvider>> externalCommonJsModules = new HashMap<String, Class<? extends KrollSourceCodeProvider>>();
	protected final Map<String, Class<?>> externalModules = new LinkedHashMap<String, Class<?>>();
	private final Map<String, Object> modules = new HashMap<String, Object>();
	private static ScriptableObject globalScope;

	public static Scriptable getGlobalScope()
	{
		return globalScope;
	}

	public Map<String, Class<?>> getExternalModules()
	{
		return externalModules;
	}

	public static Map<String, Class<? extends KrollSourceCodeProvider>> getExternalCommonJsModules()
	{
		return externalCommonJsModules;
	}

	static Context enter()
	{
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}

	/** Starts the runtime: each external module's bootstrap is created and registers its bindings. */
	@Override
	protected void initRuntime()
	{
		KrollBindings.dispose();
		Context cx = enter();
		try {
			globalScope = cx.initStandardObjects();
			globalScope.put("require", globalScope, new LambdaFunction(globalScope, "require", 1,
				(c, scope, thisObj, args) -> require(c, Context.toString(args[0]))));
			for (Class<?> bootstrap : externalModules.values()) {
				bootstrap.getDeclaredConstructor().newInstance();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			Context.exit();
		}
	}

	/** Runs a script in the global scope and gives its value. */
	public Object evaluate(String source)
	{
		synchronized (RhinoRuntime.class) {
			Context cx = enter();
			try {
				return cx.evaluateString(globalScope, source, "<eval>", 1, null);
			} finally {
				Context.exit();
			}
		}
	}

	/**
	 * The module object built from the module's binding, the one of its package that is a module;
	 * the module's CommonJS source, where a provider gives one, runs with it as its exports.
	 */
	private Object require(Context cx, String id)
	{
		Object module = modules.get(id);
		if (module != null) {
			return module;
		}
		for (String name : KrollBindings.getExternalBindingNames()) {
			if (name.substring(0, name.lastIndexOf('.')).equals(id)) {
				Proxy binding = KrollBindings.getProxyBinding(cx, globalScope, name, null);
				if (binding.isModule) {
					module = binding.jsConstructor(globalScope, new Object[0]);
				}
			}
		}
		// Only external modules resolve in this stub; Titanium's require also loads the app's own
		// CommonJS files by path, which here are reported as not found.
		if (module == null) {
			throw Context.reportRuntimeError("Requested module not found: " + id);
		}
		String source = null;
		try {
			Class<? extends KrollSourceCodeProvider> provider = externalCommonJsModules.get(id);
			source = (provider == null) ? null : provider.getDeclaredConstructor().newInstance().getSourceCode();
		} catch (ReflectiveOperationException e) {
			throw Context.throwAsScriptRuntimeEx(e);
		}
		if (source != null) {
			Scriptable moduleObject = cx.newObject(globalScope);
			moduleObject.put("exports", moduleObject, module);
			Function wrapper = cx.compileFunction(globalScope, "function(exports, module) {" + source + "\n}", id + ".js", 1, null);
			wrapper.call(cx, globalScope, globalScope, new Object[] { module, moduleObject });
			module = moduleObject.get("exports", moduleObject);
		}
		modules.put(id, module);
		return module;
	}
}
