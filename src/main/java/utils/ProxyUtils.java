package utils;

import java.lang.reflect.Proxy;

import app.reflect.InterceptingInvocationHandler;
import app.reflect.InvocationInterceptor;

/**
 * Builds interface proxies whose calls pass through an interceptor first.
 */
public final class ProxyUtils {
    private ProxyUtils() {
    }

    /**
     * A proxy implementing type that hands each call to interceptor, and otherwise to target.
     */
    public static Object createProxy(Object target, Class<?> type, InvocationInterceptor interceptor) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new InterceptingInvocationHandler(target, interceptor, false, false));
    }
}
