package app.log;

import kotlin.jvm.functions.Function0;

/**
 * Runs an action when a Handler of the main looper gets to it. Callers post it when they are off
 * the main thread.
 */
public final class MainThreadRunnable implements Runnable {
    public final Function0<?> action;
    /** Which kind of runnable this is; 0, the only kind, runs the action. */
    public final int kind;

    public MainThreadRunnable(Function0<?> action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void run() {
        action.invoke();
    }
}
