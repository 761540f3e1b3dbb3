package org.raldetor.ti.imageasresized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.titanium.TiBlob;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.belrono.rc.ChatterboxActivity;

/** The image module from JavaScript, in the runtime that the app started. */
@RunWith(RobolectricTestRunner.class)
public class ImageasresizedModuleTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RhinoRuntime runtime;

	@Before
	public void startApp() throws Exception
	{
		Robolectric.buildActivity(ChatterboxActivity.class).setup();
		runtime = (RhinoRuntime) KrollRuntime.getInstance();
		// A 40x20 white picture, red in its top-left 10x10 corner.
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 10; y++) {
				picture.setPixel(x, y, Color.RED);
			}
		}
		File file = folder.newFile("picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		runtime.evaluate("var images = require('org.raldetor.ti.imageasresized'); var path = '" + file.getPath() + "';");
	}

	private Bitmap image(String script)
	{
		// The script returns a Rhino wrapper whose proxy is the TiBlob; its bytes are decoded
		// again for inspection.
		byte[] bytes = ((TiBlob) ((Proxy) runtime.evaluate(script)).getProxy()).getBytes();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Test
	public void resizesAndTurns()
	{
		Bitmap half = image("images.imageAsResized(20, 10, path, 0)");
		assertEquals(20, half.getWidth());
		assertEquals(10, half.getHeight());
		// At half scale, pixel (2,2) comes from source (4,4), inside the red corner, and (17,7)
		// comes from (34,14), which is white.
		assertEquals(Color.RED, half.getPixel(2, 2));
		assertEquals(Color.WHITE, half.getPixel(17, 7));

		// A file:// URL, turned a quarter: Robolectric's default graphics draw no turned pixels,
		// so the turn shows in the size.
		Bitmap turned = image("images.imageAsResized(20, 10, 'file://' + path, 90)");
		assertEquals(10, turned.getWidth());
		assertEquals(20, turned.getHeight());
	}

	@Test
	public void cropsTheRegion()
	{
		// The region runs from x 4 to 15 and y 0 to 9. Crop column 5 is source column 9, still
		// red, and column 6 is source column 10, which is white.
		Bitmap corner = image("images.imageAsCropped(12, 10, path, 0, 4, 0)");
		assertEquals(12, corner.getWidth());
		assertEquals(10, corner.getHeight());
		assertEquals(Color.RED, corner.getPixel(5, 9));
		assertEquals(Color.WHITE, corner.getPixel(6, 9));
	}

	@Test
	public void takesTheBlobThatACallReturned()
	{
		String region = "images.imageAsCropped(20, 10, path, 0, 0, 0)";
		// The inner call returns the 20x10 top-left region as a blob. Cropping 12x5 of it keeps
		// red through column 9 and white from column 10.
		Bitmap corner = image("images.cameraImageAsCropped(" + region + ", 12, 5, 0, 0, 0)");
		assertEquals(12, corner.getWidth());
		assertEquals(Color.RED, corner.getPixel(9, 2));
		assertEquals(Color.WHITE, corner.getPixel(10, 2));
		// Going from 20x10 to 4x2, the sample size loop stops at 4, because 20/8 is under 4;
		// scaling then gives exactly 4x2.
		Bitmap small = image("images.cameraImageAsResized(" + region + ", 4, 2, 0)");
		assertEquals(4, small.getWidth());
		assertEquals(2, small.getHeight());
	}

	@Test
	public void failsAsAScriptErrorAndKeepsItsProperty()
	{
		// Three arguments where four are declared fail inside the script.
		assertTrue(runtime.evaluate("try { images.imageAsResized(20, 10, path); 'resized' } catch (e) { String(e) }").toString()
			.contains("Expected 4 but got 3"));
		// The property's setter and getter round-trip, and example returns its fixed text.
		assertEquals("set hello world", runtime.evaluate("images.exampleProp = 'set'; images.exampleProp + ' ' + images.example()"));
	}
}
