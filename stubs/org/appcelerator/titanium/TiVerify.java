// Stand-in for the JavaScript app framework's asset filter (a host program that no registry
// serves). The app's encrypted JavaScript is not in this project and is not decoded: the range
// is returned as stored.
package org.appcelerator.titanium;

import java.util.Arrays;

public final class TiVerify
{
	public static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		return Arrays.copyOfRange(data, offset, offset + length);
	}
}
