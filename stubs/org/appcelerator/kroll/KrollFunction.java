// Stand-in for the JavaScript app framework's function handle (a host program that no registry
// serves): a JavaScript function that Java calls back, from any thread.
package org.appcelerator.kroll;

public interface KrollFunction
{
	Object call(Object... args);
}
