/*
 * Maps each proxy class name to its generated prototype, so the Rhino runtime can wrap
 * PusherModule, ChannelProxy and ConnectionProxy objects for scripts.
 */
package com.pusher;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;

/**
 * Created by the runtime at start: registers the module's prototypes under their proxies' class
 * names.
 */
public class PusherBootstrap
{
	public PusherBootstrap()
	{
		KrollBindings.addExternalBinding("com.pusher.PusherModule", PusherModulePrototype.class);
		KrollBindings.addExternalBinding("com.pusher.ChannelProxy", ChannelProxyPrototype.class);
		KrollBindings.addExternalBinding("com.pusher.ConnectionProxy", ConnectionProxyPrototype.class);
	}
}
