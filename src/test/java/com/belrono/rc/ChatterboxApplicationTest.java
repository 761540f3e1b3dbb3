/*
 * Boots the app's activity under Robolectric and checks what it set up. It checks the app id and
 * version, the runtime's external modules and their bootstrap classes, and the CommonJS provider
 * for com.pusher. It also checks the module info list, fixed asset sizes, and the push permission
 * in the source manifest.
 */
package com.belrono.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class ChatterboxApplicationTest
{
	@Test
	public void startsFromTheManifest() throws Exception
	{
		ChatterboxActivity activity = Robolectric.buildActivity(ChatterboxActivity.class).setup().get();
		assertFalse(activity.isFinishing());
		ChatterboxApplication app = (ChatterboxApplication) activity.getApplication();
		assertEquals("com.belrono.rc", app.getAppInfo().getId());
		assertEquals("3.2", app.getAppInfo().getVersion());

		Map<String, Class<?>> modules = ((RhinoRuntime) KrollRuntime.getInstance()).getExternalModules();
		// Seven modules in all, though only three of their bootstraps are checked by class.
		assertEquals(7, modules.size());
		assertEquals(com.pusher.PusherBootstrap.class, modules.get("com.pusher"));
		assertEquals(org.raldetor.ti.imageasresized.ImageasresizedBootstrap.class, modules.get("org.raldetor.ti.imageasresized"));
		assertEquals(bencoding.blur.BlurviewBootstrap.class, modules.get("bencoding.blur"));
		assertEquals(com.pusher.CommonJsSourceProvider.class, RhinoRuntime.getExternalCommonJsModules().get("com.pusher"));
		// com.pusher.js is not among the app's assets: require gives the native module.
		assertNull(new com.pusher.CommonJsSourceProvider().getSourceCode());

		Map<String, Boolean> infos = new HashMap<String, Boolean>();
		for (KrollModuleInfo info : KrollModule.getCustomModuleInfoList()) {
			infos.put(info.getId(), info.isJSModule());
		}
		// Every external module must also appear in the module info list, and no other module may.
		assertEquals(modules.keySet(), infos.keySet());
		// com.pusher is marked as a JavaScript module, unlike the image module below.
		assertTrue(infos.get("com.pusher"));
		assertFalse(infos.get("org.raldetor.ti.imageasresized"));

		// Exact lengths pin the bundled assets, so editing app.js or the app properties breaks
		// these two checks.
		assertEquals(8048, KrollAssetHelper.readAsset("app.js").length());
		assertEquals(640, KrollAssetHelper.readAsset("_app_props_.json").length());
		assertNull(KrollAssetHelper.readAsset("missing.js"));

		// The app's manifest declares the push permission that Manifest names, and uses it.
		Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml"));
		Element permission = (Element) manifest.getElementsByTagName("permission").item(0);
		// Manifest is the app package's own class, not android.Manifest, since nothing imports the
		// latter.
		assertEquals(Manifest.permission.C2D_MESSAGE, permission.getAttribute("android:name"));
		assertEquals("signature", permission.getAttribute("android:protectionLevel"));
		assertEquals(Manifest.permission.C2D_MESSAGE, ((Element) manifest.getElementsByTagName("uses-permission").item(0)).getAttribute("android:name"));
	}
}
