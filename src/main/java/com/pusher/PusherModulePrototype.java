/*
 * Exposes a Java module object to the Rhino JavaScript engine as a prototype with 19 prototype
 * methods and 5 instance properties. Rhino resolves a name to a numeric id through findPrototypeId
 * or findInstanceIdInfo, and initPrototypeId registers each method under CLASS_TAG with its arity.
 * execIdCall then routes a call to a wrapper that unwraps the receiver's Java proxy, checks the
 * argument count, converts arguments with TypeConverter, calls the matching PusherModule method
 * and rethrows any Throwable as a script error. The first instance of exactly this class is kept
 * in a static slot, and two sub-API bindings are cached lazily per instance.
 */
package com.pusher;

import java.util.HashMap;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollBindings;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class PusherModulePrototype extends KrollModulePrototype
{
	/**
	 * TAG labels the debug log lines. CLASS_TAG is both the reported class name and the tag
	 * attached to every method registered here, which execIdCall uses to recognise its own
	 * functions.
	 */
	private static final String TAG = "PusherModulePrototype";
	private static final String CLASS_TAG = "PusherModule";
	/**
	 * Every debug log call in this class is gated on this flag.
	 */
	private static final boolean DBG = TiConfig.LOGD;
	/**
	 * The shared prototype instance, set by the first constructor call of exactly this class and
	 * cleared by dispose.
	 */
	private static PusherModulePrototype pusherModulePrototype = null;

	public PusherModulePrototype() {
		// The exact-class test keeps a subclass instance from taking the shared slot, so
		// registration with KrollGeneratedBindings happens only for the first plain instance after
		// startup or after dispose.
		if (pusherModulePrototype == null && getClass().equals(PusherModulePrototype.class)) {
				pusherModulePrototype = this;
				KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	    // Set on every instance, whether or not it became the shared one.
	    isModule = true;
	}

	/**
	 * Returns null before the first construction and after dispose.
	 */
	public static PusherModulePrototype getProxyPrototype() {
		return pusherModulePrototype;
	}

	public static void dispose() {
			if (DBG) Log.d(TAG, "dispose()");
			// Only the static slot is cleared; the next construction of this class becomes the
			// shared instance and registers again, while the per-instance sub-API caches are left
			// as they are.
			pusherModulePrototype = null;
	}

	@Override
	public Scriptable getPrototype() {
			// The shared instance chains to the Kroll module base prototype, and every other
			// instance chains to the shared one. After dispose a non-shared instance therefore
			// reports a null prototype.
			return (this == pusherModulePrototype) ? 
					KrollModulePrototype.getProxyPrototype() : pusherModulePrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent() {
			return KrollModulePrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
			// The new Java proxy is a PusherModule built with this prototype's Rhino object, the
			// script arguments and the creation URL.
			return KrollProxy.createProxy(PusherModule.class, getRhinoObject(), args, creationUrl);
	}

	// sub-API Prototype-attached proxies
	private Object API_Channel = null;
	/**
	 * API_Channel and API_Connection hold the Channel and Connection bindings, filled on first
	 * read in getInstanceIdValue or replaced when a Proxy is assigned in setInstanceIdValue.
	 */
	private Object API_Connection = null;

	@Override
	public String getClassName() {
			// Must stay equal to the tag used in initPrototypeMethod, or execIdCall would pass
			// these methods to the superclass.
			return CLASS_TAG;
	}

	// methods to call Java methods from Javascript

	public void unbindAllNative(Context cx, Scriptable thisObj, Object[] args)
	{
	// Takes no arguments, and extra ones are ignored.
	if (DBG) Log.d(TAG, "unbindAllNative()");
	PusherModule jProxy = null;
		try {
			// Every wrapper follows this pattern: thisObj must be a Proxy that holds a
			// PusherModule. If it is null or another type, the NullPointerException or
			// ClassCastException is caught below and becomes a script runtime error.
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
			jProxy.unbindAllNative();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	public Object bindNative(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "bindNative()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
					// Only a minimum is checked; a third or later argument is ignored. The first
					// becomes a string, the second must convert to a KrollFunction.
					if (args.length < 2) {
							throw new IllegalArgumentException("bindNative: Invalid number of arguments. Expected 2 but got " + args.length);
					}

					// "Straight" arguments
								String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
								// If the argument converts to something other than a
								// KrollFunction, the cast fails and the catch turns it into a
								// script error.
								KrollFunction arg1 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[1], thisObj);
			// The long result goes back boxed, without passing through TypeConverter.
			long methodResult = jProxy.bindNative(arg0, arg1);
				// Invoke the Java method and pass the Java formated arguments, then return in Javascript format
			return methodResult;
		} catch (Throwable t) {
			// throwAsScriptRuntimeEx always throws, so the return after it is never reached; Java
			// still needs a return value on this path.
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}
	public Object bindAllNative(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "bindAllNative()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
					// Needs one argument that converts to a KrollFunction; the long result is
					// returned boxed, as in bindNative.
					if (args.length < 1) {
							throw new IllegalArgumentException("bindAllNative: Invalid number of arguments. Expected 1 but got " + args.length);
					}

					// "Straight" arguments
								KrollFunction arg0 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			long methodResult = jProxy.bindAllNative(arg0);
				// Invoke the Java method and pass the Java formated arguments, then return in Javascript format
			return methodResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}
	public void dosetup(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "dosetup()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
					// The single argument is expected to convert to a HashMap; any other result of
					// the conversion fails the cast and surfaces as a script error.
					if (args.length < 1) {
							throw new IllegalArgumentException("dosetup: Invalid number of arguments. Expected 1 but got " + args.length);
					}

					// "Straight" arguments
								HashMap arg0 = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			jProxy.dosetup(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	public void setChannel_auth_endpoint(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "setChannel_auth_endpoint()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
					// The argument is converted to a Java string before being stored on the
					// module.
					if (args.length < 1) {
							throw new IllegalArgumentException("setChannel_auth_endpoint: Invalid number of arguments. Expected 1 but got " + args.length);
					}

					// "Straight" arguments
								String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			jProxy.setChannel_auth_endpoint(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	public Object sendEvent(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "sendEvent()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
					// The first two arguments become strings; the third is converted to a generic
					// Java object and passed on with no further type check. The boolean result is
					// returned boxed.
					if (args.length < 3) {
							throw new IllegalArgumentException("sendEvent: Invalid number of arguments. Expected 3 but got " + args.length);
					}

					// "Straight" arguments
								String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
								String arg1 = TypeConverter.jsObjectToJavaString(args[1], thisObj);
								Object arg2 = TypeConverter.jsObjectToJavaObject(args[2], thisObj);
			boolean methodResult = jProxy.sendEvent(arg0, arg1, arg2);
				// Invoke the Java method and pass the Java formated arguments, then return in Javascript format
			return methodResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}
	public void doconnect(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "doconnect()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
			// Takes no arguments.
			jProxy.doconnect();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	public Object getAutoReconnect(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "getAutoReconnect()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
			// The boolean result is returned boxed; the property getter getter_autoReconnect reads
			// the same value.
			boolean methodResult = jProxy.getAutoReconnect();
				// Invoke the Java method and pass the Java formated arguments, then return in Javascript format
			return methodResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}
	public void unbindNative(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "unbindNative()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
					// The argument is converted to a long, the same type that bindNative and
					// bindAllNative return.
					if (args.length < 1) {
							throw new IllegalArgumentException("unbindNative: Invalid number of arguments. Expected 1 but got " + args.length);
					}

					// "Straight" arguments
								long arg0 = TypeConverter.jsObjectToJavaLong(args[0], thisObj);
			jProxy.unbindNative(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	public Object subscribeChannelNative(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "subscribeChannelNative()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
					if (args.length < 1) {
							throw new IllegalArgumentException("subscribeChannelNative: Invalid number of arguments. Expected 1 but got " + args.length);
					}

					// "Straight" arguments
								String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			// Unlike primitive results, the returned ChannelProxy is wrapped through TypeConverter
			// with this prototype as scope, so script code receives a JavaScript object.
			ChannelProxy methodResult = jProxy.subscribeChannelNative(arg0);
				// Invoke the Java method and pass the Java formated arguments, then return in Javascript format
			return TypeConverter.javaObjectToJsObject(methodResult, this);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}
	public void unsubscribeChannel(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "unsubscribeChannel()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
					// The argument becomes a string and is passed on unchanged.
					if (args.length < 1) {
							throw new IllegalArgumentException("unsubscribeChannel: Invalid number of arguments. Expected 1 but got " + args.length);
					}

					// "Straight" arguments
								String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			jProxy.unsubscribeChannel(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	public Object getConnection(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "getConnection()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
			// The ConnectionProxy result is wrapped for script code in the same way as
			// subscribeChannelNative's result.
			ConnectionProxy methodResult = jProxy.getConnection();
				// Invoke the Java method and pass the Java formated arguments, then return in Javascript format
			return TypeConverter.javaObjectToJsObject(methodResult, this);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}
	public void setAutoReconnect(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "setAutoReconnect()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
					// The argument is cast to Boolean after conversion; a value that converts to
					// another type fails here and becomes a script error.
					if (args.length < 1) {
							throw new IllegalArgumentException("setAutoReconnect: Invalid number of arguments. Expected 1 but got " + args.length);
					}

					// "Straight" arguments
								Boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			jProxy.setAutoReconnect(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	public void disconnect(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "disconnect()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
			// Takes no arguments.
			jProxy.disconnect();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	public Object getChannel_auth_endpoint(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "getChannel_auth_endpoint()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
			// A Java string is returned directly without TypeConverter.
			String methodResult = jProxy.getChannel_auth_endpoint();
				// Invoke the Java method and pass the Java formated arguments, then return in Javascript format
			return methodResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}
	public void setLog(Context cx, Scriptable thisObj, Object[] args)
	{
	if (DBG) Log.d(TAG, "setLog()");
	PusherModule jProxy = null;
		try {
			jProxy = (PusherModule)((Proxy)thisObj).getProxy();
					// The single argument must convert to a KrollFunction, the same conversion
					// setter_log uses.
					if (args.length < 1) {
							throw new IllegalArgumentException("setLog: Invalid number of arguments. Expected 1 but got " + args.length);
					}

					// "Straight" arguments
								KrollFunction arg0 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			jProxy.setLog(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	// getters, setters for properties
	public Boolean getter_autoReconnect() {
		// The property getters and setters work on this prototype's own proxy, not on a receiver
		// object, and they have no try/catch, so conversion or cast failures propagate as plain
		// Java exceptions. getInstanceIdValue calls them on the instance it resolves from the
		// scope chain.
		if (DBG) Log.d(TAG, "get autoReconnect");
		PusherModule jProxy = (PusherModule) getProxy();
				boolean proxyResult = jProxy.getAutoReconnect();
		return proxyResult;
	}
	/**
	 * Mirrors the setAutoReconnect wrapper: the value is converted and cast to Boolean before
	 * being passed on.
	 */
	public void setter_autoReconnect(Object value) {
		if (DBG) Log.d(TAG, "set autoReconnect");
		PusherModule jProxy = (PusherModule) getProxy();
		Boolean jValue = (Boolean) TypeConverter.jsObjectToJavaObject(value, this);
		jProxy.setAutoReconnect(jValue);
	}
	/**
	 * Reads the same value as the getChannel_auth_endpoint wrapper.
	 */
	public String getter_channel_auth_endpoint() {
		if (DBG) Log.d(TAG, "get channel_auth_endpoint");
		PusherModule jProxy = (PusherModule) getProxy();
				String proxyResult = jProxy.getChannel_auth_endpoint();
		return proxyResult;
	}
	/**
	 * Converts the value to a Java string before storing it on the module.
	 */
	public void setter_channel_auth_endpoint(Object value) {
		if (DBG) Log.d(TAG, "set channel_auth_endpoint");
		PusherModule jProxy = (PusherModule) getProxy();
		String jValue = TypeConverter.jsObjectToJavaString(value, this);
		jProxy.setChannel_auth_endpoint(jValue);
	}
	/**
	 * There is no matching getter; reading log goes through getProperty in getInstanceIdValue.
	 */
	public void setter_log(Object value) {
		if (DBG) Log.d(TAG, "set log");
		PusherModule jProxy = (PusherModule) getProxy();
		KrollFunction jValue = (KrollFunction) TypeConverter.jsObjectToJavaObject(value, this);
		jProxy.setLog(jValue);
	}

// instance (property) ids and prototype (method) ids are numbered separately

private static final int
ISTART = 0,
Id_autoReconnect                = ISTART + 1,
Id_channel_auth_endpoint        = ISTART + 2,
Id_log                          = ISTART + 3,
Id_Channel                      = ISTART + 4,
Id_Connection                   = ISTART + 5,

Id_constructor                  = ISTART + 1,
Id_unbindAllNative				= ISTART + 2,
Id_bindNative				= ISTART + 3,
Id_bindAllNative				= ISTART + 4,
Id_dosetup				= ISTART + 5,
Id_setChannel_auth_endpoint				= ISTART + 6,
Id_sendEvent				= ISTART + 7,
Id_doconnect				= ISTART + 8,
Id_getAutoReconnect				= ISTART + 9,
Id_unbindNative				= ISTART + 10,
Id_subscribeChannelNative				= ISTART + 11,
Id_unsubscribeChannel				= ISTART + 12,
Id_getConnection				= ISTART + 13,
Id_setAutoReconnect				= ISTART + 14,
Id_disconnect				= ISTART + 15,
Id_getChannel_auth_endpoint				= ISTART + 16,
Id_setLog				= ISTART + 17,
Id_createChannel       = ISTART + 18,
Id_createConnection       = ISTART + 19;


/**
 * Must equal the highest prototype id, Id_createConnection at 19. Adding a method means raising
 * this and extending findPrototypeId, initPrototypeId and execIdCall. The two id sets overlap (for
 * example Id_autoReconnect and Id_constructor are both 1), so each switch uses only one set.
 */
public static final int MAX_PROTOTYPE_ID = 19;

/**
 * Must equal the highest instance id, Id_Connection at 5.
 */
public static final int MAX_INSTANCE_ID = 5;

@Override
protected int getMaxPrototypeId() {
        return MAX_PROTOTYPE_ID;
}

@Override
protected int findPrototypeId(String s) {
        // Picks a single candidate by length, and by first character where several names share a
        // length, then confirms with a full comparison. For example "sendEvent" has length 9 and
        // starts with 's', giving 7, while "sendEvant" reaches the same candidate but fails the
        // comparison and yields 0.
        int id = 0;
        String X = null;
        switch (s.length()) {
        case 7:
                // Length 7 has one name, so any 7-character string selects it and relies on the
                // final comparison.
                X = "dosetup";
                id = Id_dosetup;
                break;
        case 9:
                int c = s.charAt(0);
                if (c == 's') { X="sendEvent";id=Id_sendEvent; }
 else if (c == 'd') { X="doconnect";id=Id_doconnect; }

                break;
        case 10:
                c = s.charAt(0);
                if (c == 'd') { X="disconnect";id=Id_disconnect; }
 else if (c == 'b') { X="bindNative";id=Id_bindNative; }

                break;
        // Both accessor names are 24 characters long, so the first letter tells them apart.
        case 24:
                c = s.charAt(0);
                if (c == 's') { X="setChannel_auth_endpoint";id=Id_setChannel_auth_endpoint; }
 else if (c == 'g') { X="getChannel_auth_endpoint";id=Id_getChannel_auth_endpoint; }

                break;
        case 15:
                X = "unbindAllNative";
                id = Id_unbindAllNative;
                break;
        // Three names share length 13: bindAllNative, getConnection and createChannel; a
        // 13-character name starting with any other letter leaves X null and returns 0.
        case 13:
                c = s.charAt(0);
                if (c == 'b') { X="bindAllNative";id=Id_bindAllNative; }
 else if (c == 'g') { X="getConnection";id=Id_getConnection; }
 else if (c == 'c') { X="createChannel";id=Id_createChannel; }

                break;
        case 11:
                X = "constructor";
                id = Id_constructor;
                break;
        case 12:
                X = "unbindNative";
                id = Id_unbindNative;
                break;
        case 22:
                X = "subscribeChannelNative";
                id = Id_subscribeChannelNative;
                break;
        case 18:
                X = "unsubscribeChannel";
                id = Id_unsubscribeChannel;
                break;
        case 16:
                c = s.charAt(0);
                if (c == 's') { X="setAutoReconnect";id=Id_setAutoReconnect; }
 else if (c == 'g') { X="getAutoReconnect";id=Id_getAutoReconnect; }
 else if (c == 'c') { X="createConnection";id=Id_createConnection; }

                break;
        case 6:
                X = "setLog";
                id = Id_setLog;
                break;
        }
        // The identity test is a shortcut before equals; with X still null the id is already 0.
        if (X!=null && X!=s && !X.equals(s)) id = 0;
        return id;
}

protected void initPrototypeId(int id)
    {
        String name;
	// The arity set here is the function's declared length only; the wrappers enforce their own
	// minimum argument counts separately, so the two can differ if one is edited.
	int arity;
	switch (id) {
	case Id_disconnect:
	   arity=0; name="disconnect"; break;
	case Id_bindNative:
	   arity=2; name="bindNative"; break;
	case Id_setAutoReconnect:
	   arity=1; name="setAutoReconnect"; break;
	case Id_dosetup:
	   arity=1; name="dosetup"; break;
	case Id_setLog:
	   arity=1; name="setLog"; break;
	case Id_unbindAllNative:
	   arity=0; name="unbindAllNative"; break;
	case Id_getAutoReconnect:
	   arity=0; name="getAutoReconnect"; break;
	case Id_constructor:
	   arity=0; name="constructor"; break;
	case Id_getChannel_auth_endpoint:
	   arity=0; name="getChannel_auth_endpoint"; break;
	case Id_doconnect:
	   arity=0; name="doconnect"; break;
	case Id_getConnection:
	   arity=0; name="getConnection"; break;
	case Id_unbindNative:
	   arity=1; name="unbindNative"; break;
	case Id_setChannel_auth_endpoint:
	   arity=1; name="setChannel_auth_endpoint"; break;
	case Id_unsubscribeChannel:
	   arity=1; name="unsubscribeChannel"; break;
	case Id_bindAllNative:
	   arity=1; name="bindAllNative"; break;
case Id_sendEvent:
	   arity=3; name="sendEvent"; break;
case Id_subscribeChannelNative:
	   arity=1; name="subscribeChannelNative"; break;
case Id_createChannel:
	   arity=1; name="createChannel"; break;
case Id_createConnection:
	   arity=1; name="createConnection"; break;


	// Ids not listed here are handled by the superclass, and no method is registered by this
	// class.
	default: super.initPrototypeId(id); return;
	}
	// Registering under CLASS_TAG is what lets execIdCall recognise the call later.
	initPrototypeMethod(CLASS_TAG, id, name, arity);
}

@Override
public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
        // Functions carrying another tag belong to the superclass and go there unchanged.
        if (f.hasTag(CLASS_TAG))
                {
        // The receiver may be an object that inherits from this prototype, so the chain is walked
        // up to the nearest PusherModulePrototype. If none is found thisObj becomes null, and the
        // wrapper's cast then fails into a script error.
        while (thisObj !=null && !(thisObj instanceof PusherModulePrototype))
                thisObj = thisObj.getPrototype();


	// The method id stored in the function object selects the wrapper; void wrappers below return
	// Undefined to script code.
	int id = f.methodId();
	switch (id) {
	case Id_constructor:
		return jsConstructor(scope, args);
	case Id_setLog:
		setLog(cx, thisObj, args);
		return Undefined.instance;
	case Id_sendEvent:
		return sendEvent(cx, thisObj, args);
	case Id_setAutoReconnect:
		setAutoReconnect(cx, thisObj, args);
		return Undefined.instance;
	case Id_bindAllNative:
		return bindAllNative(cx, thisObj, args);
	case Id_setChannel_auth_endpoint:
		setChannel_auth_endpoint(cx, thisObj, args);
		return Undefined.instance;
	case Id_disconnect:
		disconnect(cx, thisObj, args);
		return Undefined.instance;
	case Id_getAutoReconnect:
		return getAutoReconnect(cx, thisObj, args);
	case Id_getConnection:
		return getConnection(cx, thisObj, args);
	case Id_dosetup:
		dosetup(cx, thisObj, args);
		return Undefined.instance;
	case Id_unsubscribeChannel:
		unsubscribeChannel(cx, thisObj, args);
		return Undefined.instance;
	case Id_unbindNative:
		unbindNative(cx, thisObj, args);
		return Undefined.instance;
	case Id_bindNative:
		return bindNative(cx, thisObj, args);
	case Id_subscribeChannelNative:
		return subscribeChannelNative(cx, thisObj, args);
	case Id_getChannel_auth_endpoint:
		return getChannel_auth_endpoint(cx, thisObj, args);
	case Id_unbindAllNative:
		unbindAllNative(cx, thisObj, args);
		return Undefined.instance;
	case Id_doconnect:
		doconnect(cx, thisObj, args);
		return Undefined.instance;
case Id_createChannel:
	// Builds a new Rhino-side proxy from the class name string, which must name an existing Java
	// class, using the call's scope and arguments.
	return ProxyFactory.createRhinoProxy(cx, scope, "com.pusher.ChannelProxy", args);
case Id_createConnection:
	return ProxyFactory.createRhinoProxy(cx, scope, "com.pusher.ConnectionProxy", args);


	}
	// Reached only for a tagged function whose id has no case above.
	throw new IllegalArgumentException(String.valueOf(id));
}
else
return super.execIdCall(f, cx, scope, thisObj, args);

}
@Override
protected int getMaxInstanceId() {
        return MAX_INSTANCE_ID;
}
@Override
protected int findInstanceIdInfo(String s) {
        int id = 0;
        String X = null;
        // Each length has only one instance property, so no first-letter test is needed. For
        // example "Channel" (length 7) yields Id_Channel, 4, while "channel" has the same length
        // but fails the comparison and yields 0.
        switch (s.length()) {
        case 7:
                X = "Channel";
                id = Id_Channel;
                break;
        case 3:
                X = "log";
                id = Id_log;
                break;
        case 21:
                X = "channel_auth_endpoint";
                id = Id_channel_auth_endpoint;
                break;
        case 13:
                X = "autoReconnect";
                id = Id_autoReconnect;
                break;
        case 10:
                X = "Connection";
                id = Id_Connection;
                break;
        }
        if (X!=null && X!=s && !X.equals(s)) id = 0;
        // A name that fails the match yields 0, meaning not an instance property. A match is
        // packed by instanceIdInfo with the attribute PERMANENT, the same for all five properties.
        return id == 0 ? 0 : instanceIdInfo(PERMANENT, id);
}
@Override
protected String getInstanceIdName(int id) {
 // Inverse of findInstanceIdInfo; any id outside 1 to 5 is rejected.
 switch (id) {
            case Id_autoReconnect:
        return "autoReconnect";

    case Id_channel_auth_endpoint:
        return "channel_auth_endpoint";

    case Id_log:
        return "log";

    case Id_Channel:
        return "Channel";

    case Id_Connection:
        return "Connection";

  }
throw new IllegalArgumentException(String.valueOf(id));
}
@Override
protected Object getInstanceIdValue(int id, Scriptable scope) {
        // Values are read from the nearest PusherModulePrototype on the scope's prototype chain,
        // falling back to this instance when none is found.
        PusherModulePrototype pr = this;
        while (scope !=null && !(scope instanceof PusherModulePrototype))
                scope = scope.getPrototype();
        if (scope instanceof PusherModulePrototype)
                pr = (PusherModulePrototype)scope;
        switch (id) {
            case Id_autoReconnect:
            return pr.getter_autoReconnect();
        case Id_channel_auth_endpoint:
            return pr.getter_channel_auth_endpoint();
        case Id_log:
            // log has no getter_log, so it is read through getProperty instead of the module's
            // Java accessor.
            return pr.getProperty("log");
case Id_Channel:
				// The binding is created on the first read and cached on the resolved instance, so
				// later reads return the same object. It is created in the runtime's global scope,
				// not in the scope passed in.
				if (pr.API_Channel == null)
				{
					Context cx = Context.getCurrentContext();
					Scriptable scope_ = RhinoRuntime.getGlobalScope();
					pr.API_Channel = KrollBindings.getProxyBinding(cx, scope_, "com.pusher.ChannelProxy", ChannelProxyPrototype.class);
				}
				return pr.API_Channel;
case Id_Connection:
				// Same lazy caching as Channel, for the ConnectionProxy binding.
				if (pr.API_Connection == null)
				{
					Context cx = Context.getCurrentContext();
					Scriptable scope_ = RhinoRuntime.getGlobalScope();
					pr.API_Connection = KrollBindings.getProxyBinding(cx, scope_, "com.pusher.ConnectionProxy", ConnectionProxyPrototype.class);
				}
				return pr.API_Connection;
        }
        throw new IllegalArgumentException(String.valueOf(id));
}
@Override
protected void setInstanceIdValue(int id, Scriptable start, Object value) {
        Scriptable scope = start;
        PusherModulePrototype pr = this;
        // Resolves the target instance from start's prototype chain, the same way
        // getInstanceIdValue does, falling back to this.
        while (scope != null && !(scope instanceof PusherModulePrototype))
                scope = scope.getPrototype();
        if (scope instanceof PusherModulePrototype)
                pr = (PusherModulePrototype)scope;
	switch (id) {
		case Id_autoReconnect:
		pr.setter_autoReconnect(value); return;
		case Id_channel_auth_endpoint:
		pr.setter_channel_auth_endpoint(value); return;
		case Id_log:
		pr.setter_log(value); return;
case Id_Channel:
				// A Proxy value replaces the cached binding. Any other value is defined as an
				// ordinary Channel property on start with attributes 0, and the cache keeps its
				// previous value.
				if (value instanceof Proxy)
				{ pr.API_Channel = value; return; }
				{ defineProperty(start, "Channel", value, 0); return;}
case Id_Connection:
				// Same rule as Channel: only a Proxy replaces the cached Connection binding.
				if (value instanceof Proxy)
				{ pr.API_Connection = value; return; }
				{ defineProperty(start, "Connection", value, 0); return;}

	}
	// Only ids outside the five instance properties reach this line.
	throw new IllegalArgumentException(String.valueOf(id));
}
}
