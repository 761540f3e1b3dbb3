// Stand-in for the JavaScript app framework's CommonJS source interface (a host program that no
// registry serves).
package org.appcelerator.kroll.common;

public interface KrollSourceCodeProvider
{
	String getSourceCode();
}
