// Stand-in for the JavaScript app framework's blob (a host program that no registry serves):
// an image held as PNG bytes, with only the members that this project calls.
package org.appcelerator.titanium;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

import org.appcelerator.kroll.KrollProxy;

public class TiBlob extends KrollProxy
{
	private final byte[] bytes;

	private TiBlob(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public static TiBlob blobFromImage(Bitmap image)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new TiBlob(out.toByteArray());
	}

	public byte[] getBytes()
	{
		return bytes;
	}
}
