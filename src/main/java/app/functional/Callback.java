/*
 * A one-argument function type with a single invoke, implemented by the crop and upload callbacks
 * in this package.
 */
package app.functional;

public interface Callback<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
    R invoke(P1 p1);
}
