/*
 * Builds one of three kinds of object on each call to get(), chosen by the variant given to the
 * constructor. The four stored providers are read afresh on every call. Their values are cast to
 * the types the chosen variant needs, so the same four fields hold different kinds of value
 * depending on the variant.
 */
package app.dispatch;

import android.content.Context;

import java.util.concurrent.Executor;

import w1.k_2;
import w1.l_2;

import x1.n_2;

/**
 *   按 variant 创建不同组件的提供者。
 */
public final class ServiceFactory implements k6.a_2 {
    /**
     * 0 builds a w1.b_2, 1 builds a w1.k_2, and any other value builds an x1.k_2.
     */
    public final int variant;
    public final k6.a_2<Context> contextProvider;
    public final k6.a_2<x1.c_2> storeProvider;
    public final k6.a_2<com.google.android.datatransport.runtime.scheduling.jobscheduling.c_2> configProvider;
    public final k6.a_2<z1.a_2> clockProvider;

    public ServiceFactory(k6.a_2 contextProvider, k6.a_2 storeProvider, k6.a_2 configProvider, k6.a_2 clockProvider, int variant) {
        this.variant = variant;
        // Every branch stores the same four providers, so variant changes only what get() does.
        if (variant != 1) {
            if (variant != 2) {
                this.contextProvider = contextProvider;
                this.storeProvider = storeProvider;
                this.configProvider = configProvider;
                this.clockProvider = clockProvider;
                return;
            }
            this.contextProvider = contextProvider;
            this.storeProvider = storeProvider;
            this.configProvider = configProvider;
            this.clockProvider = clockProvider;
            return;
        }
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public Object get() {
        switch (variant) {
            case 0:
                {
                    // Each call builds a new object from the values the providers return at that
                    // moment.
                    Context context = contextProvider.get();
                    x1.c_2 store = this.storeProvider.get();
                    com.google.android.datatransport.runtime.scheduling.jobscheduling.c_2 config = configProvider.get();
                    z1.a_2 clock = clockProvider.get();
                    return new w1.b_2(context, store, config);
                }
            case 1:
                {
                    // For this variant, the fields named for context, config and clock hold an
                    // Executor, an l_2 and a y1.b_2; a value of another type throws
                    // ClassCastException here.
                    Executor executor = (Executor) contextProvider.get();
                    x1.c_2 store = this.storeProvider.get();
                    l_2 workClock = (l_2) configProvider.get();
                    y1.b_2 sink = (y1.b_2) clockProvider.get();
                    return new k_2(executor, store, workClock, sink);
                }
            default:
                {
                    // Every variant other than 0 and 1 comes here, where the first two fields both
                    // yield z1.a_2 values.
                    z1.a_2 firstClock = (z1.a_2) contextProvider.get();
                    z1.a_2 secondClock = (z1.a_2) this.storeProvider.get();
                    Object config = configProvider.get();
                    Object schema = clockProvider.get();
                    return new x1.k_2(firstClock, secondClock, (x1.d_2) config, (n_2) schema);
                }
        }
    }
}
