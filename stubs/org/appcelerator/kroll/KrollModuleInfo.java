// Stand-in for the JavaScript app framework's module metadata (a host program that no registry
// serves): only the members that this project calls.
package org.appcelerator.kroll;

public class KrollModuleInfo
{
	private final String id, version;
	private boolean isJSModule;

	/**
	 * Keeps only id and version, unlike Titanium, which stores every argument.
	 */
	public KrollModuleInfo(String name, String id, String guid, String version, String description, String author, String license, String copyright)
	{
		this.id = id;
		this.version = version;
	}

	public String getId()
	{
		return id;
	}

	public String getVersion()
	{
		return version;
	}

	public boolean isJSModule()
	{
		return isJSModule;
	}

	public void setIsJSModule(boolean isJSModule)
	{
		this.isJSModule = isJSModule;
	}
}
