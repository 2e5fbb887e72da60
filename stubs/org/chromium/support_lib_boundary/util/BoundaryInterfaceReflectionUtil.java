// Stand-in for the WebView provider's boundary helper BoundaryInterfaceReflectionUtil (not served here): only the members this app calls.
package org.chromium.support_lib_boundary.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * Objects cross the app/provider boundary as InvocationHandlers: each side calls the other
 * through a proxy of its own copy of a boundary interface.
 */
public class BoundaryInterfaceReflectionUtil {
    private BoundaryInterfaceReflectionUtil() {
    }

    /**
     * Gives a typed view of a handler from the other side.
     */
    public static <T> T castToSuppLibClass(Class<T> clazz, InvocationHandler handler) {
        // A null handler makes this throw, whereas the real helper returns null for it.
        return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, handler));
    }

    /**
     * A handler that runs each call on the delegate's public method of the same name and
     * parameter types, so the delegate need not implement the other side's interface.
     */
    public static InvocationHandler createInvocationHandlerFor(final Object delegate) {
        // A null delegate still gets a handler here, which fails on its first call; the real
        // helper returns null.
        return new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    return delegate.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
    }

    public static boolean containsFeature(Collection<String> features, String feature) {
        return features.contains(feature);
    }
}
