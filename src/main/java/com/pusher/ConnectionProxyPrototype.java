/*
 * Exposes the Java ConnectionProxy to JavaScript as a Rhino prototype object with six named
 * methods. findPrototypeId turns a property name into an id, initPrototypeId registers that id
 * with its name and arity, and execIdCall routes tagged calls by id to wrappers. Each wrapper
 * fetches the ConnectionProxy behind the script object, checks and converts its arguments, calls
 * the proxy, and rethrows any failure as a script exception. A static shared instance, set on
 * first construction and cleared by dispose, sits between script objects and the base Kroll
 * prototype.
 */
package com.pusher;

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

public class ConnectionProxyPrototype extends KrollProxyPrototype {

  @Override public String getClassName() {
    return "ConnectionProxy";
  }

  /**
   * Shared instance, set only by the first constructor call of this exact class and cleared by
   * dispose.
   */
  private static ConnectionProxyPrototype connectionProxyPrototype;

  public static ConnectionProxyPrototype getProxyPrototype() {
      return connectionProxyPrototype;
  }

  /**
   * After this, getProxyPrototype returns null until another instance of this exact class is
   * built.
   */
  public static void dispose() {
      if (DBG) {
          Log.d(TAG, "dispose()");
      }
      connectionProxyPrototype = null;
  }

  public ConnectionProxyPrototype(){
      super();

      // Subclass instances and later instances neither replace the shared one nor register the
      // class.
      if (connectionProxyPrototype == null && getClass().equals(ConnectionProxyPrototype.class)) {
          connectionProxyPrototype = this;
          KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
      }
  }

  @Override
  public Scriptable getPrototype(){
      // The shared instance links to the base Kroll prototype and every other instance links to
      // the shared one, so inherited members come after these methods.
      if (this == connectionProxyPrototype) {
          return KrollProxyPrototype.getProxyPrototype();
      } else {
          return connectionProxyPrototype;
      }
  }

  @Override
  protected Class<? extends Proxy> getParent(){
      return KrollProxyPrototype.class;
  }

  @Override
  protected KrollProxySupport createProxy(String creationUrl, Object[] creationArgs){
      // Creates the Java ConnectionProxy for a script-side construction, passing the creation
      // arguments and URL through unchanged.
      return KrollProxy.createProxy(ConnectionProxy.class, getRhinoObject(), creationArgs, creationUrl);
  }

  @SuppressWarnings("unused")
  public void unbindNative(Context cx, Scriptable thisObj, Object[] args) {
    if (DBG) {
      Log.d(TAG, "unbindNative()");
    }
    try {
      // A receiver that is not a Proxy fails here, before the count check; both failures reach the
      // catch.
      final ConnectionProxy proxy = (ConnectionProxy) ((Proxy) thisObj).getProxy();
      if (args.length < 1) {
        throw new IllegalArgumentException("unbindNative: Invalid number of arguments. Expected 1 but got " + args.length);
      }
      // Converted to a long for proxy.unbindNative; extra arguments are ignored.
      long arg0 = TypeConverter.jsObjectToJavaLong(args[0], thisObj);
      proxy.unbindNative(arg0);
    } catch (Throwable t) {
      // Every Java throwable reaches the script as a Rhino runtime exception.
      Context.throwAsScriptRuntimeEx(t);
    }
  }

  @SuppressWarnings("unused")
  public void unbindAllNative(Context cx, Scriptable thisObj, Object[] args) {
    if (DBG) {
      Log.d(TAG, "unbindAllNative()");
    }
    try {
      final ConnectionProxy proxy = (ConnectionProxy) ((Proxy) thisObj).getProxy();
      proxy.unbindAllNative();
    } catch (Throwable t) {
      Context.throwAsScriptRuntimeEx(t);
    }
  }


  @SuppressWarnings("unused")
  public Object getState(Context cx, Scriptable thisObj, Object[] args)  {
    if (DBG) {
      Log.d(TAG, "getState()");
    }
    Object result = Undefined.instance;
    try {
      final ConnectionProxy proxy = (ConnectionProxy)((Proxy)thisObj).getProxy();

      // Returned without conversion and without any argument check.
      result = proxy.getState();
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
      final ConnectionProxy proxy = (ConnectionProxy)((Proxy)thisObj).getProxy();

      if (args.length < 2) {
        throw new IllegalArgumentException("bindNative: Invalid number of arguments. Expected 2 but got " + args.length);
      }

      String arg0 = TypeConverter.jsObjectToJavaString(args[0], thisObj);
      // A non-function second argument fails this cast and surfaces as a script exception.
      KrollFunction arg1 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[1], thisObj);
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
      final ConnectionProxy proxy = (ConnectionProxy)((Proxy)thisObj).getProxy();

      if (args.length < 1) {
        throw new IllegalArgumentException("bindAllNative: Invalid number of arguments. Expected 1 but got " + args.length);
      }

      // Only the function is taken here, with no name string, unlike bindNative.
      KrollFunction arg0 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
      result = proxy.bindAllNative(arg0);
    } catch (Throwable t) {
      Context.throwAsScriptRuntimeEx(t);
    }
    return result;
  }




  /**
   * Must equal the largest Id_ constant, because Rhino uses ids 1 through this value as prototype
   * slots.
   */
  @Override protected int getMaxPrototypeId() {
      return MAX_PROTOTYPE_ID;
  }

  @Override
  protected int findPrototypeId(String s) {
      // Every name here has a distinct length, so the length alone chooses the candidate. Example:
      // getState has length 8 and maps to Id_getState, while a 9-letter name matches no case and
      // returns 0.
      int id= 0;
      String X = null;
      switch (s.length()) {
          case 11:
              X="constructor";
              id=Id_constructor;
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
          case 8:
              X="getState";id=Id_getState; 
              break;
          case 10:
              X="bindNative";id=Id_bindNative; 
              break;
      }
      // Confirms the guess: bindNativX has length 10 and picks bindNative, but fails equals and so
      // returns 0, meaning not found.
      if (X!=null && X!=s && !X.equals(s)) id = 0;
      return id;
  }

  @Override
  protected void initPrototypeId(int id) {
      String s;
      int arity;
      // Arity matches the count each wrapper checks; ids not listed go to the base class for
      // inherited members.
      switch (id) {
          case Id_constructor:
              arity=0; s="constructor"; break;
          case Id_unbindNative:
              arity=1; s="unbindNative"; break;
          case Id_unbindAllNative:
              arity=0; s="unbindAllNative"; break;
          case Id_getState:
              arity=0; s="getState"; break;
          case Id_bindNative:
              arity=2; s="bindNative"; break;
          case Id_bindAllNative:
              arity=1; s="bindAllNative"; break;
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
      // walk up the prototype chain to the nearest ConnectionProxyPrototype
      while (thisObj != null && !(thisObj instanceof ConnectionProxyPrototype)) {
          thisObj = thisObj.getPrototype();
      }
      // A walk that found nothing leaves thisObj null, so the wrapper's getProxy call fails inside
      // its try.
      int id = f.methodId();
      // Void wrappers answer undefined here; the constructor id builds an instance through
      // jsConstructor.
      switch (id) {
          case Id_constructor: return jsConstructor(scope, args);
          case Id_unbindNative:
              unbindNative(cx, thisObj, args);
              return Undefined.instance;
          case Id_unbindAllNative:
              unbindAllNative(cx, thisObj, args);
              return Undefined.instance;
          case Id_getState: return getState(cx, thisObj, args);
          case Id_bindNative: return bindNative(cx, thisObj, args);
          case Id_bindAllNative: return bindAllNative(cx, thisObj, args);
      }
      throw new IllegalArgumentException(String.valueOf(id));
  }

  private static final String CLASS_TAG = "ConnectionProxy";

  /**
   * Ids run 1 to 6 with no gaps. A new method needs a fresh id, cases in all three switch methods,
   * and a raised MAX_PROTOTYPE_ID.
   */
  private static final int Id_constructor            = 1,
                            Id_getState              = 4,
                            Id_bindNative            = 5,
                            Id_bindAllNative         = 6,
                            Id_unbindNative          = 2,
                            Id_unbindAllNative       = 3;


  public static final int MAX_PROTOTYPE_ID           = 6;

  public static final int MAX_INSTANCE_ID = -1;

  private static final String TAG = "ConnectionProxyPrototype";
  private static final boolean DBG = TiConfig.LOGD;
}
