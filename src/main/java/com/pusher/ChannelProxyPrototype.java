/*
 * Exposes the Java ChannelProxy to JavaScript as a Rhino prototype object with ten named methods.
 * findPrototypeId maps a property name to a numeric id, and initPrototypeId registers that id with
 * its name and arity. execIdCall later dispatches each call carrying this class's tag, by id, to a
 * wrapper method. Each wrapper fetches the ChannelProxy behind the script object, checks and
 * converts arguments with TypeConverter, calls the proxy, and turns any Java throwable into a
 * script exception.
 */
package com.pusher;

import java.util.Map;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class ChannelProxyPrototype extends KrollProxyPrototype {

  @Override public String getClassName() {
    return "ChannelProxy";
  }

  /**
   * Shared prototype instance. It is set by the first constructor call whose runtime class is
   * exactly this class, read by getProxyPrototype and getPrototype, and cleared by dispose.
   */
  private static ChannelProxyPrototype channelProxyPrototype;

  public static ChannelProxyPrototype getProxyPrototype() {
      return channelProxyPrototype;
  }

  /**
   * Clears the shared instance so that the next instance of this exact class takes its place;
   * until then getProxyPrototype returns null.
   */
  public static void dispose() {
      if (DBG) {
          Log.d(TAG, "dispose()");
      }
      channelProxyPrototype = null;
  }

  public ChannelProxyPrototype(){
      super();

      // Subclass instances and later instances leave the field unchanged and are not registered
      // with KrollGeneratedBindings.
      if (channelProxyPrototype == null && getClass().equals(ChannelProxyPrototype.class)) {
          channelProxyPrototype = this;
          KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
      }
  }

  @Override
  public Scriptable getPrototype(){
      // Builds a two-step chain: the shared instance links to the base Kroll proxy prototype, and
      // any other instance links to the shared one, so lookups reach these methods first and then
      // the inherited ones.
      if (this == channelProxyPrototype) {
          return KrollProxyPrototype.getProxyPrototype();
      } else {
          return channelProxyPrototype;
      }
  }

  @Override
  protected Class<? extends Proxy> getParent(){
      return KrollProxyPrototype.class;
  }

  @Override
  protected KrollProxySupport createProxy(String creationUrl, Object[] creationArgs){
      // Creates the Java ChannelProxy for a script-side construction, passing the creation
      // arguments and URL through unchanged.
      return KrollProxy.createProxy(ChannelProxy.class, getRhinoObject(), creationArgs, creationUrl);
  }

  @SuppressWarnings("unused")
  public void unbindNative(Context cx, Scriptable thisObj, Object[] args) {
    if (DBG) {
      Log.d(TAG, "unbindNative()");
    }
    try {
      // The proxy is fetched before the argument count is checked, so a wrong receiver fails
      // first; either failure lands in the catch below.
      final ChannelProxy proxy = (ChannelProxy) ((Proxy) thisObj).getProxy();
      if (args.length < 1) {
        throw new IllegalArgumentException("unbindNative: Invalid number of arguments. Expected 1 but got " + args.length);
      }
      // The id becomes a long, the type proxy.unbindNative takes; arguments after the first are
      // ignored.
      long arg0 = TypeConverter.jsObjectToJavaLong(args[0], thisObj);
      proxy.unbindNative(arg0);
    } catch (Throwable t) {
      // Any Java throwable, including the argument errors above, is rethrown to the script as a
      // Rhino runtime exception.
      Context.throwAsScriptRuntimeEx(t);
    }
  }

  @SuppressWarnings("unused")
  public void unbindAllNative(Context cx, Scriptable thisObj, Object[] args) {
    if (DBG) {
      Log.d(TAG, "unbindAllNative()");
    }
    try {
      final ChannelProxy proxy = (ChannelProxy) ((Proxy) thisObj).getProxy();
      proxy.unbindAllNative();
    } catch (Throwable t) {
      Context.throwAsScriptRuntimeEx(t);
    }
  }


  @SuppressWarnings("unused")
  public Object getUser(Context cx, Scriptable thisObj, Object[] args)  {
    if (DBG) {
      Log.d(TAG, "getUser()");
    }
    Object result = Undefined.instance;
    try {
      final ChannelProxy proxy = (ChannelProxy)((Proxy)thisObj).getProxy();

      if (args.length < 1) {
        throw new IllegalArgumentException("getUser: Invalid number of arguments. Expected 1 but got " + args.length);
      }

      String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
      Map<String, String> nativeResult = proxy.getUser(arg0);
            
      // The returned Map is converted into a script value, with this prototype as the scope.
      result = TypeConverter.javaObjectToJsObject(nativeResult, this);
    } catch (Throwable t) {
      Context.throwAsScriptRuntimeEx(t);
    }
    return result;
  }


  @SuppressWarnings("unused")
  public Object bindNative(Context cx, Scriptable thisObj, Object[] args)  {
    if (DBG) {
      Log.d(TAG, "bindNative()");
    }
    Object result = Undefined.instance;
    try {
      final ChannelProxy proxy = (ChannelProxy)((Proxy)thisObj).getProxy();

      if (args.length < 2) {
        throw new IllegalArgumentException("bindNative: Invalid number of arguments. Expected 2 but got " + args.length);
      }

      String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
      // The second argument must convert to a KrollFunction; anything else fails the cast and
      // surfaces through the catch as a script exception.
      KrollFunction arg1 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[1], thisObj);
      // The proxy's return value goes back unconverted, unlike the results of getUser and
      // getMembers.
      result = proxy.bindNative(arg0, arg1);
    } catch (Throwable t) {
      Context.throwAsScriptRuntimeEx(t);
    }
    return result;
  }


  @SuppressWarnings("unused")
  public Object bindAllNative(Context cx, Scriptable thisObj, Object[] args)  {
    if (DBG) {
      Log.d(TAG, "bindAllNative()");
    }
    Object result = Undefined.instance;
    try {
      final ChannelProxy proxy = (ChannelProxy)((Proxy)thisObj).getProxy();

      if (args.length < 1) {
        throw new IllegalArgumentException("bindAllNative: Invalid number of arguments. Expected 1 but got " + args.length);
      }

      // Only the function argument is taken, with no name string, unlike bindNative's two
      // arguments.
      KrollFunction arg0 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
      result = proxy.bindAllNative(arg0);
    } catch (Throwable t) {
      Context.throwAsScriptRuntimeEx(t);
    }
    return result;
  }


  @SuppressWarnings("unused")
  public Object getName(Context cx, Scriptable thisObj, Object[] args)  {
    if (DBG) {
      Log.d(TAG, "getName()");
    }
    Object result = Undefined.instance;
    try {
      final ChannelProxy proxy = (ChannelProxy)((Proxy)thisObj).getProxy();

      // No argument check and no conversion; any arguments passed are ignored.
      result = proxy.getName();
    } catch (Throwable t) {
      Context.throwAsScriptRuntimeEx(t);
    }
    return result;
  }


  @SuppressWarnings("unused")
  public void sendEvent(Context cx, Scriptable thisObj, Object[] args) {
    if (DBG) {
      Log.d(TAG, "sendEvent()");
    }
    try {
      final ChannelProxy proxy = (ChannelProxy) ((Proxy) thisObj).getProxy();
      if (args.length < 2) {
        throw new IllegalArgumentException("sendEvent: Invalid number of arguments. Expected 2 but got " + args.length);
      }
      String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
      // The payload is converted generically, so any script value is accepted; only the event name
      // must convert to a string.
      Object arg1 = TypeConverter.jsObjectToJavaObject(args[1], thisObj);
      proxy.sendEvent(arg0, arg1);
    } catch (Throwable t) {
      Context.throwAsScriptRuntimeEx(t);
    }
  }


  @SuppressWarnings("unused")
  public void unsubscribe(Context cx, Scriptable thisObj, Object[] args) {
    if (DBG) {
      Log.d(TAG, "unsubscribe()");
    }
    try {
      final ChannelProxy proxy = (ChannelProxy) ((Proxy) thisObj).getProxy();
      proxy.unsubscribe();
    } catch (Throwable t) {
      Context.throwAsScriptRuntimeEx(t);
    }
  }


  @SuppressWarnings("unused")
  public Object getMembers(Context cx, Scriptable thisObj, Object[] args)  {
    if (DBG) {
      Log.d(TAG, "getMembers()");
    }
    Object result = Undefined.instance;
    try {
      final ChannelProxy proxy = (ChannelProxy)((Proxy)thisObj).getProxy();

      MembersProxy nativeResult = proxy.getMembers();
            
      // The MembersProxy result is converted into a script value, with this prototype as the
      // scope.
      result = TypeConverter.javaObjectToJsObject(nativeResult, this);
    } catch (Throwable t) {
      Context.throwAsScriptRuntimeEx(t);
    }
    return result;
  }




  /**
   * Rhino treats ids from 1 up to this value as prototype slots, so it must equal the largest Id_
   * constant.
   */
  @Override protected int getMaxPrototypeId() {
      return MAX_PROTOTYPE_ID;
  }

  @Override
  protected int findPrototypeId(String s) {
      // Picks one candidate by length and, where two names share a length, by one character, then
      // confirms it. Example: getUser has length 7 and 'U' at index 3, so it yields Id_getUser;
      // getXame has 'X' at index 3, so it sets no candidate and returns 0, meaning not found.
      int id= 0;
      String X = null;
      switch (s.length()) {
          case 11:
              switch (s.charAt(0)) {
                  case 'c':
                      X="constructor";
                      id=Id_constructor;
                      break;
                  case 'u':
                      X="unsubscribe";
                      id=Id_unsubscribe;
                      break;
              }
              break;
          case 12:
              X="unbindNative";
              id=Id_unbindNative;
              break;
          case 13:
              X="bindAllNative";
              id=Id_bindAllNative;
              break;
          case 15:
              X="unbindAllNative";
              id=Id_unbindAllNative;
              break;
          case 7:
              int c = s.charAt(3);
              if (c == 'N') { X="getName";id=Id_getName; }
              else if (c == 'U') { X="getUser";id=Id_getUser; }
              break;
          case 10:
              c = s.charAt(0);
              if (c == 'b') { X="bindNative";id=Id_bindNative; }
              else if (c == 'g') { X="getMembers";id=Id_getMembers; }
              break;
          case 9:
              X="sendEvent";id=Id_sendEvent;
              break;
      }
      // The identity test skips equals for the very same string object. A same-length near miss
      // such as sendEvenT, which chose sendEvent by its length alone, is rejected here with 0.
      if (X!=null && X!=s && !X.equals(s)) id = 0;
      return id;
  }

  @Override
  protected void initPrototypeId(int id) {
      String s;
      int arity;
      // Arity becomes the function's length as seen by script and matches the count each wrapper
      // checks; unlisted ids fall to the base class.
      switch (id) {
          case Id_constructor:
              arity=0; s="constructor"; break;
          case Id_unbindNative:
              arity=1; s="unbindNative"; break;
          case Id_unbindAllNative:
              arity=0; s="unbindAllNative"; break;
          case Id_getUser:
              arity=1; s="getUser"; break;
          case Id_bindNative:
              arity=2; s="bindNative"; break;
          case Id_bindAllNative:
              arity=1; s="bindAllNative"; break;
          case Id_getName:
              arity=0; s="getName"; break;
          case Id_sendEvent:
              arity=2; s="sendEvent"; break;
          case Id_unsubscribe:
              arity=0; s="unsubscribe"; break;
          case Id_getMembers:
              arity=0; s="getMembers"; break;
          default:
              super.initPrototypeId(id);
              return;
      }
      initPrototypeMethod(CLASS_TAG, id, s, arity);
  }

  public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope,
          Scriptable thisObj, Object[] args) {
      if (!f.hasTag(CLASS_TAG)) {
          return super.execIdCall(f, cx, scope, thisObj, args);
      }
      // walk up the prototype chain to the nearest ChannelProxyPrototype
      while (thisObj != null && !(thisObj instanceof ChannelProxyPrototype)) {
          thisObj = thisObj.getPrototype();
      }
      // If the walk found no ChannelProxyPrototype, thisObj is null and the wrapper's getProxy
      // call fails inside its try, surfacing as a script exception.
      int id = f.methodId();
      // Calls to void wrappers answer undefined here; the constructor id builds a new instance
      // through jsConstructor.
      switch (id) {
          case Id_constructor: return jsConstructor(scope, args);
          case Id_unbindNative:
              unbindNative(cx, thisObj, args);
              return Undefined.instance;
          case Id_unbindAllNative:
              unbindAllNative(cx, thisObj, args);
              return Undefined.instance;
          case Id_getUser: return getUser(cx, thisObj, args);
          case Id_bindNative: return bindNative(cx, thisObj, args);
          case Id_bindAllNative: return bindAllNative(cx, thisObj, args);
          case Id_getName: return getName(cx, thisObj, args);
          case Id_sendEvent:
              sendEvent(cx, thisObj, args);
              return Undefined.instance;
          case Id_unsubscribe:
              unsubscribe(cx, thisObj, args);
              return Undefined.instance;
          case Id_getMembers: return getMembers(cx, thisObj, args);
      }
      throw new IllegalArgumentException(String.valueOf(id));
  }

  /**
   * Tag attached to every method registered in initPrototypeId; execIdCall routes only functions
   * that carry it.
   */
  private static final String CLASS_TAG = "ChannelProxy";

  /**
   * Ids run 1 to 10 with no gaps or repeats. A new method needs a fresh id, a case in all three
   * switch methods, and a raised MAX_PROTOTYPE_ID.
   */
  private static final int Id_constructor            = 1,
                            Id_getUser               = 4,
                            Id_bindNative            = 5,
                            Id_bindAllNative         = 6,
                            Id_getName               = 7,
                            Id_sendEvent             = 8,
                            Id_unsubscribe           = 9,
                            Id_getMembers            = 10,
                            Id_unbindNative          = 2,
                            Id_unbindAllNative       = 3;


  public static final int MAX_PROTOTYPE_ID           = 10;

  public static final int MAX_INSTANCE_ID = -1;

  private static final String TAG = "ChannelProxyPrototype";
  private static final boolean DBG = TiConfig.LOGD;
}
