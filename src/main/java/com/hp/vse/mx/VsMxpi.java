/*
 * Selects, when constructed, one package of MX implementation classes by trying to load its
 * MxpiMain, then hands out java.lang.reflect.Proxy objects that implement the interfaces of the
 * same simple name in this package. Each proxy's Handler forwards a call by name to its
 * implementation object. On the way in it unwraps proxied arguments through convertProxyArg, and
 * on the way out it wraps implementation results through makeResultProxy, so callers only ever
 * hold this package's interfaces. Arrays are converted element by element in both directions. The
 * shared state is mxpiPackageName: every reflective lookup prefixes class names with it, and
 * newMxpiPartnerLibrary switches it from the server to the client package, so that switch affects
 * every later call on the same instance.
 */
package com.hp.vse.mx;

import com.hp.vse.util.log.VsLog;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class VsMxpi {
    /**
     * V5_0 and V5_0_2 both resolve to the same implementation package in every code path below.
     */
    public enum MX_VERSION {V5_0, V5_0_2, V5_1, V5_2};

    private static VsLog LOG = VsLog.getInstance(VsMxpi.class);

    /**
     * Server-side implementation packages; the V5_0 and V5_0_2 constants hold the same string.
     */
    private static final String PACKAGE_V5_0 = "com.hp.mx.soap.v5_0_2.server";
    private static final String PACKAGE_V5_0_2 = "com.hp.mx.soap.v5_0_2.server";
    private static final String PACKAGE_V5_1 = "com.hp.mx.soap.v5_1.server";
    private static final String PACKAGE_V5_2 = "com.hp.mx.soap.v5_2.server";

    /**
     * Client-side counterparts of the server packages; newMxpiPartnerLibrary maps each server
     * constant to the matching one here.
     */
    private static final String CLIENT_PACKAGE_V5_0 = "com.hp.mx.soap.v5_0_2.client";
    private static final String CLIENT_PACKAGE_V5_0_2 = "com.hp.mx.soap.v5_0_2.client";
    private static final String CLIENT_PACKAGE_V5_1 = "com.hp.mx.soap.v5_1.client";
    private static final String CLIENT_PACKAGE_V5_2 = "com.hp.mx.soap.v5_2.client";

    /**
     * Prefix that identifies this package's interfaces, and therefore proxies, during conversion;
     * it is also where the interface matching an implementation class's simple name is looked up.
     */
    private String myPackageName = getClass().getPackage().getName(); // com.hp.vse.mx
    /**
     * Only ever assigned from the package constants above, which is why newMxpiPartnerLibrary can
     * compare it with == rather than equals.
     */
    private String mxpiPackageName;

    /**
     * Defaults to the server packages.
     */
    public VsMxpi() {
        this(true);
    }

    /**
     * Tries the 5.2 package first; if its MxpiMain cannot be loaded, it takes the 5.0.2 package of
     * the same kind without trying to load anything from it. If that package is absent too, the
     * problem only appears when a factory method loads a class. For example, with serverConnection
     * false and no 5.2 client classes, the client 5.0.2 package is used.
     */
    public VsMxpi(boolean serverConnection) {
        // Determine which version of the MX API we're using
        String packageName = (serverConnection) ? PACKAGE_V5_2 : CLIENT_PACKAGE_V5_2;
        try {
            Class.forName(packageName + ".MxpiMain");
            mxpiPackageName = packageName;
        } catch (ClassNotFoundException ex) {
            // Maybe it's the 5.0 version of the MX API
            packageName = (serverConnection) ? PACKAGE_V5_0_2 : CLIENT_PACKAGE_V5_0_2;
            mxpiPackageName = packageName;
        }
        LOG.debug("Using " + mxpiPackageName);
    }

    /**
     * A missing package for the requested version always falls back to the server 5.0.2 package,
     * even for V5_1; a null version throws NullPointerException at the switch.
     */
    public VsMxpi(MX_VERSION version) {
        // Determine which version of the MX API we're using
        String packageName = null;
        switch(version) {
            case V5_0:
                packageName = PACKAGE_V5_0_2;    // use revised 5.0 version of package
                break;
            case V5_0_2:
                packageName = PACKAGE_V5_0_2;
                break;
            case V5_1:
                packageName = PACKAGE_V5_1;
                break;
            case V5_2:
                packageName = PACKAGE_V5_2;
                break;
            default:
                packageName = PACKAGE_V5_2;
        }
        try {
            Class.forName(packageName + ".MxpiMain");
            mxpiPackageName = packageName;
        } catch (ClassNotFoundException ex) {
            // Try 5.0 version of the MX API
            mxpiPackageName = PACKAGE_V5_0_2;
        }
        LOG.debug("Using " + mxpiPackageName);
    }

    /**
     * Builds a new implementation MxpiMain through its no-argument constructor and wraps it; every
     * reflective failure is rethrown as a RuntimeException carrying the cause.
     */
    public MxpiMain newMxpiMain() {
        try {
            return (MxpiMain) makeProxy(MxpiMain.class);
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiMain", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiMain", ex);
        }
    }

    /**
     * Switches the instance from the server to the client package before building the factory, so
     * later factory methods on this object create client classes. If the field already names a
     * client package, no branch matches and it is kept. The V5_0 and V5_0_2 server constants are
     * equal, so the first 5.0.2 branch covers both.
     */
    public MxpiPartnerLibrary newMxpiPartnerLibrary(String cmsHostname, int port, boolean ssl) {
        MxpiPartnerLibrary retval = null;
        try {
            if (PACKAGE_V5_2 == mxpiPackageName) {
                mxpiPackageName = CLIENT_PACKAGE_V5_2;
            } else if (PACKAGE_V5_1 == mxpiPackageName) {
                mxpiPackageName = CLIENT_PACKAGE_V5_1;
            } else if (PACKAGE_V5_0_2 == mxpiPackageName) {     // Revised 5.0 version
                mxpiPackageName = CLIENT_PACKAGE_V5_0_2;
                LOG.debug("Using " + mxpiPackageName);                
            } else if (PACKAGE_V5_0_2 == mxpiPackageName) {
                mxpiPackageName = CLIENT_PACKAGE_V5_0_2;
                LOG.debug("Using " + mxpiPackageName);
            }
            LOG.debug("Using " + mxpiPackageName);

            // The factory proxy wraps a fresh MxpiMainFactory from the client package just chosen.
            MxpiMainFactory factory = (MxpiMainFactory) makeProxy(MxpiMainFactory.class);
            // The Handler looks up create using the runtime types of the arguments, keeping the
            // int and boolean parameters primitive. It has already passed the result through
            // makeResultProxy, so the cast succeeds only if the returned object's class is in the
            // client package.
            retval = (MxpiPartnerLibrary) factory.create(MxpiMainFactory.REMOTE, cmsHostname, port, ssl);
            return retval;
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiPartnerLibrary", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiPartnerLibrary", ex);
        }
    }

    /**
     * Loads the store class from the current package and calls getStore with a null receiver, so
     * getStore must be static.
     */
    public MxpiLogonSessionStore getMxpiLogonSessionStore() {
        try {
            Class<?> storeClass = Class.forName(mxpiPackageName + '.' + "MxpiLogonSessionStore");
            Method getStoreMethod = storeClass.getMethod("getStore", (Class[]) null);

            // A null store makes makeResultProxy fail on getClass, which reaches the caller as the
            // generic RuntimeException below.
            Object store = getStoreMethod.invoke((Object[]) null);
            return (MxpiLogonSessionStore) makeResultProxy(store);
        } catch (InvocationTargetException ex) {
            LOG.debug("Couldn't get MxpiLogonSessionStore", ex);
            // Unwraps the reflection wrapper so the cause is the exception getStore itself threw.
            throw new RuntimeException("Couldn't get MxpiLogonSessionStore", ex.getTargetException());
        } catch (Exception ex) {
            LOG.debug("Couldn't get MxpiLogonSessionStore", ex);
            throw new RuntimeException("Couldn't get MxpiLogonSessionStore", ex);
        }
    }

    public MxpiEZNode newMxpiEZNode() {
        try {
            return (MxpiEZNode) makeProxy(MxpiEZNode.class);
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiEZNode", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiEZNode", ex);
        }
    }

    public MxpiGetNodesResults newMxpiGetNodesResults() {
        try {
            return (MxpiGetNodesResults) makeProxy(MxpiGetNodesResults.class);
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiGetNodesResults", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiGetNodeResults", ex);
        }
    }

    /**
     * Creates an implementation-typed array of the given length and lets makeResultProxy turn it
     * into an array of this package's MxpiEZNode. Because every slot starts out null, makeProxy
     * builds a new default implementation object for each slot. For example, length 3 yields three
     * proxies around three freshly constructed nodes, and length 0 yields an empty array.
     */
    public MxpiEZNode[] newMxpiEZNodeArray(int length) {
        MxpiEZNode[] result = null;
        try {
            String originalName = mxpiPackageName + '.' + "MxpiEZNode";
            Class<?> originalClass = Class.forName(originalName);
            Object originalArray = Array.newInstance(originalClass, length);
            // The cast holds because makeResultProxy creates the new array with this package's
            // interface as its component type.
            result = (MxpiEZNode[]) makeResultProxy(originalArray);
            return result;
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiEZNode[]", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiEZNode[]", ex);
        }
    }

    public MxpiAttribute newMxpiAttribute() {
        try {
            return (MxpiAttribute) makeProxy(MxpiAttribute.class);
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiAttribute", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiAttribute", ex);
        }
    }

    public MxpiCollectionMember newMxpiCollectionMember() {
        try {
            return (MxpiCollectionMember) makeProxy(MxpiCollectionMember.class);
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiCollectionMember", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiCollectionMember", ex);
        }
    }

    /**
     * Same pattern as newMxpiEZNodeArray: each slot holds a proxy around a new default
     * implementation object.
     */
    public MxpiAttribute[] newMxpiAttributeArray(int length) {
        MxpiAttribute[] result = null;
        try {
            String originalName = mxpiPackageName + '.' + "MxpiAttribute";
            Class<?> originalClass = Class.forName(originalName);
            Object originalArray = Array.newInstance(originalClass, length);
            result = (MxpiAttribute[]) makeResultProxy(originalArray);
            return result;
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiAttribute[]", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiAttribute[]", ex);
        }
    }

    public MxpiFilter newMxpiFilter() {
        try {
            return (MxpiFilter) makeProxy(MxpiFilter.class);
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiFilter", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiFilter", ex);
        }
    }

    /**
     * Same slot-filling behaviour as newMxpiEZNodeArray.
     */
    public MxpiFilter[] newMxpiFilterArray(int length) {
        MxpiFilter[] result = null;
        try {
            String originalName = mxpiPackageName + '.' + "MxpiFilter";
            Class<?> originalClass = Class.forName(originalName);
            Object originalArray = Array.newInstance(originalClass, length);
            result = (MxpiFilter[]) makeResultProxy(originalArray);
            return result;
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiFilter[]", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiFilter[]", ex);
        }
    }

    public MxpiFilterOperationEquals newMxpiFilterOperationEquals() {
        try {
            return (MxpiFilterOperationEquals) makeProxy(MxpiFilterOperationEquals.class);
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiFilterOperationEquals", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiFilterOperationEquals", ex);
        }
    }

    public MxpiFilterOperationContains newMxpiFilterOperationContains() {
        try {
            return (MxpiFilterOperationContains) makeProxy(MxpiFilterOperationContains.class);
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiFilterOperationContains", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiFilterOperationContains", ex);
        }
    }

    /**
     * Same slot-filling behaviour as newMxpiEZNodeArray.
     */
    public MxpiFilterOperationEquals[] newMxpiFilterOperationEqualsArray(int length) {
        MxpiFilterOperationEquals[] result = null;
        try {
            String originalName = mxpiPackageName + '.' + "MxpiFilterOperationEquals";
            Class<?> originalClass = Class.forName(originalName);
            Object originalArray = Array.newInstance(originalClass, length);
            result = (MxpiFilterOperationEquals[]) makeResultProxy(originalArray);
            return result;
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiFilterOperationEquals[]", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiFilterOperationEquals[]", ex);
        }
    }

    public MxpiNodeRelationship newMxpiNodeRelationship() {
        try {
            return (MxpiNodeRelationship) makeProxy(MxpiNodeRelationship.class);
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiNodeRelationship", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiNodeRelationship", ex);
        }
    }

    /**
     * Same slot-filling behaviour as newMxpiEZNodeArray.
     */
    public MxpiNodeRelationship[] newMxpiNodeRelationshipArray(int length) {
        MxpiNodeRelationship[] result = null;
        try {
            String originalName = mxpiPackageName + '.' + "MxpiNodeRelationship";
            Class<?> originalClass = Class.forName(originalName);
            Object originalArray = Array.newInstance(originalClass, length);
            result = (MxpiNodeRelationship[]) makeResultProxy(originalArray);
            return result;
        } catch (Exception ex) {
            LOG.debug("Couldn't create Proxy to MxpiNodeRelationship[]", ex);
            throw new RuntimeException("Couldn't create Proxy to MxpiNodeRelationship[]", ex);
        }
    }

    protected Object makeProxy(Class<?> interfaceClass)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        return makeProxy(interfaceClass, null);
    }

    /**
     * With a null target it loads the implementation class of the same simple name from the
     * current package and calls its no-argument constructor. For example, MxpiFilter.class leads
     * to the current package name followed by ".MxpiFilter". Each proxy implements exactly one
     * interface, which convertProxyArg relies on when it reads getInterfaces()[0].
     */
    protected Object makeProxy(Class<?> interfaceClass, Object target)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Object proxy = null;
        String className = getClassBasename(interfaceClass.getName());
        Object realTarget = target;
        if (realTarget == null) {
            Class<?> implClass = Class.forName(mxpiPackageName + "." + className);
            realTarget = implClass.newInstance();
        }

        proxy = Proxy.newProxyInstance(
                interfaceClass.getClassLoader(),
                new Class[]{interfaceClass},
                new Handler(realTarget));
        return proxy;
    }

    /**
     * Expects a non-null result; the Handler checks for null before calling.
     */
    protected Object makeResultProxy(Object result)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {

        Object newResult = result;
        Class<?> resultClass = result.getClass();
        if (resultClass.isArray()) {
            String componentType = resultClass.getName();
            boolean needsProxy = false;
            // Array class names have the form "[Lpkg.Name;", so stripping two leading characters
            // and the trailing semicolon gives the component class name. Primitive arrays and
            // multi-dimensional arrays such as "[[L..." do not match and are returned unchanged.
            if (componentType.startsWith("[L") && componentType.endsWith(";")) {
                componentType = componentType.substring(2, componentType.length() - 1);
                needsProxy = componentType.startsWith(mxpiPackageName);
            }

            if (needsProxy) {

                int length = Array.getLength(result);
                // For example, an element class "pkg.MxpiAttribute" maps to this package's
                // MxpiAttribute interface, which must exist under that simple name.
                String interfaceName = myPackageName + "." + getClassBasename(componentType);
                Class<?> interfaceClass = Class.forName(interfaceName);
                newResult = Array.newInstance(interfaceClass, length);

                for (int i = 0; i < length; i++) {
                    Object value = Array.get(result, i);
                    // A null element is not kept as null: makeProxy creates a new implementation
                    // object for it.
                    Object proxy = makeProxy(interfaceClass, value);
                    Array.set(newResult, i, proxy);
                }
            }

        } else if (resultClass.getName().startsWith(mxpiPackageName)) {
            String interfaceName = myPackageName + "." + getClassBasename(resultClass.getName());
            Class<?> interfaceClass = Class.forName(interfaceName);
            newResult = makeProxy(interfaceClass, result);
        }

        return newResult;
    }

    /**
     * Unwraps a proxy, or an array of proxies, from this package back to the
     * underlying MX implementation object(s). Other values are returned unchanged.
     */
    public Object convertProxyArg(Object arg) throws ClassNotFoundException {
        if (null == arg) {
            return arg;
        }
        Object newArg = arg;
        Class<?> argClass = arg.getClass();
        // This is the reverse of makeResultProxy: an array of this package's interfaces is rebuilt
        // as an array of the implementation class with the same simple name.
        if (argClass.isArray()) {
            String componentType = argClass.getName();
            boolean needsUnProxy = false;
            if (componentType.startsWith("[L") && componentType.endsWith(";")) {
                componentType = componentType.substring(2, componentType.length() - 1);
                needsUnProxy = componentType.startsWith(myPackageName);
            }

            if (needsUnProxy) {

                int length = Array.getLength(arg);
                String interfaceName = mxpiPackageName + "." + getClassBasename(componentType);
                Class<?> interfaceClass = Class.forName(interfaceName);
                newArg = Array.newInstance(interfaceClass, length);

                for (int i = 0; i < length; i++) {
                    Object proxy = Array.get(arg, i);
                    // Each element must be a proxy whose handler is a Handler; a null element or
                    // any other object fails here.
                    Handler handler = (Handler) Proxy.getInvocationHandler(proxy);
                    Object original = handler.getRealObject();
                    Array.set(newArg, i, original);
                }
            }

        } else if (Proxy.isProxyClass(argClass) && argClass.getInterfaces()[0].getName().startsWith(myPackageName)) {
            Handler handler = (Handler) Proxy.getInvocationHandler(arg);
            newArg = handler.getRealObject();
        }

        return newArg;
    }

    /**
     * Converts the array in place and returns the same reference; a null array, which a proxy
     * passes for no-argument methods, stays null.
     */
    protected Object[] unmakeProxyArgs(Object[] args) throws ClassNotFoundException {
        if (args != null) {
            int length = args.length;
            for (int i = 0; i < length; i++) {
                args[i] = convertProxyArg(args[i]);
            }
        }
        return args;
    }

    /**
     * For example, "a.b.MxpiFilter" gives "MxpiFilter"; a name without a dot is returned whole,
     * because lastIndexOf returns -1.
     */
    private static String getClassBasename(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * Holds the one implementation object behind a proxy, created by makeProxy or passed in as a
     * returned result.
     */
    class Handler implements InvocationHandler {
        private Object myTarget;

        public Handler(Object target) {
            myTarget = target;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                Class<?>[] classlist = method.getParameterTypes();

                // Unwrap proxied arguments to the MX implementation objects and
                // look up the target method using their runtime types
                // (primitive parameter types are kept as declared).
                Object[] newArgs = unmakeProxyArgs(args);
                if (newArgs != null) {
                    // getMethod needs an exact public match, so each parameter type becomes the
                    // runtime class of the unwrapped argument. Primitive parameters and null
                    // arguments keep their declared type. For example, a proxied MxpiFilter
                    // argument is looked up under its implementation class.
                    Class<?>[] newClasslist = new Class[args.length];
                    for (int i = 0; i < args.length; i++) {
                        newClasslist[i] = classlist[i];
                        if (!classlist[i].isPrimitive() && newArgs[i] != null) {
                            newClasslist[i] = newArgs[i].getClass();
                        }
                    }
                    classlist = newClasslist;
                    args = newArgs;
                }

                Method objMethod = myTarget.getClass().getMethod(
                        method.getName(),
                        classlist);

                // Primitive results come back boxed and pass through makeResultProxy unchanged;
                // implementation objects and arrays come back wrapped in proxies.
                Object result = objMethod.invoke(myTarget, args);
                if (result != null) {
                    result = makeResultProxy(result);
                }
                return result;
            } catch (NoSuchMethodException ex) {
                StringBuffer message = new StringBuffer("Method does not exist: ");
                message.append(myTarget.getClass().getName());
                message.append(".");
                message.append(method.getName());
                message.append("(");
                Class<?>[] argTypes = method.getParameterTypes();
                for (int i = 0; i < argTypes.length; i++) {
                    if (i > 0) {
                        message.append(",");
                    }
                    message.append(argTypes[i].getName());
                }
                message.append("). Returning null");
                LOG.debug(message.toString());
                return null;
            } catch (InvocationTargetException ex) {
                // Rethrows the implementation's own exception, so callers see it rather than the
                // reflection wrapper.
                throw ex.getTargetException();
            }
        }

        /**
         * Used by convertProxyArg to get back the implementation object before it is passed into
         * another implementation method.
         */
        public Object getRealObject() {
            return myTarget;
        }
    }
}
