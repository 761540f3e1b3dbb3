// Stand-in for the JavaScript app framework's asset helper (a host program that no registry
// serves): assets are read through the app's installed AssetCrypt.
package org.appcelerator.kroll.util;

public final class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}

	private static AssetCrypt assetCrypt;

	public static void setAssetCrypt(AssetCrypt assetCrypt)
	{
		KrollAssetHelper.assetCrypt = assetCrypt;
	}

	public static String readAsset(String path)
	{
		// With no AssetCrypt set this stub fails, and a null read stays null, unlike Titanium,
		// which then reads the asset itself.
		return assetCrypt.readAsset(path);
	}
}
