// Stand-in for the JavaScript app framework's proxy interface (a host program that no registry
// serves): what a JavaScript proxy object holds.
package org.appcelerator.kroll;

public interface KrollProxySupport
{
}
