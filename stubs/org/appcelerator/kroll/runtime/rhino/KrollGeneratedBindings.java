// Stand-in for the JavaScript app framework's list of generated prototypes in use (a host program
// that no registry serves): their shared instances are disposed when the runtime starts again.
package org.appcelerator.kroll.runtime.rhino;

import java.util.ArrayList;

public final class KrollGeneratedBindings
{
	private static final ArrayList<Class<?>> usedPrototypeClasses = new ArrayList<Class<?>>();

	public static void registerUsedPrototypeClass(Class<?> prototypeClass)
	{
		usedPrototypeClasses.add(prototypeClass);
	}

	static void dispose()
	{
		for (Class<?> prototypeClass : usedPrototypeClasses) {
			try {
				prototypeClass.getMethod("dispose").invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(prototypeClass.getName(), e);
			}
		}
		usedPrototypeClasses.clear();
	}
}
