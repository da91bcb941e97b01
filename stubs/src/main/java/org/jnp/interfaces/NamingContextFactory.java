/*
 * Stand-in for JBoss's JNP naming client (org.jnp.interfaces.NamingContextFactory),
 * the JNDI factory through which code inside SIM finds SIM's services. Its
 * context lives in this JVM (no naming server, no socket) and binds:
 * logon/local and raapis/local to the in-JVM CMS's logon and RAAPIS services,
 * and java:/ConnectionFactory, topic/hpsim/core/node and
 * topic/HPSIM/LM/LicenseStatus to the embedded ActiveMQ broker's objects.
 */
package org.jnp.interfaces;

import com.hp.mx.cms.CmsJms;
import com.hp.mx.logon.LogonAPIsBean;
import com.hp.mx.raapis.ResourceAccessAPIsBean;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Makes the read-only SIM naming context.
 */
public class NamingContextFactory implements InitialContextFactory {

    private static final LogonAPIsBean LOGON = new LogonAPIsBean();
    private static final ResourceAccessAPIsBean RAAPIS = new ResourceAccessAPIsBean();

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        // The environment is copied only so that getEnvironment can return it, and no naming
        // server is contacted. The JNP factory's context talks to a naming server.
        final Hashtable<Object, Object> env = new Hashtable<Object, Object>();
        if (environment != null) {
            env.putAll(environment);
        }
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (name.equals("lookup") && args.length == 1) {
                    return lookup(String.valueOf(args[0]));
                }
                if (name.equals("close")) {
                    return null;
                }
                if (name.equals("getEnvironment")) {
                    return env.clone();
                }
                if (name.equals("getNameInNamespace")) {
                    return "";
                }
                if (name.equals("toString") && args == null) {
                    return "SIM naming context";
                }
                if (name.equals("hashCode") && args == null) {
                    return System.identityHashCode(proxy);
                }
                if (name.equals("equals") && args.length == 1) {
                    return proxy == args[0];
                }
                // Here every other Context method, such as bind, rebind, unbind, list and
                // lookupLink, throws OperationNotSupportedException. A JNP context would pass
                // these to its naming server.
                throw new OperationNotSupportedException("The SIM naming context is read-only: " + name);
            }
        };
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
                handler);
    }

    private static Object lookup(String name) throws NamingException {
        if (name.equals("logon/local")) {
            return LOGON;
        }
        if (name.equals("raapis/local")) {
            return RAAPIS;
        }
        try {
            Object jms = CmsJms.lookup(name);
            if (jms != null) {
                return jms;
            }
        } catch (JMSException e) {
            NamingException n = new NamingException("Cannot provide " + name + ": " + e.getMessage());
            n.setRootCause(e);
            throw n;
        }
        throw new NameNotFoundException(name + " not bound");
    }
}
