// Stand-in for the JavaScript app framework's stylesheet (a host program that no registry
// serves): the app only creates it.
package org.appcelerator.titanium;

public class TiStylesheet
{
}
