/*
 * Serves as the handler behind a dynamic proxy. Each call is first offered to the interceptor. A
 * call that is not intercepted is forwarded to the target, either at once or posted as a
 * MethodInvocation to a main-thread Handler, which runs it in handleMessage. The target may be
 * held weakly, so calls made after it is collected fail inside the forwarded invoke and are logged
 * there.
 */
package app.reflect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Invovation handler which implements Interception logic.
 */
public class InterceptingInvocationHandler implements InvocationHandler, InvocationInterceptor, Handler.Callback {

    public boolean useWeakReference;
    /**
     * Holds either the target itself or a WeakReference to it, depending on useWeakReference;
     * invoke unwraps it on every call.
     */
    public Object target;
    public InvocationInterceptor interceptor;
    /**
     * Bound to the main looper with this object as its callback, so queued invocations run on the
     * main thread whichever thread called the proxy.
     */
    public Handler handler;
    public boolean async;

    public InterceptingInvocationHandler(final Object target, final InvocationInterceptor interceptor, final boolean useWeakRef, final boolean asyncInvocation) {

        this.useWeakReference = useWeakRef;
        this.interceptor = interceptor;
        this.async = asyncInvocation;

        this.target = (useWeakReference) ? new WeakReference(target) : target;
        this.handler = new Handler(Looper.getMainLooper(), this);
    }



    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        Object realTarget;
        Object result = null;
        if (useWeakReference) {
            // This yields null once the target has been collected; for an instance method the
            // reflective call then throws NullPointerException, which is logged.
            realTarget = ((WeakReference) target).get();
        }
        else {
            realTarget = target;
        }
        // Check interception logic
        boolean shouldInterceptInvocation = shouldIntercept(realTarget, method, args);
        if(!shouldInterceptInvocation) {
            MethodInvocation invocation = new MethodInvocation(realTarget, method, args);
            // The queued call runs later, so its return value and exceptions never reach this
            // caller.
            if (async) {
                // Queue up the invocation for later on the main thread
                handler.obtainMessage(0, invocation).sendToTarget();
            } else {
                try {
                    // Exceptions from the target arrive wrapped in InvocationTargetException; none
                    // of them propagate to the proxy's caller.
                    result = method.invoke(realTarget, args);
                } catch (Throwable throwable) {
                    // Failures are logged, and anything the log throws is swallowed,
                    // so the caller gets the result below.
                    try {
                        Logger.log("BluetoothLog", String.valueOf(throwable), throwable, true);
                    } catch (Throwable e) {

                    }
                }
            }
        }
        // Null for intercepted, queued or failed calls; a primitive return type gets its zero
        // value instead, which the proxy can unbox.
        Class<?> type = method.getReturnType();
        if (result == null && type.isPrimitive() && type != void.class) {
            // For an int method, Array.newInstance(int.class, 1) is an int[] holding 0, so
            // Array.get returns Integer 0; a boolean method gets false.
            return Array.get(Array.newInstance(type, 1), 0);
        }
        return result;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Returning true marks the message as handled; the queued call's result, or the null
        // returned after a logged failure, is dropped.
        MethodInvocation.invoke(msg.obj);
        return true;
    }


    @Override
    public boolean shouldIntercept(final Object proxy, final Method method, final Object[] args) {
        // invoke passes in the real target here, not the proxy. An interceptor that throws an
        // Exception is logged and treated as not intercepting, so the call still goes through.
        if (interceptor != null) {
            try {
                return interceptor.shouldIntercept(proxy, method, args);
            } catch (Exception e) {
                Logger.log("BluetoothLog", String.valueOf(e), e, true);
            }
        }

        return false;
    }
}
