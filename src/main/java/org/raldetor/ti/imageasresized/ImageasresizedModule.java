/*
 * Gives JavaScript four calls that take an image from a path or from a blob's bytes, scale or crop
 * it, rotate it, and return a new blob. The two resize calls go through resized and the two crop
 * calls through cropped. Both end in blob, which encodes the result and then recycles both
 * bitmaps.
 */
package org.raldetor.ti.imageasresized;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBlob;

/**
 * Resizes and crops images from a file or a blob. A resize decodes only as many pixels as the
 * asked size needs (a power-of-two sample size), so large pictures take little memory.
 */
public class ImageasresizedModule extends KrollModule
{
	private static final String TAG = "ImageasresizedModule";

	private String exampleProp = "hello world";

	public static void onAppCreate(TiApplication app)
	{
		Log.d(TAG, "inside onAppCreate");
	}

	public String example()
	{
		return "hello world";
	}

	public String getExampleProp()
	{
		return exampleProp;
	}

	public void setExampleProp(String value)
	{
		exampleProp = value;
	}

	public TiBlob imageAsResized(int width, int height, String path, int rotate)
	{
		return resized(filePath(path), null, width, height, rotate);
	}

	public TiBlob cameraImageAsResized(TiBlob image, int width, int height, int rotate)
	{
		return resized(null, image.getBytes(), width, height, rotate);
	}

	public TiBlob imageAsCropped(int width, int height, String path, int rotate, int x, int y)
	{
		return cropped(decode(filePath(path), null, new BitmapFactory.Options()), width, height, rotate, x, y);
	}

	public TiBlob cameraImageAsCropped(TiBlob image, int width, int height, int rotate, int x, int y)
	{
		return cropped(decode(null, image.getBytes(), new BitmapFactory.Options()), width, height, rotate, x, y);
	}

	/** A native path as the framework hands it out, a file:// URL, or a plain path. */
	private static String filePath(String path)
	{
		return path.startsWith("file://") ? Uri.parse(path).getPath() : path;
	}

	private static Bitmap decode(String path, byte[] bytes, BitmapFactory.Options options)
	{
		// A null byte array means the file is read, so the path matters only then.
		return (bytes == null) ? BitmapFactory.decodeFile(path, options) : BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	private static TiBlob resized(String path, byte[] bytes, int width, int height, int rotate)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without decoding any pixels.
		decode(path, bytes, options);
		options.inSampleSize = 1;
		// Doubles the sample size while one more halving still covers the asked size. For
		// 4000x3000 asked at 500x400, 2 gives 2000x1500 and 4 gives 1000x750. A sample size of 8
		// would give 375 rows, under 400, so 4 is kept.
		while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap image = decode(path, bytes, options);
		Matrix matrix = new Matrix();
		// Scales each axis separately to the exact width and height, so the aspect ratio is not
		// kept. Rotation comes after scaling, so 90 degrees swaps the output's sides.
		matrix.postScale((float) width / image.getWidth(), (float) height / image.getHeight());
		matrix.postRotate(rotate);
		return blob(image, Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true));
	}

	private static TiBlob cropped(Bitmap image, int width, int height, int rotate, int x, int y)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		// The region is given in source pixels before rotation; Android throws
		// IllegalArgumentException when it lies outside the bitmap.
		return blob(image, Bitmap.createBitmap(image, x, y, width, height, matrix, true));
	}

	private static TiBlob blob(Bitmap source, Bitmap result)
	{
		// The blob is made before recycling, since a recycled bitmap can no longer be read.
		TiBlob blob = TiBlob.blobFromImage(result);
		source.recycle();
		result.recycle();
		return blob;
	}
}
