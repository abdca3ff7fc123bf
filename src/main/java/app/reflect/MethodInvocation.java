package app.reflect;

import app.log.Logger;

import java.lang.reflect.Method;
import java.util.Objects;

public class MethodInvocation {

    public Object target;
    public Method method;
    public Object[] args;

    public MethodInvocation(final Object target, final Method method, final Object[] args) {
        this.target = target;
        this.method = method;
        this.args = args;

    }

    /**
     * Runs a queued call. A null argument throws. A call that throws is logged,
     * and null is returned.
     */
    public static Object invoke(Object data) {
        MethodInvocation invocation = (MethodInvocation) data;
        Objects.requireNonNull(invocation);
        try {
            Object result = invocation.method.invoke(invocation.target, invocation.args);
            return result;

        } catch (Throwable throwable) {
            Logger.log("BluetoothLog", String.valueOf(throwable), throwable, true);
        }
        return null;
    }



}
