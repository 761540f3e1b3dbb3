/*
 * Starts the app process: after base setup it installs the fixed app info, creates a V8 runtime,
 * registers each native module's bootstrap class with it, then initialises the Kroll runtime, sets
 * the stylesheet and runs the base post-create step. Only after that does it record descriptive
 * info for each module and call the onAppCreate hooks of those modules that have one. The
 * registrations come before KrollRuntime.init, so the runtime handed to init already holds every
 * module.
 */
package com.belrono.rc;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

public final class ChatterboxApplication extends TiApplication
{
	private static final String TAG = "ChatterboxApplication";
	
	@Override
	public void onCreate() {
		// Base setup runs first; appInfo, a field inherited from TiApplication, is assigned before
		// postAppInfo is called.
		super.onCreate();
		appInfo = new ChatterboxAppInfo(this);
		postAppInfo();
		// The asset crypt is set before the runtime is created and initialised below.
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
		V8Runtime runtime = new V8Runtime();
		// Each call maps a module id to its bootstrap class on this runtime instance; these ids
		// are the same ones used as module ids in the KrollModuleInfo records below.
		runtime.addExternalModule("ti.cloudpush", ti.cloudpush.CloudpushBootstrap.class);
		runtime.addExternalModule("ti.urbanairship", ti.urbanairship.UrbanAirshipBootstrap.class);
		runtime.addExternalModule("facebook", facebook.FacebookBootstrap.class);
		runtime.addExternalModule("com.pusher", com.pusher.PusherBootstrap.class);
		// Unlike the other registrations this is a static call, adding a CommonJS source provider
		// for the same id; it pairs with setIsJSModule(true) on that module's info.
		V8Runtime.addExternalCommonJsModule("com.pusher",com.pusher.CommonJsSourceProvider.class);
		runtime.addExternalModule("org.raldetor.ti.imageasresized", org.raldetor.ti.imageasresized.ImageasresizedBootstrap.class);
		runtime.addExternalModule("dk.napp.drawer", dk.napp.drawer.NappdrawerBootstrap.class);
		runtime.addExternalModule("bencoding.blur", bencoding.blur.BlurviewBootstrap.class);
		// Initialisation receives the runtime with all modules already added.
		KrollRuntime.init(this, runtime);
		this.stylesheet = new ApplicationStylesheet();
		// The base post-create step runs once both the runtime and the stylesheet are in place.
		postOnCreate();
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("cloudpush", "ti.cloudpush", "2d542783-c83c-4597-bd61-1073aa16ece2", "3.2.1", "ACS Push notifications for Android", "Dawson Toth, Jeff English, Paul Lv and Jon Alter", "Appcelerator Commercial License", "Copyright (c) 2012-2013 by Appcelerator, Inc."));
		// Only urbanairship, imageasresized, drawer and blur get an onAppCreate call, each made
		// with this application just before that module's info is recorded.
		ti.modules.titanium.urbanairship.UrbanAirshipModule.onAppCreate(this);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("urbanairship", "ti.urbanairship", "d00fbe22-e01d-4ca5-b11b-133155320625", "2.3.2", "Urban Airship module for push notifications", "Jeff English", "Apache License, Version 2.0", "Copyright (c) 2010-2013 by Appcelerator, Inc."));
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("Facebook", "facebook", "e4f7ac61-1ee7-44c5-bc27-fa6876e2dce9", "3.0.2", "Allows facebook integration for Titanium apps", "Ping Wang", "Apache Public License v2", "Copyright (c) 2009-2013 by Appcelerator, Inc."));
		org.appcelerator.kroll.KrollModuleInfo com_pusher_module = new org.appcelerator.kroll.KrollModuleInfo("pusher", "com.pusher", "58221445-47e3-426f-af05-2f7462ec26b5", "1.0", "Titanium Mobile module for the Pusher.com service", "Ruben Fonseca", "Specify your license", "Copyright (c) 2011 by Pusher");
		// Only this module is flagged as a JavaScript module, matching the CommonJS provider
		// registered for its id.
		com_pusher_module.setIsJSModule(true);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(com_pusher_module);
		org.raldetor.ti.imageasresized.ImageasresizedModule.onAppCreate(this);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("imageasresized", "org.raldetor.ti.imageasresized", "b9e99fbe-a01e-4286-97dd-bad72591fa17", "0.4", "Image resize module for Android. Works with lesser memory.", "Toshiro Yagi", "See: http://www.opensource.org/licenses/mit-license.php", "MIT"));
		dk.napp.drawer.NappdrawerModule.onAppCreate(this);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("nappslide", "dk.napp.drawer", "0f157d47-db5c-4891-8197-c851e8d329e0", "1.1.2", "Napp Drawer", "Mads Moller", "MIT", "Napp ApS"));
		bencoding.blur.BlurviewModule.onAppCreate(this);
		org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("blurview", "bencoding.blur", "138fe2ab-9428-469b-b144-02ac8c2167e8", "0.1", "BlurView implementation for Titanium", "Benjamin Bahrenburg", "Apache 2.0", "Copyright (c) 2014 by Benjamin Bahrenburg (bencoding)"));
	}

	/**
	 * The override is empty, so no check of the custom modules runs against the root activity.
	 */
	@Override
	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}
}
