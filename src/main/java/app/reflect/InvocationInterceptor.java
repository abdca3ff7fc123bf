/*
 * Returns true when the proxy handler should not run the call.
 */
package app.reflect;

import java.lang.reflect.Method;

public interface InvocationInterceptor {

    boolean shouldIntercept(Object proxy, Method method, Object[] args);

}
