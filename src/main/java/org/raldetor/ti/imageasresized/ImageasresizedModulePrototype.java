/*
 * Exposes the module's image methods and its exampleProp property to Rhino JavaScript. Rhino
 * resolves a name to a numeric id through findPrototypeId or findInstanceIdInfo, and
 * initPrototypeId registers each method under CLASS_TAG with its arity. execIdCall routes each
 * call by id to a wrapper that checks the argument count, converts JS values with TypeConverter,
 * calls the ImageasresizedModule proxy and converts the returned TiBlob back. The first instance
 * of exactly this class becomes a static shared prototype until dispose clears it. Property reads
 * and writes walk the prototype chain to an instance of this class before calling
 * getter_exampleProp or setter_exampleProp.
 */
package org.raldetor.ti.imageasresized;

import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.TiBlob;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class ImageasresizedModulePrototype
    extends KrollModulePrototype
{
    /**
     * Set by the first constructor call of exactly this class and cleared by dispose, so a
     * construction after dispose can set it again.
     */
    private static ImageasresizedModulePrototype imageasresizedModulePrototype =  null;

    public static ImageasresizedModulePrototype getProxyPrototype() {
        return imageasresizedModulePrototype;
    }

    public static void dispose() {
        if(DBG) {
            Log.d(TAG, "dispose()");
        }
        imageasresizedModulePrototype =  null;
    }

    private static final String TAG = "ImageasresizedModulePrototype";

    private static final String CLASS_TAG = "ImageasresizedModule";
    public ImageasresizedModulePrototype() {
        // The class-equality test keeps subclass instances out of the shared slot, and a second
        // instance leaves the first one in place.
        if(imageasresizedModulePrototype == null &&
            this.getClass().equals(ImageasresizedModulePrototype.class)) {
            imageasresizedModulePrototype = this;
            KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
        }
        isModule = true;
    }
    /**
     * The shared instance chains on to the generic module prototype, and any other instance chains
     * to the shared one: instance, then shared, then KrollModulePrototype's prototype. After
     * dispose a non-shared instance gets null here.
     */
    public Scriptable getPrototype() {
        return this == imageasresizedModulePrototype ? KrollModulePrototype.getProxyPrototype(): imageasresizedModulePrototype;
    }
    protected Class<? extends Proxy> getParent() {
        return KrollModulePrototype.class;
    }
    /**
     * Builds a new ImageasresizedModule bound to this object's Rhino object, passing the script
     * arguments and creation URL through.
     */
    protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
        return KrollProxy.createProxy(ImageasresizedModule.class, getRhinoObject(), args, creationUrl);
    }
    /**
     * Read once when the class loads, so changing TiConfig.LOGD later does not switch these debug
     * logs on or off.
     */
    private static final boolean DBG = TiConfig.LOGD;



    /***** Kroll Methods *****/
    public Object imageAsCropped(Context cx, Scriptable thisObj, Object[] args) {
        if(DBG) {
            Log.d(TAG, "imageAsCropped()");
        }

        Object rhinoResult;
        try {
                // thisObj must wrap an ImageasresizedModule; any other object fails this cast, and
                // the catch below turns the error into a script exception.
                ImageasresizedModule proxy = (ImageasresizedModule) ((Proxy) thisObj).getProxy();

                    // Arguments past the sixth are ignored; fewer than six fail here before args
                    // is indexed.
                    if (args.length < 6) {
                        throw new IllegalArgumentException("imageAsCropped: Invalid number of arguments. Expected 6 but got " + args.length);
                    }

            // Order is int, int, string, then three ints, passed to the module in the same
            // positions.
            int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
            int arg1 = TypeConverter.jsObjectToJavaInt(args[1], thisObj);
            String arg2 = TypeConverter.jsObjectToJavaString(args[2], thisObj);
            int arg3 = TypeConverter.jsObjectToJavaInt(args[3], thisObj);
            int arg4 = TypeConverter.jsObjectToJavaInt(args[4], thisObj);
            int arg5 = TypeConverter.jsObjectToJavaInt(args[5], thisObj);

            TiBlob javaResult = proxy.imageAsCropped(arg0, arg1, arg2, arg3, arg4, arg5);

            rhinoResult = TypeConverter.javaObjectToJsObject(javaResult, this);




        } catch (Throwable t) {
            // Rethrows the error as a Rhino script exception, so the assignment below is reached
            // only in the compiler's view, to keep rhinoResult definitely assigned.
            Context.throwAsScriptRuntimeEx(t);
            rhinoResult = Undefined.instance;
        }
        return rhinoResult;
    }


    public Object cameraImageAsResized(Context cx, Scriptable thisObj, Object[] args) {
        if(DBG) {
            Log.d(TAG, "cameraImageAsResized()");
        }

        Object rhinoResult;
        try {
                ImageasresizedModule proxy = (ImageasresizedModule) ((Proxy) thisObj).getProxy();

                    if (args.length < 4) {
                        throw new IllegalArgumentException("cameraImageAsResized: Invalid number of arguments. Expected 4 but got " + args.length);
                    }

            // A JS value that does not convert to a TiBlob fails this cast and surfaces as a
            // script exception through the catch.
            TiBlob arg0 = (TiBlob) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
            int arg1 = TypeConverter.jsObjectToJavaInt(args[1], thisObj);
            int arg2 = TypeConverter.jsObjectToJavaInt(args[2], thisObj);
            int arg3 = TypeConverter.jsObjectToJavaInt(args[3], thisObj);

            TiBlob javaResult = proxy.cameraImageAsResized(arg0, arg1, arg2, arg3);

            rhinoResult = TypeConverter.javaObjectToJsObject(javaResult, this);




        } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            rhinoResult = Undefined.instance;
        }
        return rhinoResult;
    }


    public Object cameraImageAsCropped(Context cx, Scriptable thisObj, Object[] args) {
        if(DBG) {
            Log.d(TAG, "cameraImageAsCropped()");
        }

        Object rhinoResult;
        try {
                ImageasresizedModule proxy = (ImageasresizedModule) ((Proxy) thisObj).getProxy();

                    if (args.length < 6) {
                        throw new IllegalArgumentException("cameraImageAsCropped: Invalid number of arguments. Expected 6 but got " + args.length);
                    }

            TiBlob arg0 = (TiBlob) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
            int arg1 = TypeConverter.jsObjectToJavaInt(args[1], thisObj);
            int arg2 = TypeConverter.jsObjectToJavaInt(args[2], thisObj);
            int arg3 = TypeConverter.jsObjectToJavaInt(args[3], thisObj);
            int arg4 = TypeConverter.jsObjectToJavaInt(args[4], thisObj);
            int arg5 = TypeConverter.jsObjectToJavaInt(args[5], thisObj);

            TiBlob javaResult = proxy.cameraImageAsCropped(arg0, arg1, arg2, arg3, arg4, arg5);

            rhinoResult = TypeConverter.javaObjectToJsObject(javaResult, this);




        } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            rhinoResult = Undefined.instance;
        }
        return rhinoResult;
    }


    public Object example(Context cx, Scriptable thisObj, Object[] args) {
        if(DBG) {
            Log.d(TAG, "example()");
        }

        Object rhinoResult;
        try {
                ImageasresizedModule proxy = (ImageasresizedModule) ((Proxy) thisObj).getProxy();

            // Takes no arguments and returns the module's result without TypeConverter conversion.
            rhinoResult = proxy.example();




        } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            rhinoResult = Undefined.instance;
        }
        return rhinoResult;
    }


    public Object imageAsResized(Context cx, Scriptable thisObj, Object[] args) {
        if(DBG) {
            Log.d(TAG, "imageAsResized()");
        }

        Object rhinoResult;
        try {
                ImageasresizedModule proxy = (ImageasresizedModule) ((Proxy) thisObj).getProxy();

                    if (args.length < 4) {
                        throw new IllegalArgumentException("imageAsResized: Invalid number of arguments. Expected 4 but got " + args.length);
                    }

            int arg0 = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
            int arg1 = TypeConverter.jsObjectToJavaInt(args[1], thisObj);
            String arg2 = TypeConverter.jsObjectToJavaString(args[2], thisObj);
            int arg3 = TypeConverter.jsObjectToJavaInt(args[3], thisObj);

            TiBlob javaResult = proxy.imageAsResized(arg0, arg1, arg2, arg3);

            rhinoResult = TypeConverter.javaObjectToJsObject(javaResult, this);




        } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            rhinoResult = Undefined.instance;
        }
        return rhinoResult;
    }


    
    /***** Titanium Java->JS Property Methods *****/

    public String getter_exampleProp() {
        if(DBG) {
            Log.d(TAG, "get exampleProp");
        }
                // Uses the proxy of this prototype object; getInstanceIdValue picks which
                // prototype instance this is.
                ImageasresizedModule proxy = (ImageasresizedModule) getProxy();

        String javaResult = proxy.getExampleProp();

        return javaResult;
    }
    
    public void setter_exampleProp(Object arg) {
        if(DBG) {
            Log.d(TAG, "set exampleProp");
        }
                ImageasresizedModule proxy = (ImageasresizedModule) getProxy();

        // The JS value is converted to a string before the module sees it.
        String arg0 = TypeConverter.jsObjectToJavaString(arg, this);

        proxy.setExampleProp(arg0);
    }
    

    @Override
    protected int getMaxPrototypeId() {
        // Rhino allots prototype ids 1 to this value, so it must equal the highest id, which is 6.
        return Id_imageAsResized;
    }


    /**
     * Picks a candidate by name length and one distinguishing character, then confirms with a full
     * comparison. For "imageAsCropped" the length is 14 and charAt(7) is 'C', giving
     * Id_imageAsCropped; in "cameraImageAsCropped" the same letter sits at index 13.
     */
    protected int findPrototypeId(String s) {
            int id=ISTART;
            String X=null;
            switch (s.length()) {
            case 7:
                X="example"; id= Id_example;
                break;

            case 11:
                X="constructor"; id= Id_constructor;
                break;

            case 14: {
                int c=s.charAt(7);
                if (c=='C') {X="imageAsCropped"; id= Id_imageAsCropped;}
                else if (c=='R') {X="imageAsResized"; id= Id_imageAsResized;}
                break;
            }

            case 20: {
                int c=s.charAt(13);
                if (c=='C') {X="cameraImageAsCropped"; id= Id_cameraImageAsCropped;}
                else if (c=='R') {X="cameraImageAsResized"; id= Id_cameraImageAsResized;}
                break;
            }

            }
            // The reference check is a shortcut, and equals does the real test. A same-length name
            // that differs, or a length with no case, leaves ISTART, meaning not found.
            if (X!=null && X!=s && !X.equals(s)) id = ISTART;
            return id;
        }

        /**
         * Ids must run contiguously from 1 to match getMaxPrototypeId, and must match the cases in
         * initPrototypeId and execIdCall.
         */
        private static final int Id_constructor = 1, Id_imageAsCropped = 2, Id_cameraImageAsResized = 3, Id_cameraImageAsCropped = 4, Id_example = 5, Id_imageAsResized = 6,
            ISTART = 0;
        public static final int MAX_PROTOTYPE_ID = 6;

        /**
         * The arity becomes the function's declared length in JS. Ids outside this class's range
         * go to the superclass.
         */
        protected void initPrototypeId(int id) {
            String s;
            int arity;
            switch (id) {
            case Id_constructor: arity=0; s="constructor"; break;
            case Id_imageAsCropped: arity=6; s="imageAsCropped"; break;
            case Id_cameraImageAsResized: arity=4; s="cameraImageAsResized"; break;
            case Id_cameraImageAsCropped: arity=6; s="cameraImageAsCropped"; break;
            case Id_example: arity=0; s="example"; break;
            case Id_imageAsResized: arity=4; s="imageAsResized"; break;
            default: super.initPrototypeId(id);return;
            }
            initPrototypeMethod(CLASS_TAG, id, s, arity);
        }

        @Override
        public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            // Functions registered by other classes lack this tag and are handed to the
            // superclass.
            if (!f.hasTag(CLASS_TAG)) {
                return super.execIdCall(f, cx, scope, thisObj, args);
            }
            Object rhinoResult;
            // Climbs from an object that inherits from this prototype to the instance the wrappers
            // need. If none is found, thisObj ends as null, and the wrapper's cast fails inside
            // its try, so the caller gets a script exception.
            while (thisObj != null && !(thisObj instanceof ImageasresizedModulePrototype))
                thisObj = thisObj.getPrototype();
            
            int id = f.methodId();
            switch (id) {
            case Id_constructor:
                // The constructor returns directly, without the wrapper conversion used by the
                // methods.
                return jsConstructor(scope, args);
            case Id_imageAsCropped:
                rhinoResult = imageAsCropped(cx, thisObj, args);
                break;
            case Id_cameraImageAsResized:
                rhinoResult = cameraImageAsResized(cx, thisObj, args);
                break;
            case Id_cameraImageAsCropped:
                rhinoResult = cameraImageAsCropped(cx, thisObj, args);
                break;
            case Id_example:
                rhinoResult = example(cx, thisObj, args);
                break;
            case Id_imageAsResized:
                rhinoResult = imageAsResized(cx, thisObj, args);
                break;

            // Only an id carrying this class's tag but outside 1 to 6 gets here.
            default: throw new IllegalArgumentException(String.valueOf(id));
        }
        return rhinoResult;
    }

    protected int getMaxInstanceId() {
         // Instance ids run from 1 to this value; exampleProp is the single one.
         return Id_exampleProp;
     }

     /**
      * Only an 11-character name can match; others fall through with X null and stay not found.
      */
     protected int findInstanceIdInfo(String s) {
            int id=ISTART;
            String X=null;
            switch (s.length()) {
            case 11:
                X="exampleProp"; id= Id_exampleProp;
                break;

            }
            if (X!=null && X!=s && !X.equals(s)) id = ISTART;
            // Rhino wants the attributes and the id packed together. PERMANENT is passed as the
            // attribute value, and an ISTART id is left as "not found".
            if (id != ISTART) id = instanceIdInfo(PERMANENT, id);
            return id;
        }

        private static final int Id_exampleProp = 1;
        public static final int MAX_INSTANCE_ID = 1;

        /**
         * Maps the instance id back to its property name, the reverse of findInstanceIdInfo.
         */
        @Override
        protected String getInstanceIdName(int id) {
            switch (id) {
            case Id_exampleProp:
                return "exampleProp";

            default: throw new IllegalArgumentException(String.valueOf(id));
            }
        }

        /**
         * Falls back to this object when no instance of this class is found on the chain from
         * start.
         */
        protected Object getInstanceIdValue(int id, Scriptable start) {
            Object rhinoResult;
            ImageasresizedModulePrototype proxy =  this;
            while (start != null && !(start instanceof ImageasresizedModulePrototype))
                start = start.getPrototype();
            
            if (start instanceof ImageasresizedModulePrototype) {
                proxy = (ImageasresizedModulePrototype) start;
            }

            switch (id) {

            case Id_exampleProp:  {

                rhinoResult = proxy.getter_exampleProp();
                break;
            }

            default: throw new IllegalArgumentException(String.valueOf(id));
        }
        return rhinoResult;
    }

    /**
     * Resolves the target prototype the same way as getInstanceIdValue before delegating the write
     * to setter_exampleProp.
     */
    protected void setInstanceIdValue(int id, Scriptable start, Object rhinoValue) {

        ImageasresizedModulePrototype proxy =  this;
        while (start != null && !(start instanceof ImageasresizedModulePrototype))
            start = start.getPrototype();
        

        if (start instanceof ImageasresizedModulePrototype) {
            proxy = (ImageasresizedModulePrototype) start;
        }

        switch (id) {
            case Id_exampleProp:  {

                proxy.setter_exampleProp(rhinoValue);
                break;
            }

            default: throw new IllegalArgumentException(String.valueOf(id));
        }
        return;
    }
    /**
     * Same string as the tag used to register and filter this class's methods.
     */
    public String getClassName() {
        return CLASS_TAG;
    }

}
